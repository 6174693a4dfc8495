package com.alretec.reader.fbreader.book.callback;

/**
 * Result of a book task (catalogue, chapter download, purchase info ...): the data on success, or
 * the data known so far and an error code on failure.
 */
public interface BookTaskCallback<T> {

    void onTaskSuccess(T data);

    void onTaskFail(T data, int errorCode);
}
