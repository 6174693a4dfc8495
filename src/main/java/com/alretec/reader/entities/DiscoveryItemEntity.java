package com.alretec.reader.entities;

/**
 * One entry of the discovery page (a panel row or a banner page). link is opened on tap, param
 * and type go along to StatisticsUtil.openLink, statistics is the event name sent on tap.
 */
public class DiscoveryItemEntity {
    private String title;
    private String desc;
    private String image;
    private String link;
    private int param;
    private int type;
    private String statistics;
    /**
     * 1 marks the task entry, whose badge follows the task status.
     */
    private int is_task;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getParam() {
        return param;
    }

    public int getType() {
        return type;
    }

    public String getStatistics() {
        return statistics;
    }

    public int getIs_task() {
        return is_task;
    }
}
