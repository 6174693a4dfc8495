package com.alretec.reader.fbreader.book.response;

import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.fbreader.book.entity.XSPreDownloadFreeChapterEntity;

import java.util.ArrayList;

/**
 * Free chapters fetched ahead, each with its encoded content (status 1 ok).
 */
public class XSPreDownloadFreeChapterResponse extends BaseResponse {
    private ArrayList<XSPreDownloadFreeChapterEntity> data;

    public ArrayList<XSPreDownloadFreeChapterEntity> getData() {
        return data;
    }
}
