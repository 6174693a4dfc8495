package com.alretec.reader.search.model;

import com.alretec.reader.entities.response.BaseResponse;

/**
 * Answer of search/books: status 1 and one page of results.
 */
public class SearchResultResponse extends BaseResponse {
    private SearchResultEntity data;

    public SearchResultEntity getData() {
        return data;
    }
}
