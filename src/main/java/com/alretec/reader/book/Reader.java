/*
 * Base state and helpers shared by the book readers: the book, the chapter list, the shelf flag,
 * flags for forced chapter opening and preloading, and the IReader2345 listener. Each send method
 * forwards an event to the listener and does nothing when none is set. Several IBookReader methods
 * get fixed defaults here, such as returning false, null or true, or doing nothing, so a subclass
 * overrides only what its book type supports.
 */
package com.alretec.reader.book;

import android.content.Context;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.BookReader2FB;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.interfaces.IBookReader;
import com.alretec.reader.interfaces.IReader2345;
import com.alretec.reader.utils.TimeConstants;

import java.util.ArrayList;

public abstract class Reader implements IBookReader {

    /**
     * Built once per instance from TimeConstants.ROOT_PATH with a trailing slash, so a file name
     * can be appended directly.
     */
    protected final String bookPath = TimeConstants.ROOT_PATH + "/BookReader/file/";

    protected IReader2345 mIReaer2345;

    protected BaseBook mBaseBook;

    protected BookReader2FB mBookReader2FB;

    protected Context mContext;
    protected ArrayList<ChapterInfo> mChapters;//章节列表
    protected boolean inShelf = false; //标记图书是否在书架上

    protected String realOpenChapterId;//强制打开用户指定章节
    protected boolean realopenNext = false;//强制打开下一章节
    protected boolean realopenPre = false;//强制打开上一章节

    protected boolean isPreLoadIng = false;//是否正在预加载章节

    @Override
    public void setIReader2345(IReader2345 iReader2345) {
        // A null argument is ignored, which keeps any previously set listener.
        if (iReader2345 != null)
            mIReaer2345 = iReader2345;
    }

    @Override
    public boolean shelfExists() {
        return inShelf;
    }

    @Override
    public void setBook(BaseBook book) {
        mBaseBook = book;
    }

    @Override
    public BaseBook getBasebook() {
        return mBaseBook;
    }

    @Override
    public void setOpenTime(long openTime) {
        if (mBaseBook != null) {
            // Stored as a string by concatenation. With no book set, the call has no effect.
            mBaseBook.setOpenTime(openTime + "");
        }
    }

    @Override
    public boolean isBuyChapter(String chapterId) {
        // These defaults mean no chapter counts as bought, no index maps to an ID, buying does
        // nothing, and the previous chapter file is always reported as present.
        return false;
    }

    @Override
    public String getChapterId(int chapterIndex) {
        return null;
    }

    @Override
    public void buyChapter(String chapterId, String isAutoBuy, String product_id) {

    }

    @Override
    public boolean isPreChapterFileExist(String chapterId) { //文件是否存在
        return true;
    }

    /**
     * 发送开启阅读器通知
     */
    public void sendOpenBefore() {
        if (mIReaer2345 != null) {
            mIReaer2345.onOpenBefore();
        }
    }

    /**
     * 发送成功成功通知
     */
    public void sendOpenSuccess() {
        if (mIReaer2345 != null) {
            // Passes mBookReader2FB, which is null unless set elsewhere.
            mIReaer2345.onOpenSuccess(mBookReader2FB);
        }
    }

    /**
     * 发送打开失败出错通知
     */
    public void sendOpenError(int code, String message) {
        if (mIReaer2345 != null) {
            mIReaer2345.onOpenError(code, message);
        }
    }

    /**
     * 发送第一章通知
     */
    public void sendIsFrist(String chapterTitle) {
        if (mIReaer2345 != null) {
            mIReaer2345.onIsFrist(chapterTitle);
        }
    }

    /**
     * 发送最后一章通知
     */
    public void sendIsLast(String chapterTitle) {
        if (mIReaer2345 != null) {
            mIReaer2345.onIsLast(chapterTitle);
        }
    }

    /**
     * 发送章节列表更新通知
     */
    public void sendChatperUpdate() {
        if (mIReaer2345 != null && mChapters != null) {
            // Only the chapter count is reported, and nothing is sent while mChapters is null.
            mIReaer2345.onChapterUpdate(mChapters.size());
        }
    }

    /**
     * 发送VIP通知
     */
    public void sendIsVip() {
        if (mIReaer2345 != null) {
            // The VIP event always carries null.
            mIReaer2345.onIsVip(null);
        }
    }

    /**
     * 发送章节购买通知
     *
     * @param chapterId
     * @param chapterTitle
     */
    public void sendPayment(String chapterId, String chapterTitle, int PayStype) {
        if (mIReaer2345 != null) {
            mIReaer2345.onPayment(chapterId, chapterTitle, PayStype);
        }
    }
}
