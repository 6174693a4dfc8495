/*
 * Reads a book stored as EPUB files in a per-book folder: the full "all.epub" when it exists, and
 * otherwise the full file for VIP chapters and "free.epub" for the rest. Paging and jumping move
 * currentChapterIndex inside the already loaded model and relabel its description. If the target
 * chapter's file is missing, the view is asked to fetch it with loadChapterByIndex. A file
 * reloaded through onBookSelected replaces the model in place and returns the reader to its saved
 * position. Chapter start offsets come from the window's table-of-contents list.
 */
package com.alretec.reader.fbreader.book.presenter;

import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.util.BookCollectionUtil;
import com.alretec.reader.models.ChapterInfoMod;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.ReaderConstants;

import java.io.File;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * EPUB模型管理
 */
public class EpubBookModelPresenter extends BaseBookModelPresenter {
    private static final String TAG = "EpubBookModelPresenter";
    /**
     * Root folder; chapter files sit at bookDir + ".epub/" + bookId + "/all.epub" or "/free.epub".
     */
    private final String bookDir = ReaderConstants.externalStorageDir + "/BookReader/file/";

    @Override
    protected void preLoadChapter() {
        // do nothing
    }

    @Override
    protected String getRequestPath(BookNode bookNode) {
        // Resolves the node title to a catalog index, then to that chapter's EPUB path.
        return getChapterFilePath(indexOfChapter(bookNode.getTitle()));
    }

    @Override
    protected Book findBook(String requestPath) {
        // Null when the collection has no book for the path or its file is gone from disk.
        Book book = BookCollectionUtil.getBook(readerApp.Collection, ZLFile.createFileByPath(requestPath));
        if (book != null && !ZLFile.createFileByPath(book.getPath()).exists()) {
            return null;
        }
        return book;
    }

    @Override
    public synchronized void openPrevChapter(int startIndex) {
        // From chapter 5 this targets 4. If 4's file is unavailable, the view is asked to load it
        // and the index stays put. Otherwise the index moves, the model is relabelled with status
        // 1 and the listener gets the TOC offset. At chapter 0 nothing happens.
        int preIndex = currentChapterIndex - 1;
        if (preIndex >= 0) {
            if (!isChapterAvailable(preIndex)) {
                view.loadChapterByIndex(preIndex);
            } else {
                currentChapterIndex = preIndex;
                DescrBookWithBookModel descrBook = buildDescrBook(null, currentChapterIndex, 1);
                this.bookModel.setDescrBook(descrBook);
                super.openPrevChapter(getChapterStartIndex(currentChapterIndex, startIndex));
            }
        }
    }

    @Override
    public synchronized void openNextChapter(int startIndex) {
        // Mirror of openPrevChapter; at the last chapter nothing happens.
        int nextIndex = currentChapterIndex + 1;
        if (nextIndex < chapters.size()) {
            if (!isChapterAvailable(nextIndex)) {
                view.loadChapterByIndex(nextIndex);
            } else {
                currentChapterIndex = nextIndex;
                DescrBookWithBookModel descrBook = buildDescrBook(null, currentChapterIndex, 1);
                this.bookModel.setDescrBook(descrBook);
                super.openNextChapter(getChapterStartIndex(currentChapterIndex, startIndex));
            }
        }
    }

    @Override
    public void gotoChapter(int chapterIndex, int startIndex) {
        // Out-of-range targets and the current chapter are ignored; an available target is
        // reported through openNextChapter's status-2 path.
        if (chapterIndex < chapters.size() && chapterIndex >= 0 &&
                chapterIndex != currentChapterIndex) {
            if (!isChapterAvailable(chapterIndex)) {
                view.loadChapterByIndex(chapterIndex);
            } else {
                currentChapterIndex = chapterIndex;
                DescrBookWithBookModel descrBook = buildDescrBook(null,
                        currentChapterIndex, 1);
                this.bookModel.setDescrBook(descrBook);
                super.openNextChapter(getChapterStartIndex(currentChapterIndex, startIndex));
            }
        }
    }

    @Override
    protected synchronized void onChapterLoaded(BookModel model, int chapterIndex,
                                                boolean success, boolean showAfterLoad) {
        // The model is replaced in every case, including failures. With showAfterLoad the saved
        // position is read before the text view gets the new model and restored afterwards; a
        // failed reload in this mode reports nothing.
        this.bookModel = model;
        if (showAfterLoad) {
            // 换模型后回到原先的阅读位置
            if (success) {
                ZLTextPosition gotoPosition =  readerApp.getCurrentSavePosition();
                readerApp.Model = this.bookModel;
                readerApp.BookTextView.setModel(this.bookModel.getTextModel());
                view.onModelReady(this.bookModel);
                readerApp.BookTextView.gotoPosition(gotoPosition);
            }
        } else {
            if (success) {
                showLoadedBook();
            } else {
                onOpenFailed();
            }
        }
    }

    @Override
    protected void showLoadedBook() {
        // The model is published to the app and the view first. On the first load the offset is 0
        // unless openMode is 3, and later loads always use the TOC offset.
        readerApp.Model = this.bookModel;
        view.onModelReady(this.bookModel);
        if (firstLoad) {
            int startIndex = 0;
            if (openMode == 3) {
                startIndex = getChapterStartIndex(currentChapterIndex, 0);
            }
            if (listener != null) {
                listener.onStatusChanged(2, firstLoad, startIndex);
            }
            firstLoad = false;
        } else {
            if (listener != null) {
                int startIndex = getChapterStartIndex(currentChapterIndex, 0);
                listener.onStatusChanged(2, firstLoad, startIndex);
            }
        }
    }

    @Override
    protected void onOpenFailed() {
        // Reports status 0 with a failure message and leaves firstLoad set.
        if (listener != null) {
            listener.onStatusChanged(0, firstLoad, 0);
            listener.showMessage("打开失败");
        }
    }

    @Override
    public void onBookStateChanged(BookNode bookNode, boolean success, int reqState) {
        // do nothing
    }

    @Override
    public void onBookPrepared(BookNode bookNode, boolean b) {
        // do nothing
    }

    @Override
    public void onBookSelected(BookNode bookNode, boolean isFree) {
        // Acts only on free nodes. For the current chapter it reloads the file in the background
        // with showAfterLoad true. For another chapter it switches to an empty model with status 0
        // and reports status 4 without starting a load.
        if (bookNode != null && isFree) {
            int index = indexOfChapter(bookNode.getTitle());
            if (currentChapterIndex == index) {
                loadChapterAsync(index, getChapterFilePath(index), true);
            } else {
                currentChapterIndex = index;
                bookModel = BookModel.createModel(null);
                bookModel.setDescrBook(buildDescrBook(null, currentChapterIndex, 0));
                if (listener != null) {
                    listener.onStatusChanged(4, firstLoad, 0);
                }
            }
        }
    }


    @Override
    public BookModel getBookModelForPage(ZLViewEnums.PageIndex index) {
        // A single model serves the previous, current and next pages.
        return bookModel;
    }

    @Override
    public boolean hasPage(ZLViewEnums.PageIndex index) {
        // Any index other than previous looks forward. Example: at chapter 0, previous gives -1,
        // so the result is false. A chapter in range whose file is missing also gives false and
        // asks the view to load it.
        int chapterIndex = currentChapterIndex + 1;
        if (index == ZLViewEnums.PageIndex.previous) {
            chapterIndex = currentChapterIndex - 1;
        }
        boolean result = true;
        if (chapterIndex >= chapters.size() || chapterIndex < 0) {
            result = false;
        } else if (!isChapterAvailable(chapterIndex)) {
            result = false;
            view.loadChapterByIndex(chapterIndex);
        }
        return result;
    }

    @Override
    public String getChapterFilePath(int chapterIndex) {
        // Example: for book id 12 the full path is bookDir + ".epub/12/all.epub". When that file
        // is absent, VIP chapters (is_vip 1) still get that path and the others get
        // ".../12/free.epub".
        File epub = new File(bookDir + ".epub/" + descrBook.getBookId() + "/" + "all" + ".epub");
        if (epub.exists()) {
            return epub.getPath();
        } else {
            //判断书籍VIP免费
            boolean isVip = chapters.get(chapterIndex).getIs_vip() == 1;
            return isVip ? epub.getPath() :
                    bookDir + ".epub/" + descrBook.getBookId() + "/" + "free" + ".epub";
        }
    }

    @Override
    public void setCurrentChapterIndex(int chapterIndex) {
        // Sets the index, and if a model exists relabels it with status 1 and republishes it,
        // without notifying the listener.
        this.currentChapterIndex = chapterIndex;
        if (bookModel != null) {
            DescrBookWithBookModel descrBook = buildDescrBook(null, currentChapterIndex, 1);
            bookModel.setDescrBook(descrBook);
            readerApp.Model = this.bookModel;
        }
    }

    @Override
    public void clearCache() {
        // Runs only if the book folder exists; the folder and this book's chapter rows in the
        // database are deleted on a background thread.
        final File dir = new File(bookDir + ".epub/" + descrBook.getBookId());
        if (dir.exists()) {
            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteDirectory(dir.getAbsolutePath());
                    ChapterInfoMod chapterInfoMod = ChapterInfoMod.getInstance();
                    chapterInfoMod.deleteChaptersFromDB(descrBook.getBookId() + "");
                }
            });
        }
    }

    @Override
    protected int getChapterStartIndex(int chapterIndex, int lineIndex) {
        // Finds the first TOC entry of the window whose name, level and index all match the
        // catalog chapter and returns its start offset; with no match, or no list, lineIndex is
        // returned. The window must be an FBReader for the cast.
        int startIndex = lineIndex;
        String name = chapters.get(chapterIndex).getTitle();
        int level = chapters.get(chapterIndex).getLevel();
        FBReader fbReader = (FBReader) readerApp.getWindow();
        List<FBReader.TocInfo> tocInfoList = fbReader.getTocInfoList();
        if (tocInfoList != null) {
            for (FBReader.TocInfo tocInfo : tocInfoList) {
                if (name.equals(tocInfo.chapterName) && level == tocInfo.level
                        && chapterIndex == tocInfo.tocIndex) {
                    startIndex = tocInfo.startIndex;
                    break;
                }
            }
        }
        return startIndex;
    }
}
