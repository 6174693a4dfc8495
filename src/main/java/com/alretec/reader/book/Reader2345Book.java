/*
 * Reader for online books split into chapters, driving DownloadBooks for chapter lists, chapter
 * files, batch chapter info and zip purchases. preLoadChapters fetches the list in batches that
 * start from the last known chapter. It sets isPreLoadIng, and isPreLoadChapter marks a completed
 * full load, so getChapters and later preloads can answer from memory. buyChapter resolves the
 * chapter, updates the auto-buy setting and the shelf, then downloads with priority 1.
 * getChaptersForServer clears the stored list, refetches it and calls open() on success.
 * saveProgress ties shelf membership to book-info download.
 */
package com.alretec.reader.book;

import android.content.Context;
import android.text.TextUtils;

import com.alretec.reader.download.DownloadBooks;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.handler.ZipDownloadCallback;
import com.alretec.reader.interfaces.ChapterBuyCallback;
import com.alretec.reader.interfaces.ChapterDownloadCallback;
import com.alretec.reader.interfaces.ChapterInfoCallback;
import com.alretec.reader.interfaces.ChapterListCallback;
import com.alretec.reader.interfaces.ChapterServerCallback;
import com.alretec.reader.utils.EventUtil;
import com.alretec.reader.utils.FileUtil;
import com.alretec.reader.utils.LogUtil;
import com.alretec.reader.utils.ResponseMessages;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.ChapterInfoMod;

import java.util.ArrayList;

public class Reader2345Book extends ReaderHasChapterBook {

    private static final String TAG = "Reader2345Book";

    public Reader2345Book(Context context) {
        mContext = context;
    }

    @Override
    public void buyChapter(String curChapterId, String isAutoBuyNext, String chapterAmount) {

        if (mBaseBook == null) {
            sendOpenError(100003, ResponseMessages.messages.get(100003));
            return;
        }
        sendOpenBefore();
        // The index is searched even when curChapterId is null. The chapter at that index is then
        // used as the purchase target if checkChapter accepts it, and if neither gives an ID,
        // error 100004 is sent.
        mCurChapterIndex = searchChapterId4Chapters(curChapterId);
        if (curChapterId == null) {
            if (checkChapter(mCurChapterIndex)) //判断要买章节的ID是否合法
                curChapterId = mChapters.get(mCurChapterIndex).getId();
        }
        if (curChapterId == null) {
            sendOpenError(100004, ResponseMessages.messages.get(100004));
            return;
        }
        if (isAutoBuyNext != null) {
            //更新自动购买状态
            mBaseBook.setIsAutoBuyNext(isAutoBuyNext);
        }
        // Auto-buy only takes effect for shelf books. saveProgress(true) puts a book that is not
        // on the shelf there first, which also sets inShelf.
        if (!shelfExists() && "1".equals(mBaseBook.isAutoBuyNext)) {//不在书架里
            saveProgress(true);//自动加入书架
        }
        saveChapterInfo();
        // chapterAmount is passed as the product_id argument of the four-argument downloadChapter.
        downloadChapter(curChapterId, 1, mIBookReaderDownload, chapterAmount); //下载并购买章节

    }

    @Override
    public void buyChapters(String chapterIds, ChapterBuyCallback dealFailCallback) {
        if (mBaseBook != null) {
            if (dealFailCallback != null)
                dealFailCallback.onLoading();
            DownloadBooks.getInstance().downloadZip(mBaseBook.getId(), chapterIds, new ZipDownloadCallback(mContext, mBaseBook, dealFailCallback));
        } else {
            if (dealFailCallback != null)
                dealFailCallback.onError(100003, ResponseMessages.messages.get(100003));
        }
    }

    @Override
    public synchronized void preLoadChapters(ChapterListCallback iBookChapter, boolean forceRefresh) {
        LogUtil.log(TAG, "preLoadChapters open or pre " + "isPreLoadIng：" + isPreLoadIng
                + "___isPreLoadChapter：" + isPreLoadChapter + "___iBookChapter：" + iBookChapter);
        // Skips the network when a load is running, when the list is already fully loaded, or when
        // not forced and the current chapter is not in the last 20. Example: with 100 chapters,
        // index 80 gives 80 <= 80 and skips; index 81 triggers a fetch.
        if (isPreLoadIng || isPreLoadChapter //正在下载数据或已下载章节列表
                || (!forceRefresh && mChapters != null && mChapters.size() != 0
                && mCurChapterIndex <= mChapters.size() - 20)) { //当前章节不在最后20章
            LogUtil.log(TAG, "preLoadChapters open or pre else iBookChapter：" + iBookChapter);
            preDownLoadChapters();
            // In the skip path the callback is answered from memory, with error 100008 when the
            // list is null or empty.
            if (iBookChapter != null) {//回调章节
                if (mChapters != null && mChapters.size() > 0)
                    iBookChapter.onSuccess(mChapters);
                else
                    iBookChapter.onError(100008, ResponseMessages.messages.get(Integer.valueOf(100008)));
            }
            return;
        }

        LogUtil.log(TAG, "preLoadChapters open or pre 开始加载章节列表");
        isPreLoadIng = true;
        // "0" is used when no chapters are known. Otherwise the fetch starts from the last known
        // chapter ID, so the next batch follows it.
        String firstChapterId = "0";
        if (mChapters != null && mChapters.size() > 0) {//从最后一章节开始下载
            firstChapterId = mChapters.get(mChapters.size() - 1).getId();
        }
        ReaderHasChapterBook.BookReaderDownloadChapter readerDownloadChapter = new ReaderHasChapterBook.BookReaderDownloadChapter(iBookChapter);
        DownloadBooks.getInstance().downChapter4NetWork(mBaseBook.getId(), firstChapterId, readerDownloadChapter); //下载下一批次章节
    }

    @Override
    public synchronized void preDownloadFreeChapters(String chapterId, int priority, ChapterDownloadCallback downloadCallback) {
        // Only runs when the current chapter has is_vip == 0. mCurChapterIndex must be a valid
        // index into mChapters before this is called.
        if (mChapters == null || mChapters.get(mCurChapterIndex) == null || mChapters.get(mCurChapterIndex).getIs_vip() != 0)
            return;
        LogUtil.log(TAG, "preDownloadFreeChapters open or pre " +
                "mCurChapterIndex:" + mCurChapterIndex + "___" + mChapters.get(mCurChapterIndex).getTitle()
                + "___openChapterId：" + chapterId);
        String freeChapterIds = getNeedPreDownFreeChaptersIds(chapterId);
        // An empty or null ID string means nothing needs caching, so no download is started.
        if (!TextUtils.isEmpty(freeChapterIds)) {//缓存免费章节
            downloadFreeChapters(chapterId, freeChapterIds, priority, downloadCallback);
        }
    }

    @Override
    public void downloadChapter(String chapterId, int priority, ChapterDownloadCallback downloadCallback) {
        // The three-argument form uses an empty product_id.
        downloadChapter(chapterId, priority, downloadCallback, "");
    }

    public void downloadChapter(String chapterId, int priority, ChapterDownloadCallback downloadCallback, String product_id) {
        LogUtil.log(TAG, "downloadChapter open or pre");
        DownloadBooks.getInstance().downloadChapter(mBaseBook.getId(), chapterId,
                mBaseBook.ChapterName, EventUtil.getBookSavePath(), priority, downloadCallback, product_id);
    }

    public void downloadFreeChapters(String mOpenChapterId, String freeChapterIds, int priority, ChapterDownloadCallback downloadCallback) {
        DownloadBooks.getInstance().downloadFreeChapters(mBaseBook.getId(), mOpenChapterId,
                freeChapterIds, mBaseBook.ChapterName, priority, downloadCallback);
    }

    @Override
    protected void dealWithNoExistsChapter(String fileName) {
        super.dealWithNoExistsChapter(fileName);
    }

    @Override
    public void getChapters(ChapterListCallback iBookChapter, boolean forceRefresh) {
        LogUtil.log(TAG, "read2345book,iBookChapter" + iBookChapter + "isPreLoadChapter==" + isPreLoadChapter);
        // The stored list is used when present and not forced, or whenever isPreLoadChapter is
        // set. If that flag is set while mChapters is null, the callback gets error 100008.
        if ((mChapters != null && !forceRefresh) || isPreLoadChapter) {
            //如果数据已经存在
            if (mChapters == null) {
                if (iBookChapter != null)
                    iBookChapter.onError(100008, ResponseMessages.messages.get(Integer.valueOf(100008)));
                return;
            }
            if (iBookChapter != null)
                iBookChapter.onSuccess(mChapters);
            return;
        }

        // Without a callback nothing is fetched. With one, onLoading is sent before
        // preLoadChapters starts.
        if (iBookChapter != null) {
            iBookChapter.onLoading();
            preLoadChapters(iBookChapter, forceRefresh);
        }

    }

    @Override
    public void getChapterInfos(String startChapterId, int count, ChapterInfoCallback chapterInfoCallback) {
        if (mBaseBook != null) {
            if (mChapters != null) {
                int startChapterIndex = searchChapterId4Chapters(startChapterId);
                // An index of 0 is replaced by the current chapter index, so a lookup that yields
                // 0 starts the scan at the current chapter.
                if (startChapterIndex == 0)
                    startChapterIndex = mCurChapterIndex;
                // The scan stops before the last chapter and picks the first chapter whose
                // "/bookId/chapterId.txt" file is missing. Example: start index 3, files for 3 and
                // 4 exist and 5 is missing, so chapter 5's ID is used. If none is missing, the
                // given startChapterId is kept.
                for (int i = startChapterIndex; i < mChapters.size() - 1; i++) { //查找第一个没有缓存的章节作为起始章ID
                    if (!FileUtil.exists("/" + mBaseBook.getId() + "/" + mChapters.get(i).getId() + ".txt")) {
                        startChapterId = mChapters.get(i).getId();
                        break;
                    }
                }
            }
            DownloadBooks.getInstance().getBatchChapterInfo(mBaseBook.getId(), startChapterId, count, chapterInfoCallback);
        } else if (chapterInfoCallback != null) {
            // A null book reports error 100003 to the callback, when one is given.
            chapterInfoCallback.onError(100003, ResponseMessages.messages.get(100003));
        }

    }

    /**
     * 重新下载章节列表数据
     */
    @Override
    public void getChaptersForServer() {
        //重新从服务器上获取章节列表
        ChapterInfoMod.getInstance().deleteChaptersFromDB("" + mBaseBook.getId());
        // The request starts at "0" because the stored chapters were just deleted. Every outcome
        // clears isPreLoadIng, and only success marks the list fully loaded and reopens the book.
        DownloadBooks.getInstance().downChapter4NetWork(mBaseBook.getId(), "0", new ChapterServerCallback() {
            @Override
            public void onServerError(int downType, String errorMsg) {
                isPreLoadChapter = false;
                isPreLoadIng = false;
                sendOpenError(downType, errorMsg);
            }

            @Override
            public void onDownloadSuccess(ArrayList<ChapterInfo> arrayList) {
                isPreLoadChapter = true;
                isPreLoadIng = false;
                mChapters = arrayList;
                open();
            }

            @Override
            public void onDownloadError(int errorCode, String errorMsg) {
                isPreLoadChapter = false;
                isPreLoadIng = false;
                sendOpenError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void saveProgress(boolean progress) {
        LogUtil.log(TAG, "saveProgress：" + mBaseBook);
        // A book already on the shelf is re-added with the Auto type. A book not on the shelf is
        // added only when progress is true, which also sets inShelf and downloads the book info.
        // Otherwise nothing happens.
        if (shelfExists()) {//在书架里
            BookInfoMod.getInstance().addBookToShelf(mBaseBook, BookInfoMod.TypeOfAddBook.Auto);
        } else if (!shelfExists() && progress) {//不在书架里
            LogUtil.log(TAG, "saveProgress：" + mBaseBook);
            inShelf = true;
            BookInfoMod.getInstance().addBookToShelf(mBaseBook, BookInfoMod.TypeOfAddBook.Auto);
            DownloadBooks.getInstance().downLoadBookInfo(mBaseBook.getId(), mBaseBook);
        }
    }

}
