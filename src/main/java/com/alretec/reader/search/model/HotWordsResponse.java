package com.alretec.reader.search.model;

import com.alretec.reader.entities.response.BaseResponse;

import java.util.List;

/**
 * Answer of search/hot: status 1 and the hot words, hottest first.
 */
public class HotWordsResponse extends BaseResponse {
    private List<HotWordsEntity> data;

    public List<HotWordsEntity> getData() {
        return data;
    }
}
