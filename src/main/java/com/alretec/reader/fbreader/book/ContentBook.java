/*
 * Loads a book's catalog from the local store on a background thread and delivers it to the
 * listener on the main thread. When nothing is stored, a one-entry list with a "CONTENT" entry is
 * delivered instead, so the listener always receives a non-empty list.
 */
package com.alretec.reader.fbreader.book;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.models.ChapterInfoMod;
import com.alretec.reader.util.BackgroundTasks;

import java.util.ArrayList;

public class ContentBook extends CatalogBook {

    public ContentBook(BaseBook book) {
        this.book = book;
    }


    @Override
    protected void loadCatalog(final ReadListener listener) {
        // With no book nothing is loaded and the listener is never called.
        if (book != null) {
            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<ChapterCatalogEntity> chapterCatalog = ChapterInfoMod.getInstance().getChapterCatalogList(book.getId(), book.getBookType());
                    if (chapterCatalog == null || chapterCatalog.isEmpty()) {
                        final ArrayList<ChapterCatalogEntity> chapterCatalogs = new ArrayList<ChapterCatalogEntity>();
                        ChapterCatalogEntity chapterCatalogEntity = new ChapterCatalogEntity("CONTENT", "", 0, 0, 0, 0, 0);
                        chapterCatalogs.add(chapterCatalogEntity);
                        MainApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A null listener is tolerated, and the result is then dropped.
                                if (listener != null) listener.onCatalogLoaded(chapterCatalogs);
                            }
                        });
                    } else {
                        MainApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onCatalogLoaded(chapterCatalog);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * No state is held beyond the book, so nothing needs releasing.
     */
    @Override
    protected void onCleared() {
    }
}
