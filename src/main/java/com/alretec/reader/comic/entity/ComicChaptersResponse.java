/*
 * Holds the chapter list response; ComicModel accepts it only when status is 1 and data is not
 * null.
 */
package com.alretec.reader.comic.entity;

import com.alretec.reader.entities.response.BaseResponse;

import java.util.ArrayList;

/**
 * 漫画章节列表接口的返回
 */
public class ComicChaptersResponse extends BaseResponse {

    private ArrayList<ComicChapterEntity> data;

    public ArrayList<ComicChapterEntity> getData() {
        return data;
    }
}
