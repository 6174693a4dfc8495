package com.alretec.reader.entities.response;

import com.alretec.reader.entities.FreeBookEntity;

import java.util.List;

/**
 * Sections of the VIP free book list.
 */
public class VIPFreeBookResponse {
    private List<FreeBookEntity> data;

    public List<FreeBookEntity> getData() {
        return data;
    }
}
