/*
 * Lifecycle callbacks (no-ops in BookHandler), plus a listener that receives a loaded chapter
 * catalog and load progress.
 */
package com.alretec.reader.fbreader.book;

import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;

import java.util.ArrayList;

public interface BookLifecycle {
    void onStart();

    void onPause();

    void onStop();

    interface ReadListener {
        void onCatalogLoaded(final ArrayList<ChapterCatalogEntity> chapterCatalogEntityArrayList);

        void onProgress(int progress);
    }
}
