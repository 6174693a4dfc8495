/*
 * A txt presenter that reports every page as present and turns chapter preparation and selection
 * events into listener status codes.
 */
package com.alretec.reader.fbreader.book.presenter;

import com.alretec.reader.fbreader.book.BookNode;

import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public class TxtBookPresenter extends TxtBookModelPresenter {

    @Override
    public boolean hasPage(ZLViewEnums.PageIndex pageIndex) {
        return true;
    }

    @Override
    public void onBookPrepared(BookNode chapterBookNode, boolean isMoveAction) {
        if (chapterBookNode != null && chapterBookNode.getTitle() != null && chapterBookNode.getTitle().equals(
                bookModel.getDescrBook().getChapterId()) && isMoveAction && listener != null) {
            listener.onStatusChanged(1, firstLoad, 0);
        }
    }

    @Override
    public void onBookSelected(BookNode chapterBookNode, boolean isMoveAction) {
        if (bookModel.getDescrBook().getLoadStatus() != 1) {
            if (listener != null) {
                listener.onStatusChanged(1, firstLoad, 0);
            }
        } else if ((nextChapterModel.getDescrBook().getLoadStatus() != 1 || preChapterModel.getDescrBook().getLoadStatus() != 1) && listener != null) {
            listener.onStatusChanged(3, firstLoad, 0);
        }
    }
}
