package com.alretec.reader.entities;

/**
 * One share target of the share panel: "1" WeChat friends, "2" Moments, "3" Qzone, "4" QQ.
 */
public class CustomShare {
    private String shareid;

    public String getShareid() {
        return shareid;
    }
}
