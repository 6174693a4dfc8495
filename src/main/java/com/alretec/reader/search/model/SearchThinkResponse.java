/*
 * Holds the parsed search/think answer; data and each list inside it may be null, so
 * SearchPresenter checks every level before reading.
 */
package com.alretec.reader.search.model;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.response.BaseResponse;

import java.util.List;

/**
 * Answer of search/think: status 1, the suggested words and the books that match.
 */
public class SearchThinkResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Word> words;
        private List<BaseBook> books;

        public List<Word> getWords() {
            return words;
        }

        public List<BaseBook> getBooks() {
            return books;
        }
    }

    /**
     * Each suggestion arrives as an object carrying only its word.
     */
    public static class Word {
        private String word;

        public String getWord() {
            return word;
        }
    }
}
