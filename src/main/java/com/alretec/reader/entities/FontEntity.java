package com.alretec.reader.entities;

/**
 * A reader font: its icon, name and size label, where it downloads from and where it is saved.
 */
public class FontEntity {
    private String icon;
    private String name;
    private String size;
    private String link;
    private String local_path;
    private boolean is_download;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getLink() {
        return link;
    }

    public String getLocal_path() {
        return local_path;
    }

    public boolean getIs_download() {
        return is_download;
    }

    public void setIs_download(boolean is_download) {
        this.is_download = is_download;
    }
}
