/*
 * Carries an event code and, optionally, a comic id to subscribers; with the one-argument
 * constructor bookId stays null.
 */
package com.alretec.reader.comic.event;

/**
 * 漫画相关的 EventBus 事件，code 表示事件类型，bookId 为相关漫画
 */
public class ComicEvent {

    private int code;
    private String bookId;

    public ComicEvent(int code) {
        this.code = code;
    }

    public ComicEvent(int code, String bookId) {
        this.code = code;
        this.bookId = bookId;
    }

    public int getCode() {
        return code;
    }

    public String getBookId() {
        return bookId;
    }
}
