/*
 * Holds the result of a single-chapter buy call; ComicBuyPresenterImpl branches on status and
 * hands data or message on to the view.
 */
package com.alretec.reader.comic.entity;

/**
 * 漫画单章购买接口的返回。status：1 章节可阅读（免费、已购或刚购买成功），
 * 2 需要购买（data 为购买信息），3 余额不足（data 为购买信息），其他为失败（message）
 */
public class ComicChapterBuyResponse {

    private int status;
    private String message;
    private ComicChapterBuyInfoEntity data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ComicChapterBuyInfoEntity getData() {
        return data;
    }
}
