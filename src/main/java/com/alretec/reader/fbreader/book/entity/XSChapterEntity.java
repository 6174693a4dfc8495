/*
 * Carries one chapter's text, a purchase link, pre-downloaded content and purchase and status
 * figures, readable only through getters.
 */
package com.alretec.reader.fbreader.book.entity;

public class XSChapterEntity {
    private String content;
    private String buy_link;
    private String pre_content; // 预下载的章节内容

    private int chapter_id;
    /**
     * Starts at -1 rather than 0, so a currency that was never assigned can be told apart from one
     * holding 0.
     */
    private int currency = -1;
    private int price;
    private int is_buy;
    private int status;

    private String message;

    public String getContent() {
        return content;
    }

    public String getBuy_link() {
        return buy_link;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public String getPre_content() {
        return pre_content;
    }

    public int getCurrency() {
        return currency;
    }

    public int getPrice() {
        return price;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
