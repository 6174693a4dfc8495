// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize.media;

/**
 * A web link to share, with its title, description and thumbnail.
 */
public class UMWeb {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
