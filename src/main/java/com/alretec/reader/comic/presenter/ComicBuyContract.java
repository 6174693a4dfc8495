/*
 * Defines the two sides of chapter buying: the view shows loading, buy and recharge overlays and
 * chapter lists, and the listener runs buy requests, auto-buy and shelf choices that the view's
 * dialogs forward to it.
 */
package com.alretec.reader.comic.presenter;

import com.alretec.reader.comic.entity.ComicChapterBuyInfoEntity;
import com.alretec.reader.db.model.ChapterItem;
import com.alretec.reader.entities.BaseBook;

import java.util.ArrayList;

/**
 * 漫画章节购买：界面与购买逻辑之间的约定
 */
public interface ComicBuyContract {

    interface MComicBuyView {

        void setBuyListener(BuyChapterListener listener);

        void showLoading();

        void hideLoading();

        /**
         * Called just before a buy request starts, to close the buy overlay.
         */
        void onBuyStart();

        void dismissDialogs();

        /**
         * 章节需要购买，显示单章购买浮层
         */
        void showBuyDialog(ComicChapterBuyInfoEntity data, String errorMsg);

        /**
         * 余额不足，显示充值浮层
         */
        void showRechargeDialog(String data, String errorMsg);

        /**
         * 章节已可阅读
         */
        void showChapters(ArrayList<ChapterItem> chapters);

        /**
         * Called after every load or buy outcome, success or failure.
         */
        void onRefreshDone();
    }

    interface BuyChapterListener {

        /**
         * autoBuy 为 "1" 时直接购买，否则需要购买时先询问
         */
        void buyChapter(int comicId, String chapterId, String autoBuy);

        /**
         * Stores whether the next chapter is bought without asking.
         */
        void setAutoBuy(int comicId, String autoBuy);

        /**
         * Receives the answer of the add-to-shelf prompt.
         */
        void onAddToShelf(boolean add);

        void setBook(BaseBook book);
    }
}
