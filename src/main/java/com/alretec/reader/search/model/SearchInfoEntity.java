package com.alretec.reader.search.model;

/**
 * A word of the search history or of the suggestions, or an activity/category tag of a result
 * page (type 1 activity, 2 category, 0 a plain word).
 */
public class SearchInfoEntity {
    private String title;
    private String url;
    private int type;

    public SearchInfoEntity(String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
