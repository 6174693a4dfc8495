/*
 * Holds a chapter id and its text in package-private fields with getters only.
 */
package com.alretec.reader.fbreader.book.entity;

public class XSPreDownloadFreeChapterEntity {
    String content;
    int chapter_id;

    public int getChapter_id() {
        return chapter_id;
    }

    public String getContent() {
        return content;
    }

}
