package com.alretec.reader.share.entity;

import android.text.TextUtils;

/**
 * What to share (read by ShareManager): type "link" (a web link with title, text and an optional
 * cover thumbnail), "httpimg" (an image address) or "fileimg" (a local image file); showid lists
 * the platforms offered ("1,2,3,4").
 */
public class ShareEntity {

    /** Callers that share a book page never set the type: a link is the default. */
    private String type = "link";
    private String title;
    private String link;
    private String content;
    private String image;
    private String showid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShowid() {
        return showid;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    /** A link carries the cover as thumbnail when one is given. */
    public boolean isLinkNeedThumb() {
        return !TextUtils.isEmpty(image);
    }
}
