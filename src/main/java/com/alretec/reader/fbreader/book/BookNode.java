/*
 * Plain data holder for one node of a book: its index, title, optional summary and a Detail
 * carrying location data. Detail has four constructors, and each sets a different subset of
 * fields; any field a constructor does not set stays 0 or null. A reader therefore has to know
 * which constructor built a Detail before trusting its getters.
 */
package com.alretec.reader.fbreader.book;

public class BookNode {
    private int index;
    private String title;
    private String summary;
    private Detail detail;

    /**
     * Summary is not set here and stays null until setSummary is called.
     */
    public BookNode(int index, String title, Detail detail) {
        this.index = index;
        this.title = title;
        this.detail = detail;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Detail has no setters, so its fields are fixed once constructed.
     */
    public static class Detail {
        private int id;
        private int count;
        private int offset;
        private int length;
        private String url;
        private String path;
        private String name;

        public Detail(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public Detail(int id, String name, int count) {
            this.id = id;
            this.name = name;
            this.count = count;
        }

        /**
         * Takes count before length with url and path; the next constructor takes offset, count,
         * length, so arguments are easy to swap between the two.
         */
        public Detail(int id, int count, int length, String url, String path) {
            this.id = id;
            this.count = count;
            this.length = length;
            this.url = url;
            this.path = path;
        }

        /**
         * Leaves url, path and name null.
         */
        public Detail(int id, int offset, int count, int length) {
            this.id = id;
            this.offset = offset;
            this.count = count;
            this.length = length;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public int getOffset() {
            return offset;
        }

        public int getLength() {
            return length;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }
    }
}
