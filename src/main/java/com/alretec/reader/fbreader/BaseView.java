package com.alretec.reader.fbreader;

/**
 * A view of the reader's MVP contract, driven by a presenter of type T.
 */
public interface BaseView<T> {
}
