/*
 * Holds one page of the recommendation feed: a list of BookItem rows and a page_count. BookItem is
 * a single class for every row type, so each row carries the fields of all kinds at once. Its
 * nested More, MultiRecommend and TodayFree types hold a more entry, image-and-link pairs, and
 * today-free entries.
 */
package com.alretec.reader.entities;

import java.util.ArrayList;

/**
 * 书城精选页：一页推荐行（type 0/2 单本书，1 横幅，3 多本书，4 今日免费）
 */
public class RecommendEntity {
    private ArrayList<BookItem> list;
    private int page_count;

    public ArrayList<BookItem> getList() {
        return list;
    }

    public int getPage_count() {
        return page_count;
    }

    public static class BookItem {
        private String id;
        private int type;
        private String link;
        private String image_link;
        private String title;
        private String desc;
        private String comment;
        private String author;
        /**
         * word is kept as a string, not a number, so it must be parsed before any arithmetic.
         */
        private String word;
        /**
         * vip and over are boxed Integers and may be null. Unboxing a null into an int throws
         * NullPointerException, so check for null before comparing with a number.
         */
        private Integer vip;
        private Integer over;
        private String ptags;
        private More more;
        private ArrayList<MultiRecommend> books;
        /**
         * This inner list holds TodayFree entries, while the outer page's list holds BookItem
         * rows. The two share a name but not a type.
         */
        private ArrayList<TodayFree> list;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getComment() {
            return comment;
        }

        public String getAuthor() {
            return author;
        }

        public String getWord() {
            return word;
        }

        public Integer getVip() {
            return vip;
        }

        public Integer getOver() {
            return over;
        }

        public String getPtags() {
            return ptags;
        }

        public More getMore() {
            return more;
        }

        public ArrayList<MultiRecommend> getBooks() {
            return books;
        }

        public ArrayList<TodayFree> getList() {
            return list;
        }
    }

    /**
     * Pairs a title with a link for a row's more entry.
     */
    public static class More {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Holds only an image and a link for each entry of a multi-book row.
     */
    public static class MultiRecommend {
        private String image;
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }

    public static class TodayFree {
        /**
         * This id is an int, while BookItem.id is a String, so moving between the two needs a
         * parse or a toString.
         */
        private int id;
        private String title;
        private String image_link;
        private String ptag;
        private int read_now;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getPtag() {
            return ptag;
        }

        public int getRead_now() {
            return read_now;
        }
    }
}
