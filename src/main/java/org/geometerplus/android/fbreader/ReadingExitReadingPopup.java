/*
 * Asks whether to add the current book to the shelf while leaving the reader. The window is built
 * once per activity, and show_ may hide the status bar and plays the entrance animations. hide_
 * plays the exit animations and hides the window after 500 ms. Confirming checks the network,
 * stamps the BaseBook with the open time and the current chapter, adds it to the shelf, stores the
 * reading position and runs cancelMenu. Declining runs cancelMenu only, while the close button and
 * the backdrop just dismiss the popup.
 */
package org.geometerplus.android.fbreader;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autumn.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.WindowUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ErrorCodes;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class ReadingExitReadingPopup extends ButtonsPopupPanel {
    static final String ID = "control_show_read_exit_popup";

    /**
     * Index 0 is the confirm (add) button and index 1 the decline button; both share one listener
     * with the close button.
     */
    private Button[] mBtns = new Button[2];
    private ImageButton mImageButton;
    private LinearLayout mPopLayout;
    private TextView mTvZZ;


    ReadingExitReadingPopup(FBReaderApp fbreader) {
        super(fbreader);
        this.mFbReaderApp = fbreader;
    }

    @Override
    public String getId() {
        return ID;
    }


    @Override
    protected void show_() {
        super.show_();
        if (mActivity != null) {
            // The status bar is hidden only when the activity reports it should not be shown.
            if (!mActivity.getShowStatusBarFlag()) {
                WindowUtils.hideStatusBar(mActivity.getWindow());
            }
        }

        // Backdrop and panel animate separately, matching the pair that hide_ reverses.
        final Animation aa = AnimationUtils.loadAnimation(mActivity, R.anim.a0);
        mTvZZ.startAnimation(aa);
        final Animation Zoom = AnimationUtils.loadAnimation(mActivity, R.anim.b);
        mPopLayout.startAnimation(Zoom);
    }

    @Override
    protected void hide_() {
        // The window is hidden only after 500 ms so the exit animations can finish first.
        Animation alpha = AnimationUtils.loadAnimation(mActivity, R.anim.z);
        mTvZZ.startAnimation(alpha);
        Animation Zealous = AnimationUtils.loadAnimation(mActivity, R.anim.a);
        mPopLayout.startAnimation(Zealous);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myWindow != null) {
                    myWindow.hide();
                }
            }
        }, 500);
    }


    @Override
    public void createControlPanel(FBReader activity, final RelativeLayout root) {
        // Builds the window only for a new or changed activity; repeat calls reuse the existing
        // views.
        if (this.myWindow == null || activity != this.myWindow.getActivity()) {
            this.mActivity = activity;
            this.myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.BottomTopMenu);
            final View readhomerootview = activity.getLayoutInflater().inflate(R.layout.dz, this.myWindow, false);

            this.myWindow.addView(readhomerootview);

            initView(readhomerootview);
            initData();
        }
    }

    @Override
    public void createControlPanel(final FBReader activity, final RelativeLayout root, Object... params) {
        // Parameters are ignored because this popup shows no data.
        createControlPanel(activity, root);
    }

    private void initView(View rootView) {
        mImageButton = (ImageButton) rootView.findViewById(R.id.r2);
        mBtns[0] = (Button) rootView.findViewById(R.id.u5);
        mBtns[1] = (Button) rootView.findViewById(R.id.u4);
        mTvZZ = (TextView) rootView.findViewById(R.id.uj);
        mPopLayout = (LinearLayout) rootView.findViewById(R.id.qx);

    }

    private void initData() {
        final View.OnClickListener listen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.r2:
                        // Each branch records its own statistics event before acting.
                        StatisticsUtil.onEvent(MainApplication.getContext(), "try_add_close");
                        Application.hideActivePopup();
                        break;
                    case R.id.u4:
                        StatisticsUtil.onEvent(MainApplication.getContext(), "try_add_no");
                        // Leaves via cancelMenu without touching the shelf or the saved position.
                        Application.runAction("cancelMenu", "cancelMenu", true);
                        break;
                    case R.id.u5:
                        //若无网，提示
                        if (!NetworkUtil.isNetworkAvailable()) {
                            StatisticsUtil.onEvent(MainApplication.getContext(), "try_add_yes");
                            ToastUtil.show(ErrorCodes.messages.get(Integer.valueOf(100000)));
                            Application.hideActivePopup();
                            return;
                        }
                        //存数据库，关闭自己，退出，强制同步书架
                        BaseBook basebook = mActivity.getBaseBook();
                        // The open time is stored as a string of epoch milliseconds.
                        basebook.setOpenTime(System.currentTimeMillis() + "");
                        if (mFbReaderApp != null) {
                            // The chapter ID is copied only when a model and its book description
                            // exist; otherwise the book keeps its previous chapter ID.
                            if (mFbReaderApp.Model != null && mFbReaderApp.Model.getDescrBook() != null) {
                                basebook.setChapterID(mFbReaderApp.Model.getDescrBook().getChapterId());
                            }
                        }

                        Logger.debug("zzy", "book:" + basebook);

                        //强制同步书架
                        mActivity.addBookToShelf();

                        //保存阅读位置
                        mFbReaderApp.storePosition();
                        //关闭popWindow
                        Application.runAction("cancelMenu", "cancelMenu", true);

                        //提示添加书架成功
                        ToastUtil.show("已加入到书架");

                        break;
                }
            }
        };

        for (int i = 0; i < mBtns.length; i++) {
            mBtns[i].setOnClickListener(listen);
        }
        mImageButton.setOnClickListener(listen);
        // Any touch on the backdrop dismisses the popup and is consumed.
        mTvZZ.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Application.hideActivePopup();
                return true;
            }
        });
        // Makes the panel clickable so taps on it do not reach the backdrop.
        mPopLayout.setOnClickListener(null);

    }

}
