package com.alretec.reader.search.model;

import com.alretec.reader.entities.CommonBookItem;

import java.util.ArrayList;

/**
 * One page of search results: the books found, books recommended when nothing is found, and the
 * activity/category tags and corrected words shown above the list.
 */
public class SearchResultEntity {
    private int pageCount;
    private int total;
    private ArrayList<CommonBookItem> list;
    private ArrayList<CommonBookItem> recommend;
    private TitleUrl[] activity;
    private TitleUrl[] category;
    private Right[] right;

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<CommonBookItem> getList() {
        return list;
    }

    public ArrayList<CommonBookItem> getRecommend() {
        return recommend;
    }

    public TitleUrl[] getActivity() {
        return activity;
    }

    public TitleUrl[] getCategory() {
        return category;
    }

    public Right[] getRight() {
        return right;
    }

    public static class TitleUrl {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A word the user may have meant ("你要找的是不是").
     */
    public static class Right {
        private String word;

        public String getWord() {
            return word;
        }
    }
}
