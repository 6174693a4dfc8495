package com.alretec.reader.entities.response;

import com.alretec.reader.entities.VIPZoneEntity;

public class VIPZoneResponse {
    private int status;
    private String message;
    private VIPZoneEntity data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public VIPZoneEntity getData() {
        return data;
    }
}
