package com.alretec.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco drawee that loads images from addresses (setImageURI) and
 * also shows local resources and bitmaps.
 */
public class Base2345ImageView extends SimpleDraweeView {

    public Base2345ImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public Base2345ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a local drawable resource. */
    public void setImageURI(int resId) {
        setImageURI(UriUtil.getUriForResourceId(resId));
    }
}
