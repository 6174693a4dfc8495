package com.alretec.reader.entities.response;

import com.alretec.reader.entities.FreeBookTypeEntity;

/**
 * One page of the VIP free books of a type.
 */
public class FreeBookTypeResponse {
    private int status;
    private String message;
    private FreeBookTypeEntity data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public FreeBookTypeEntity getData() {
        return data;
    }
}
