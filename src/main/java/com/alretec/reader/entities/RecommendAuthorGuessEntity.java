package com.alretec.reader.entities;

/**
 * Books recommended at the end of a book (Gson).
 */
public class RecommendAuthorGuessEntity {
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
