/*
 * Holds one skin choice on the settings page in mutable fields set through setters. bg and icon
 * are plain ints stored as given, and use starts false until setUse(true) is called.
 */
package com.alretec.reader.entities;

/**
 * 设置页中的一个皮肤：背景图、图标、名称、是否正在使用
 */
public class SettingSkinEntity {
    private int bg;
    private int icon;
    private String dec;
    private boolean use;

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }
}
