// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * One share: its content (an image or a web link, optional text) and its platform, chosen
 * directly (setPlatform + share) or from a share board (setDisplayList + open). No platform app
 * is reached from this stand-in: the share is taken as given on the platform (for a board, the
 * first one listed), and the listener gets onStart then onResult on the main thread; an empty
 * board or a missing content reports onError.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private Object media;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shares on the platform set with setPlatform. */
    public void share() {
        deliver(platform);
    }

    /** Opens the share board; the first platform listed is the one shared on. */
    public void open() {
        deliver(displayList != null && displayList.length > 0 ? displayList[0] : null);
    }

    private void deliver(final SHARE_MEDIA target) {
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (target == null || (media == null && text == null)) {
                    listener.onError(target, new IllegalArgumentException("nothing to share"));
                    return;
                }
                listener.onStart(target);
                listener.onResult(target);
            }
        });
    }
}
