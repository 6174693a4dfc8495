/*
 * Extends TxtBookModelPresenter so that paging checks a neighbor chapter's file exists before
 * delegating to the parent. When the file is missing, the view is asked to fetch it with
 * loadChapterByIndex and no page is offered. A jump reuses a neighbor model whose load status is
 * 1. Otherwise it resets to an empty model and reports status 4.
 */
package com.alretec.reader.fbreader.book.presenter;

import com.alretec.reader.fbreader.book.BookNode;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public class TsBookModelPresenter extends TxtBookModelPresenter {

    private final static String TAG = "TSBookModelPresenter";

    @Override
    public void onBookSelected(BookNode bookNode, boolean b) {
        // Only acts when the flag is true and the node is not the current chapter: the model
        // becomes empty with status 0 and status 1 is reported.
        if (bookNode != null && b) {
            int index = indexOfChapter(bookNode.getTitle());
            if (currentChapterIndex != index) {
                currentChapterIndex = index;
                bookModel = BookModel.createModel(null);
                bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
                if (listener != null) {
                    listener.onStatusChanged(1, firstLoad, 0);
                }
            }
        }
    }

    @Override
    public void onBookPrepared(BookNode bookNode, boolean b) {
        // do nothing
    }

    @Override
    public boolean hasPage(ZLViewEnums.PageIndex index) {
        // Same direction logic as the EPUB reader, but a null catalog also counts as no page.
        boolean result = true;
        int chapterIndex = currentChapterIndex + 1;
        if (index == ZLViewEnums.PageIndex.previous) {
            chapterIndex = currentChapterIndex - 1;
        }
        if (chapters == null || chapterIndex >= chapters.size() || chapterIndex < 0) {
            result = false;
        } else if (!isChapterAvailable(chapterIndex)) {
            result = false;
            view.loadChapterByIndex(chapterIndex);
        }
        return result;
    }

    @Override
    public void gotoChapter(int chapterIndex, int startIndex) {
        // Example: with current 4 and neighbors 3 and 5, a jump to 5 pages forward if
        // nextChapterModel has status 1. A jump to 8 with its file present builds an empty model
        // and reports status 4 with the given offset.
        if (chapterIndex < chapters.size() && chapterIndex >= 0 && chapterIndex != currentChapterIndex) {
            if (!isChapterAvailable(chapterIndex)) {
                view.loadChapterByIndex(chapterIndex);
            } else {
                if (chapterIndex == preChapterIndex && preChapterModel.getDescrBook().getLoadStatus()
                        == 1) {
                    openPrevChapter(startIndex);
                } else if (chapterIndex == nextChapterIndex && nextChapterModel.getDescrBook().getLoadStatus()
                        == 1) {
                    openNextChapter(startIndex);
                } else {
                    currentChapterIndex = chapterIndex;
                    bookModel = BookModel.createModel(null);
                    bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
                    if (listener != null) {
                        listener.onStatusChanged(4, firstLoad, startIndex);
                    }
                }
            }
        }
    }

    @Override
    public void openNextChapter(int startIndex) {
        // Nothing happens at the last chapter; otherwise the parent's paging runs only once the
        // next file is available.
        int nextIndex = currentChapterIndex + 1;
        if (nextIndex < chapters.size()) {
            if (!isChapterAvailable(nextIndex)) {
                view.loadChapterByIndex(nextIndex);
            } else {
                super.openNextChapter(startIndex);
            }
        }
    }

    @Override
    public void openPrevChapter(int startIndex) {
        // Mirror of openNextChapter; nothing happens at chapter 0.
        int preIndex = currentChapterIndex - 1;
        if (preIndex >= 0) {
            if (!isChapterAvailable(preIndex)) {
                view.loadChapterByIndex(preIndex);
            } else {
                super.openPrevChapter(startIndex);
            }
        }
    }

}
