package com.alretec.reader.entities.response;

/**
 * Envelope of every server answer: status code and message (the data field is in the subclasses).
 */
public class BaseResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
