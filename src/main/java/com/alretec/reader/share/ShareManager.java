/*
 * Turns a ShareEntity into a share panel. The comma-separated platform codes in showid become the
 * list of SHARE_MEDIA targets to display, and the entity type decides what is sent: a web link, a
 * remote image or a local image file. share reports the outcome with toasts through
 * ToastShareListener, while shareWithListener passes the callbacks to the caller's own listener.
 * Bad input is reported with a toast and stops the call before any ShareAction is built. The
 * manager keeps no state apart from its single instance.
 */
package com.alretec.reader.share;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alretec.reader.share.entity.ShareEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    private static ShareManager instance ;

    /**
     * 获得单例对象
     */
    public static ShareManager getInstance() {
        // The lock is taken on every call, not only the first, so concurrent first calls still
        // produce one instance.
        synchronized (ShareManager.class) {
            if (instance == null) {
                instance = new ShareManager();
            }
        }
        return instance;
    }

    private ShareManager() {

    }

    /**
     * 分享，结果以Toast提示
     */
    public void share(Activity activity, ShareEntity entity) {

        // Each call gets a new listener, and that listener holds the activity only through a weak
        // reference.
        shareWithListener(activity, entity, new ToastShareListener(activity));
    }

    /**
     * 分享，结果回调给listener
     */
    public void shareWithListener(Activity activity, ShareEntity entity, UMShareListener listener) {
        if (entity == null) {
            Toast.makeText(activity, "parameter error！", Toast.LENGTH_SHORT).show();
            return;
        }
        /*****************解析分享媒体类型****************************/
        String showid = entity.getShowid();
        if (TextUtils.isEmpty(showid)) {
            Toast.makeText(activity, "target share platform can not be null!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unknown codes are dropped rather than failing the share. For example, "1,4,9" yields
        // WEIXIN and QQ, and "9" alone yields an empty display list. Entries are matched exactly,
        // so "1, 4" keeps only WEIXIN because " 4" has a leading space.
        String arr[] = showid.split(",");
        List<SHARE_MEDIA> mediaList = new ArrayList<>();
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            SHARE_MEDIA t = parseMedia(arr[i]);
            if (t != null) {
                mediaList.add(t);
            }
        }
        SHARE_MEDIA[] medias = mediaList.toArray(new SHARE_MEDIA[mediaList.size()]);
        /*****************解析分享类型****************************/
        String type = entity.getType();

        // Only the types link, httpimg and fileimg start a share. Any other type, including null,
        // returns without opening a panel or calling the listener.
        if ("link".equals(type)) {
            //link类型分享
            UMWeb web = new UMWeb(entity.getLink());
            web.setTitle(entity.getTitle());
            web.setDescription(entity.getContent());
            // The thumbnail is built from the entity's image only when the entity asks for one;
            // otherwise the link is shared without it.
            if(entity.isLinkNeedThumb()) {
                UMImage image = new UMImage(activity, entity.getImage());
                web.setThumb(image);
            }
            new ShareAction(activity).setDisplayList(medias)
                    .withMedia(web)
                    .setCallback(listener)
                    .open();

        } else if ("httpimg".equals(type)) {
            //http图片类型分享
            String tmpLink = entity.getImage().replace("https", "http");
            UMImage image = new UMImage(activity, tmpLink);
            new ShareAction(activity).setDisplayList(medias)
                    .withMedia(image)
                    .setCallback(listener)
                    .open();

        } else if ("fileimg".equals(type)) {
            //本地图片类型分享
            String filePath = entity.getImage();
            // In this branch the image value is treated as a local file path, not a URL.
            File file = new File(filePath);
            UMImage image = new UMImage(activity, file);//本地文件
             new ShareAction(activity).setDisplayList(medias)
                    .withMedia(image)
                    .setCallback(listener)
                    .open();
        }

    }

    /** 解析分享媒体类型*/
    private SHARE_MEDIA parseMedia(String showid) {
        // Maps the codes 1 to 4 to WEIXIN, WEIXIN_CIRCLE, QZONE and QQ. Any other string returns
        // null, which the caller filters out.
        SHARE_MEDIA shareMedia = null;

        switch (showid) {
            case "1":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "2":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "3":
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case "4":
                shareMedia = SHARE_MEDIA.QQ;
                break;
        }
        return shareMedia;
    }


    /**
     * Turns every outcome except start into a short toast on the activity that began the share.
     */
    public static class ToastShareListener implements UMShareListener {

        private WeakReference<Activity> activityRef;

        public ToastShareListener(Activity activity) {
            super();
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // If the activity has been garbage-collected by the time the result arrives, the toast
            // is skipped silently. onError and onCancel guard in the same way.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
        }

    }

}
