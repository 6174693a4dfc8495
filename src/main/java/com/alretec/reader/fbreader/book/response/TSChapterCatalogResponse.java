/*
 * Extends the base reply with a data wrapper whose chapters list holds the catalogue entries.
 */
package com.alretec.reader.fbreader.book.response;

import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;

import java.util.ArrayList;

/**
 * Catalog of a published book (status 0 ok).
 */
public class TSChapterCatalogResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Adds one level of nesting: the entries sit under data.chapters, not directly in data.
     */
    public static class DataBean {
        private ArrayList<ChapterCatalogEntity> chapters;

        public ArrayList<ChapterCatalogEntity> getChapters() {
            return chapters;
        }
    }
}
