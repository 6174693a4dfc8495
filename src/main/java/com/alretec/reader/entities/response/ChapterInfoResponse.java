package com.alretec.reader.entities.response;

import com.alretec.reader.entities.ChapterInfo;

import java.util.ArrayList;

/**
 * Reply of a novel's chapter list (status 1 = ok): the chapters, the list version and whether the
 * list only holds the chapters added since the version sent.
 */
public class ChapterInfoResponse {
    private int status;
    private ArrayList<ChapterInfo> data;
    private String chapter_ver;
    private boolean is_incr;

    public int getStatus() {
        return status;
    }

    public ArrayList<ChapterInfo> getData() {
        return data;
    }

    public String getChapter_ver() {
        return chapter_ver;
    }

    public boolean is_incr() {
        return is_incr;
    }
}
