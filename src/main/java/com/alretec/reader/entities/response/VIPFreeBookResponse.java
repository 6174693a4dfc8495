package com.alretec.reader.entities.response;

import com.alretec.reader.entities.FreeBookEntity;

import java.util.List;

/**
 * Sections of the VIP free book list.
 */
public class VIPFreeBookResponse {
    private int status;
    private String message;
    private List<FreeBookEntity> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<FreeBookEntity> getData() {
        return data;
    }
}
