package com.alretec.reader.entities;

import java.io.Serializable;

/**
 * A recommended app: id, name, one-line description and the address of its APK.
 */
public class AppRecomEntity implements Serializable {
    private String id;
    private String appName;
    private String desc;
    private String link;

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
