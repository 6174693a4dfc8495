/*
 * Shows a network tips panel whose two buttons each post a ComicEvent on the default EventBus and
 * then hide the panel. The event code depends on the type given to the public constructor. For
 * TYPE_ONE, TYPE_TWO and TYPE_THREE, cancel posts 30001, 30003 or 30005 and submit posts 30002,
 * 30004 or 30006. show fades the view in without needing data.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import butterknife.OnClick;
import butterknife.OnTouch;

import com.alretec.reader.R;
import com.alretec.reader.comic.event.ComicEvent;
import com.alretec.reader.util.ReaderConstants;

import org.greenrobot.eventbus.EventBus;

public class ComicNetWorkTipsDialog<T> extends BaseDialog {
    /**
     * This stays 0 unless the public constructor sets it; any value other than the three TYPE
     * constants makes both buttons hide the panel without posting.
     */
    private int type = 0;

    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;

    private ComicNetWorkTipsDialog(Activity context, String actionName) {
        super(context, actionName);
        init();
    }

    public ComicNetWorkTipsDialog(Activity context, int type) {
        this(context, "ComicNetWorkTipsDialog");
        // type is assigned after the private constructor has already run init, but it is only read
        // when a button is clicked.
        this.type = type;
    }


    @Override
    protected View createView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_network_tips, null);
        return mView;
    }

    @Override
    public void show() {
        if (mView == null)
            return;

        updateViews();
        mView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(ReaderConstants.softInputDelay);
        mView.startAnimation(animation);
        mShowing = true;
    }

    @Override
    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    @Override
    public void setData(Object data) {
        super.setData((T) data);
    }

    @OnTouch(R.id.network_tips_layout)
    public boolean onTouch(View view, MotionEvent event) {
        // Consumes all touches on the tips layout so the screen beneath does not react while the
        // panel is shown.
        return true;
    }

    public void updateViews() {

    }

    @Override
    public View getView() {
        return mView;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // The type is read at click time and picks one code; for example, TYPE_TWO posts 30003
        // here and 30004 from submit.
        if (type == TYPE_ONE) {
            EventBus.getDefault().post(new ComicEvent(30001));
        } else if (type == TYPE_TWO) {
            EventBus.getDefault().post(new ComicEvent(30003));
        } else if (type == TYPE_THREE) {
            EventBus.getDefault().post(new ComicEvent(30005));
        }
        hide();
    }

    @OnClick(R.id.submit)
    void submit() {
        if (type == TYPE_ONE) {
            EventBus.getDefault().post(new ComicEvent(30002));
        } else if (type == TYPE_TWO) {
            EventBus.getDefault().post(new ComicEvent(30004));
        } else if (type == TYPE_THREE) {
            EventBus.getDefault().post(new ComicEvent(30006));
        }
        hide();
    }

}
