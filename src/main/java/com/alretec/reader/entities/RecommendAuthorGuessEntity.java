package com.alretec.reader.entities;

import java.util.List;

/**
 * Books recommended at the end of a book (Gson).
 */
public class RecommendAuthorGuessEntity {
    private List<RecommendItemEntity> list;

    public List<RecommendItemEntity> getList() {
        return list;
    }

    public static class RecommendItemEntity {
        private String image;
        private String title;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }
}
