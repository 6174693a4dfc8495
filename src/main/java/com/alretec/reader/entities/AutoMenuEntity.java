/*
 * Holds one menu entry as received. remind is the only field with a setter, so callers can change
 * the dot state while the other fields keep their received values.
 */
package com.alretec.reader.entities;

/**
 * 左侧菜单中由服务器下发的一行：标题、图标、链接（link/param/type 交给 StatisticsUtil.openMenuLink）、提醒圆点
 */
public class AutoMenuEntity {
    private String title;
    private String icon;
    private String link;
    /**
     * Handed on together with link and type.
     */
    private int param;
    private int type;
    /** "1" 显示提醒圆点 */
    private String remind;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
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

    public String getRemind() {
        return remind;
    }

    /**
     * Any value other than "1" leaves the dot hidden, per the rule above.
     */
    public void setRemind(String remind) {
        this.remind = remind;
    }
}
