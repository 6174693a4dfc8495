/*
 * Builds a Fresco image request from a URL string or a Uri and installs a new controller for it on
 * the given drawee view. A postprocessor and a decode-size hint are added only when given. loadUrl
 * filters out empty strings and then hands off to load, which returns silently on a null uri or
 * view. The listener goes straight to the controller builder.
 */
package com.facebook.fresco.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Loads an image into a drawee view, decoded at the given size and passed through a
 * postprocessor (both optional: 0 size or null postprocessor leave them out).
 */
public class FrescoUtils {

    public static void loadUrl(String url, SimpleDraweeView view, Postprocessor postprocessor, int width, int height,
                               ControllerListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        load(Uri.parse(url), view, postprocessor, width, height, listener);
    }

    public static void load(Uri uri, SimpleDraweeView view, Postprocessor postprocessor, int width, int height,
                            ControllerListener listener) {
        if (uri == null || view == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (postprocessor != null) {
            builder.setPostprocessor(postprocessor);
        }
        // The resize hint is applied only when both sides are positive; width 200 with height 0
        // decodes at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build();
        view.setController(controller);
    }
}
