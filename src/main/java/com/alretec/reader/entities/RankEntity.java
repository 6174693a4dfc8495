package com.alretec.reader.entities;

/**
 * One rank tile of the classify page. act names the rank list on the server.
 */
public class RankEntity {
    private String title;
    private String image_link;
    private String statistics;
    private String act;

    public String getTitle() {
        return title;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getStatistics() {
        return statistics;
    }

    public String getAct() {
        return act;
    }
}
