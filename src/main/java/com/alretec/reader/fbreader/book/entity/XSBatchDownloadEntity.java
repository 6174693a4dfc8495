package com.alretec.reader.fbreader.book.entity;

/**
 * Answer of a bought chapter batch: the link of its chapter package and the balance after buying.
 */
public class XSBatchDownloadEntity {
    private String downloadLink;
    private Integer currency;

    public String getDownloadLink() {
        return downloadLink;
    }

    public Integer getCurrency() {
        return currency;
    }
}
