/*
 * Carries one category card as read-only data: a title, a more text, a list_type code and a list
 * of nested ClassifyItem entries, each with its own title, subtitle, image, link and statistics
 * text. Neither class has setters or a constructor with arguments, so their private fields can
 * only be filled from outside by reflection.
 */
package com.alretec.reader.entities;

import java.util.ArrayList;

/**
 * One category card of the classify page. list_type: 0 url, 1 category, 2 tag.
 */
public class ClassifyEntity {
    private String title;
    private String more;
    private int list_type;
    private ArrayList<ClassifyItem> list;

    public String getTitle() {
        return title;
    }

    public String getMore() {
        return more;
    }

    public int getList_type() {
        return list_type;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this card.
     */
    public ArrayList<ClassifyItem> getList() {
        return list;
    }

    /**
     * ClassifyItem is static, so an item can exist without an enclosing card.
     */
    public static class ClassifyItem {
        private String title;
        private String subTitle;
        private String image;
        private String link;
        private String statistics;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getStatistics() {
            return statistics;
        }
    }
}
