/*
 * Runs chapter loading and single-chapter buying for a view, turning each server outcome into one
 * view call: the chapter list, a buy overlay, a recharge overlay or a toast. Construction
 * registers the presenter on the view, and the reader fragment then passes its book in through
 * setBook. The two-argument form also keeps the model needed by loadChapters and the reader
 * fragment it closes once the add-to-shelf question is answered.
 */
package com.alretec.reader.comic.presenter;

import android.text.TextUtils;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.comic.entity.ComicChapterBuyResponse;
import com.alretec.reader.comic.fragment.ComicReaderFragment;
import com.alretec.reader.comic.model.ComicModel;
import com.alretec.reader.db.model.ChapterItem;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.ToastUtil;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;

/**
 * 漫画单章购买：向服务器查询/购买章节，结果交给界面（可阅读、需购买、余额不足）
 */
public class ComicBuyPresenterImpl implements ComicBuyContract.BuyChapterListener {

    private ComicBuyContract.MComicBuyView mView;
    private BaseBook mBook;
    /**
     * 漫画阅读页使用时不为空
     */
    private ComicModel mModel;
    /**
     * Set only by the two-argument constructor; used to close the reading activity after the shelf
     * prompt.
     */
    private ComicReaderFragment mReader;

    public ComicBuyPresenterImpl(ComicBuyContract.MComicBuyView view) {
        mView = view;
        // Registering here lets the view call back into this presenter from its dialogs.
        mView.setBuyListener(this);
    }

    public ComicBuyPresenterImpl(ComicModel model, ComicReaderFragment reader) {
        this(reader);
        mModel = model;
        mReader = reader;
    }

    /**
     * 取漫画的章节列表交给界面
     */
    public void loadChapters(String comicId) {
        // Needs the model from the two-argument constructor; loading is hidden on both outcomes
        // before the result is shown.
        mView.showLoading();
        mModel.loadChapters(comicId, new ComicModel.ChaptersCallback() {
            @Override
            public void onChapters(ArrayList<ChapterItem> chapters) {
                mView.hideLoading();
                mView.showChapters(chapters);
                mView.onRefreshDone();
            }

            @Override
            public void onError(String message) {
                mView.hideLoading();
                // A missing server message falls back to a fixed failure text.
                ToastUtil.show(TextUtils.isEmpty(message) ? "内容获取失败" : message);
                mView.onRefreshDone();
            }
        });
    }

    /**
     * 不在书架上的漫画，退出前先询问是否加入书架
     */
    public boolean canExit() {
        // True when there is no book or it is already in the local shelf table; false means the
        // exit prompt should be shown first.
        return mBook == null || BookInfoMod.getInstance().isBookInDB(mBook.getId() + "", "4");
    }

    /**
     * 加入书架浮层直接关闭：留在阅读页
     */
    public void onAddToShelfDialogClosed() {
        mView.dismissDialogs();
    }

    @Override
    public void setBook(BaseBook book) {
        mBook = book;
    }

    @Override
    public void buyChapter(int comicId, String chapterId, String autoBuy) {
        // The buy overlay is closed and loading shown before the request, so a status 2 reply can
        // open the overlay afresh.
        mView.onBuyStart();
        mView.showLoading();
        ApiClient.buyComicChapter(comicId, chapterId, autoBuy, new HttpCallback<ComicChapterBuyResponse>() {
            @Override
            public void onSuccess(ComicChapterBuyResponse response) {
                mView.hideLoading();
                switch (response.getStatus()) {
                    // Status 1 sends an empty list, which the reader treats as the cue to reload
                    // and open the pending chapter.
                    case 1:
                        mView.dismissDialogs();
                        mView.showChapters(new ArrayList<ChapterItem>());
                        break;
                    case 2:
                        mView.showBuyDialog(response.getData(), response.getMessage());
                        break;
                    case 3:
                        // Status 3 passes only the currency as text, or null when there is no buy
                        // info.
                        mView.showRechargeDialog(response.getData() == null ? null
                                : String.valueOf(response.getData().getCurrency()), response.getMessage());
                        break;
                    default:
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.show(response.getMessage());
                        }
                        break;
                }
                mView.onRefreshDone();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mView.hideLoading();
                ToastUtil.show("内容获取失败");
                mView.onRefreshDone();
            }
        });
    }

    /**
     * 记录是否自动购买下一话（本地书架）
     */
    @Override
    public void setAutoBuy(int comicId, String autoBuy) {
        // The in-memory book changes only when its id matches comicId; the shelf record is updated
        // in every case.
        if (mBook != null && String.valueOf(comicId).equals(mBook.getId() + "")) {
            mBook.setIsAutoBuyNext(autoBuy);
        }
        BookInfoMod.getInstance().updateBookAutoBuyStatus(comicId, "4", autoBuy);
    }

    @Override
    public void onAddToShelf(boolean add) {
        // A declined prompt adds nothing; an accepted one stores the book as type "4" with a
        // manual add.
        if (add && mBook != null) {
            mBook.setBookType("4");
            BookInfoMod.getInstance().addBookToShelf(mBook, BookInfoMod.TypeOfAddBook.Manual);
        }
        // 阅读页退出时的询问：回答后退出
        if (mReader != null && mReader.getActivity() != null) {
            mReader.getActivity().finish();
        }
    }
}
