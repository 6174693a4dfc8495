/*
 * Keeps three chapter models for a txt book (previous, current and next), each tagged with a
 * chapter index and a load status, and rotates them as the reader moves. Navigation clones models
 * between slots and rebuilds the vacated neighbour as a placeholder. preLoadChapter fills
 * neighbours from local .txt files or asks the view to fetch chapters. onBookStateChanged and
 * onChapterLoaded put results into the slot whose chapter id or index matches and notify the
 * listener. initChapters must run first, since every index derives from the chapter list and
 * current index it sets.
 */
package com.alretec.reader.fbreader.book.presenter;

import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.util.BookCollectionUtil;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.models.ChapterInfoMod;

import java.io.File;
import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public abstract class TxtBookModelPresenter extends BaseBookModelPresenter {

    private static final String TAG = "TxtBookModelPresenter";

    /**
     * Chapter text is stored below this folder as bookId/chapterId.txt, and clearCache deletes the
     * whole per-book folder.
     */
    private final String bookFileDir = ReaderConstants.externalStorageDir + "/BookReader/file/";

    /**
     * Derives the previous index from the current one, clamped at 0, and gives it a placeholder
     * with status 4. A current index of 5 yields 4, and 0 yields 0, so at the first chapter both
     * indices are equal.
     */
    private void preparePreviousModel() {
        preChapterIndex = Math.max(currentChapterIndex - 1, 0);
        preChapterModel = BookModel.createModel(null);
        preChapterModel.setDescrBook(buildDescrBook(null, preChapterIndex, 4));
    }

    /**
     * Mirrors preparePreviousModel, clamped at the last chapter: with 10 chapters and a current
     * index of 9, the next index stays 9.
     */
    private void prepareNextModel() {
        nextChapterIndex = Math.min(currentChapterIndex + 1, chapters.size() - 1);
        nextChapterModel = BookModel.createModel(null);
        nextChapterModel.setDescrBook(buildDescrBook(null, nextChapterIndex, 4));

    }

    /**
     * Builds the path from a given name rather than looking up a chapter id by index;
     * getRequestPath uses this when it has only a node title.
     */
    private String buildChapterFilePath(String chapterName) {
        return new StringBuilder(bookFileDir).append(descrBook.getBookId()).
                append("/").append(chapterName).append(".txt").toString();
    }

    @Override
    public synchronized void openPrevChapter(int adjust) {
        nextChapterModel = (BookModel) bookModel.clone();
        nextChapterIndex = currentChapterIndex;
        bookModel = (BookModel) preChapterModel.clone();
        currentChapterIndex = preChapterIndex;

        // This must run after currentChapterIndex changes, because the new previous index is
        // computed from it.
        preparePreviousModel();

        //上一章加载失败，要新建页
        if (bookModel.getDescrBook().getLoadStatus() == 3) {
            // Status 3 is what onBookStateChanged stores on failure. A status 0 model replaces it
            // so that a later success callback, which only accepts content for status 0, can fill
            // it.
            bookModel = BookModel.createModel(null);
            bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
            super.gotoChapter(currentChapterIndex, adjust);
            return;
        } else if (bookModel.getDescrBook().getLoadStatus() == 4) {
            // Status 4 marks a placeholder that was never loaded, so the chapter is opened through
            // gotoChapter.
            super.gotoChapter(currentChapterIndex, adjust);
        } else {
            super.openPrevChapter(adjust);
        }
    }

    @Override
    public synchronized void openNextChapter(int adjust) {
        preChapterModel = (BookModel) bookModel.clone();
        preChapterIndex = currentChapterIndex;
        currentChapterIndex = nextChapterIndex;

        bookModel = (BookModel) nextChapterModel.clone();

        prepareNextModel();

        //下一章加载失败，要新建页
        if (bookModel.getDescrBook().getLoadStatus() == 3) {
            // This is the same status 3 replacement as in openPrevChapter.
            bookModel = BookModel.createModel(null);
            bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
            super.gotoChapter(currentChapterIndex, adjust);
            return;
        } else if (bookModel.getDescrBook().getLoadStatus() == 4) {
            super.gotoChapter(currentChapterIndex, adjust);
        } else {
            super.openPrevChapter(adjust);
        }
    }

    @Override
    public BookModel getBookModelForPage(ZLViewEnums.PageIndex pageIndex) {
        if (pageIndex == ZLViewEnums.PageIndex.current && bookModel != null) {
            return bookModel;
        } else if (pageIndex == ZLViewEnums.PageIndex.next && nextChapterModel != null) {
            return nextChapterModel;
        } else if (pageIndex == ZLViewEnums.PageIndex.previous && preChapterModel != null) {
            return preChapterModel;
        } else {
            return null;
        }
    }

    @Override
    public void setCurrentChapterIndex(int chapterIndex) {
        if (chapterIndex != preChapterIndex && chapterIndex != nextChapterIndex) {
            return;
        }
        if (chapterIndex == preChapterIndex) {
            nextChapterModel = (BookModel) bookModel.clone();
            nextChapterIndex = currentChapterIndex;
            bookModel = (BookModel) preChapterModel.clone();
            currentChapterIndex = preChapterIndex;

            preparePreviousModel();
        } else {
            preChapterModel = (BookModel) bookModel.clone();
            preChapterIndex = currentChapterIndex;
            bookModel = (BookModel) nextChapterModel.clone();
            currentChapterIndex = nextChapterIndex;

            prepareNextModel();
        }
        if (listener != null) {
            // After the shift, a current model with status 4 or 3 is replaced by a status 0 model
            // and the listener gets 1; any other status makes the listener get 3.
            if (bookModel.getDescrBook().getLoadStatus() == 4) {
                bookModel = BookModel.createModel(null);
                bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
                listener.onStatusChanged(1, firstLoad, 0);
            } else if (bookModel.getDescrBook().getLoadStatus() == 3) {
                bookModel = BookModel.createModel(null);
                bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
                listener.onStatusChanged(1, firstLoad, 0);
            } else {
                listener.onStatusChanged(3, firstLoad, 0);
            }
        }
    }

    /**
     * 预加载前后章节：本地存在则直接加载，否则请求章节数据
     */
    @Override
    protected void preLoadChapter() {
        Logger.d(TAG, "preLoadChapter");
        boolean needPreRequest = false;
        boolean needNextRequest = false;
        // At the first chapter the previous slot gets a status 1 model, and nothing is loaded or
        // requested for it.
        if (preChapterIndex == 0) {
            preChapterModel = BookModel.createModel(null);
            preChapterModel.setDescrBook(buildDescrBook(null, preChapterIndex, 1));
        } else {
            //如果缓存中的model非当前目标章节，需重新刷新model
            if (preChapterModel == null
                    || preChapterModel.getDescrBook().getChapterIndex() != preChapterIndex
                    || preChapterModel.getDescrBook().getLoadStatus() == 2
                    || preChapterModel.getDescrBook().getLoadStatus() == 4) {
                // A neighbour is rebuilt when it is absent, points at another chapter, or has
                // status 4 or status 2, the status given after content arrived.
                preChapterModel = BookModel.createModel(null);
                preChapterModel.setDescrBook(buildDescrBook(null, preChapterIndex, 0));
                //章节本地不存在
                needPreRequest = !isChapterAvailable(preChapterIndex);
                if (!needPreRequest) {
                    loadChapterAsync(preChapterIndex, getChapterFilePath(preChapterIndex), true);
                }
            }
        }
        if (nextChapterModel == null
                || nextChapterModel.getDescrBook().getChapterIndex() != nextChapterIndex
                || nextChapterModel.getDescrBook().getLoadStatus() == 2
                || nextChapterModel.getDescrBook().getLoadStatus() == 4) {
            nextChapterModel = BookModel.createModel(null);
            nextChapterModel.setDescrBook(buildDescrBook(null, nextChapterIndex, 0));
            //章节本地不存在
            needNextRequest = !isChapterAvailable(nextChapterIndex);
            if (!needNextRequest) {
                loadChapterAsync(nextChapterIndex, getChapterFilePath(nextChapterIndex), true);
            }
        }
        //章节本地不存在，需要请求
        if (needPreRequest || needNextRequest) {
            // A single request keyed by the current chapter's id is sent, whether one or both
            // neighbours are missing locally.
            view.loadChapterById(chapters.get(currentChapterIndex).getId());
        }
    }

    /**
     * 目录加载完毕后，定位当前章节并准备前后章节
     */
    @Override
    public void initChapters(List<ChapterCatalogEntity> list, DescrBookWithBookModel descrBook, int adjust) {
        super.initChapters(list, descrBook, adjust);
        // If super.initChapters left no current chapter, the code falls back to the chapter whose
        // id is COVER.
        if (currentChapterIndex == -1) {
            this.descrBook.setChapterId("COVER");
            currentChapterIndex = indexOfChapter(this.descrBook.getChapterId());
        }
        // The current model gets status 4 like the neighbours, and then both neighbour indices are
        // derived from it.
        bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 4));

        prepareNextModel();
        preparePreviousModel();
    }

    @Override
    public void onBookStateChanged(BookNode chapterBookNode, boolean success, int code) {
        BookModel nodeBookModel = null;
        // The node title is compared with the chapter ids of the previous, next and current models
        // in that order. The first match takes the result, and a title that matches none is
        // dropped.
        String chapterId = chapterBookNode.getTitle();
        if (preChapterModel.getDescrBook().getChapterId().equals(chapterId)) {
            nodeBookModel = preChapterModel;
        } else if (nextChapterModel.getDescrBook().getChapterId().equals(chapterId)) {
            nodeBookModel = nextChapterModel;
        } else if (bookModel.getDescrBook().getChapterId().equals(chapterId)) {
            nodeBookModel = bookModel;
        }
        if (nodeBookModel != null) {
            DescrBookWithBookModel descrBook = nodeBookModel.getDescrBook();
            int chapterIndex = descrBook.getChapterIndex();
            if (success) {
                // Success is applied only to a model with status 0; results for a model with any
                // other status are ignored.
                if (descrBook.getLoadStatus() == 0) {
                    if (chapterBookNode.getDetail() != null) {
                        // Content came with the node, so the model moves to status 2, and if it is
                        // the current chapter the listener is told it is ready.
                        nodeBookModel.setDescrBook(buildDescrBook(chapterBookNode.getDetail(), chapterIndex, 2));

                        if (chapterIndex == currentChapterIndex && listener != null) {
                            listener.onChapterReady(chapterIndex);
                        }
                    } else {
                        // The node carried no content, so if the chapter file now exists locally
                        // it is read from disk.
                        if (isChapterAvailable(chapterIndex)) {
                            //从本地存储加载章节
                            loadChapterAsync(chapterIndex, getChapterFilePath(chapterIndex), true);
                        }
                    }
                }
            } else {
                // Failure stores a status 3 model whose error text is the mapped message followed
                // by the code in brackets; for code 500 it ends in [500].
                DescrBookWithBookModel descrWithBookModel = buildDescrBook(null, chapterIndex, 3);
                descrWithBookModel.setErrorCode(ErrorCodes.messages.get(code) + "[" + code + "]");
                nodeBookModel.setDescrBook(descrWithBookModel);
                if (chapterIndex == currentChapterIndex && listener != null) {
                    listener.onChapterFailed(chapterIndex);
                }
            }
        }
    }

    @Override
    protected String getRequestPath(BookNode chapterBookNode) {
        // Without a node, the path of the first chapter is returned.
        if (chapterBookNode != null) {
            return buildChapterFilePath(chapterBookNode.getTitle());
        } else {
            return getChapterFilePath(0);
        }
    }

    @Override
    protected Book findBook(String pathName) {
        Book book = null;
        //普通txt文件找书
        if (pathName != null && !pathName.contains("COVER")) {
            ZLFile zlFile = ZLFile.createFileByPath(pathName);
            Book tempBook = BookCollectionUtil.getBook(readerApp.Collection, zlFile);
            if (tempBook != null) {
                if (ZLFile.createFileByPath(tempBook.getPath()).exists()) {
                    book = tempBook;
                }
            }
        }
        return book;
    }

    /**
     * 章节抓取完的回调处理，针对txt
     */
    @Override
    protected synchronized void onChapterLoaded(BookModel chapterBookModel, int chapterIndex, boolean success, boolean isMoveAction) {
        // The loaded model goes into the neighbour slot whose index matches. At chapter 0, where
        // previous and current share index 0, it also reaches the current slot unless that slot's
        // status is 1.
        BookModel tempBookModel = null;
        if (chapterIndex == preChapterIndex) {
            preChapterModel = chapterBookModel;
        } else if (chapterIndex == nextChapterIndex) {
            nextChapterModel = chapterBookModel;
        }

        // A current model with status 1 is kept. Otherwise the loaded model replaces it, and
        // isMoveAction chooses between the listener's ready or failed callback and the full
        // showLoadedBook or onOpenFailed path.
        if (chapterIndex == currentChapterIndex && bookModel.getDescrBook().getLoadStatus() != 1) {
            tempBookModel = chapterBookModel;
            bookModel = tempBookModel;
            if (listener != null) {
                if (success) {
                    if (isMoveAction) {
                        listener.onChapterReady(chapterIndex);
                    } else {
                        showLoadedBook();
                    }
                } else {
                    if (isMoveAction) {
                        listener.onChapterFailed(chapterIndex);
                    } else {
                        onOpenFailed();
                    }
                }
            }
        }
    }

    @Override
    public void clearCache() {
        // The folder's existence is checked on the calling thread; deleting the folder and the
        // book's chapter records runs as a background task.
        final File bookDir = new File(bookFileDir + descrBook.getBookId());
        if (bookDir.exists()) {
            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteDirectory(bookDir.getAbsolutePath());
                    ChapterInfoMod.getInstance().deleteChaptersFromDB("" + descrBook.getBookId());
                }
            });
        }
    }

    /**
     * 章节对应的本地文件地址
     */
    @Override
    public String getChapterFilePath(int chapterIndex) {
        // The index must be valid for chapters; for book id 12 and chapter id c7, the result ends
        // in 12/c7.txt under bookFileDir.
        return new StringBuilder(bookFileDir).append(descrBook.getBookId()).
                append("/").append(chapters.get(chapterIndex).getId()).append(".txt").toString();
    }

    @Override
    protected void showLoadedBook() {
        // On the first load with openMode 1, unless the view is still loading, the opened chapter
        // moves to the next slot and chapter 0 becomes current with status 1. The listener then
        // gets status 2, and firstLoad is cleared.
        if (firstLoad) {
            if (openMode == 1 && !view.isLoading()) {
                nextChapterModel = (BookModel) bookModel.clone();
                nextChapterIndex = currentChapterIndex;

                currentChapterIndex = 0;
                bookModel = BookModel.createModel(null);
                bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 1));
                preparePreviousModel();
            }
            if (listener != null) {
                listener.onStatusChanged(2, firstLoad, 0);
            }
            firstLoad = false;
        } else {
            if (listener != null) {
                // Later loads also pass the start index that getChapterStartIndex gives for the
                // current chapter.
                int lastIndex = getChapterStartIndex(currentChapterIndex, 0);
                listener.onStatusChanged(2, firstLoad, lastIndex);
            }
        }
    }

    @Override
    protected void onOpenFailed() {
        // Handles the slots the same way as showLoadedBook, but the listener gets status 0 and a
        // failure message.
        if (firstLoad) {
            if (openMode == 1 && !view.isLoading()) {
                nextChapterModel = (BookModel) bookModel.clone();
                nextChapterIndex = currentChapterIndex;

                currentChapterIndex = 0;
                bookModel = BookModel.createModel(null);
                bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 1));
                preparePreviousModel();
            }
            if (listener != null) {
                listener.onStatusChanged(0, firstLoad, 0);
                listener.showMessage("打开章节失败");
            }
            firstLoad = false;
        } else {
            if (listener != null) {
                int lastIndex = getChapterStartIndex(currentChapterIndex, 0);
                listener.onStatusChanged(0, firstLoad, lastIndex);
                listener.showMessage("打开章节失败");
            }
        }
    }

    @Override
    public void gotoChapter(int chapterIndex, int adjust) {
        // The same chapter is reopened through the base class when a model exists, and a neighbour
        // rotates the slots. Any other index resets all three slots around it before the base
        // gotoChapter runs.
        if (chapterIndex == currentChapterIndex) {
            if (bookModel != null) {
                super.openPrevChapter(adjust);
            }
        } else if (chapterIndex == preChapterIndex) {
            openPrevChapter(adjust);
        } else if (chapterIndex == nextChapterIndex) {
            openNextChapter(adjust);
        } else {
            currentChapterIndex = chapterIndex;
            bookModel = BookModel.createModel(null);
            bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
            prepareNextModel();
            preparePreviousModel();
            super.gotoChapter(currentChapterIndex, adjust);
        }
    }
}
