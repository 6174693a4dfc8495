/*
 * Carries the free chapter preload reply: a status, a message and a list of SingleChapter entries,
 * each pairing a chapter id with that chapter's content string.
 */
package com.alretec.reader.entities.response;

import java.util.List;

/**
 * Reply of the free chapter preload (status 1 = ok): encoded content per chapter.
 */
public class FreeChapterPreDownResponse {
    private int status;
    private String message;
    private List<SingleChapter> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SingleChapter> getData() {
        return data;
    }

    /**
     * One preloaded chapter; its content is returned exactly as received, so any decoding is left
     * to the caller.
     */
    public static class SingleChapter {
        private int chapter_id;
        private String content;

        public int getChapter_id() {
            return chapter_id;
        }

        public String getContent() {
            return content;
        }
    }
}
