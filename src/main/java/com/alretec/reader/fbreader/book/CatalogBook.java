package com.alretec.reader.fbreader.book;

import com.alretec.reader.fbreader.book.callback.BookTaskCallback;

/**
 * A book whose chapters come from a catalogue. Content is ready at once unless a subclass loads it.
 */
public abstract class CatalogBook extends BookHandler {

    @Override
    protected <T> void loadAsync(BookTaskCallback<T> bookCallback) {
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    protected void setListener(ReadListener listener) {
    }

    @Override
    protected void onCleared() {
    }

    public void downloadBook(String downLink, BookTaskCallback callback) {
    }
}
