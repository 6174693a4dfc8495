/*
 * Wraps the recommended-app answer with its own status and message fields instead of extending
 * BaseResponse, so code written for BaseResponse cannot accept it.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.AppRecomEntity;

import java.util.ArrayList;

/**
 * Recommended apps; status 1 = ok.
 */
public class AppRecomResponse {
    private int status;
    private String message;
    /**
     * Holds the apps as an ArrayList of AppRecomEntity, returned as is by getData.
     */
    private ArrayList<AppRecomEntity> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AppRecomEntity> getData() {
        return data;
    }
}
