package com.alretec.reader.search.model;

/**
 * A hot search word: a word to search, or a url to open when url is not empty. hot == 1 marks it.
 */
public class HotWordsEntity {
    private String word;
    private String url;
    private int hot;

    public String getWord() {
        return word;
    }

    public String getUrl() {
        return url;
    }

    public int getHot() {
        return hot;
    }
}
