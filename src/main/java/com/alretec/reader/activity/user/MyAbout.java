/*
 * Shows the about screen: the installed version name, a marker when a newer version exists, and
 * rows that check for updates, open the homepage in a browser or start an email. onInitData uses
 * the views that onInitView looks up, so it has to run after it. Every clickable view routes
 * through the one onClick, which switches on the view id. Tapping the image five times in a row
 * shows a toast with the channel constant. onDestroy clears the backgrounds of the root layout and
 * its direct children, then asks for a garbage collection.
 */
package com.alretec.reader.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.VersionUtils;
import com.alretec.reader.views.TitleBarView;

/**
 * 关于页面
 */
public class MyAbout extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MyAbout";

    private TextView versionText;
    private TextView newVersionText;
    private LinearLayout checkUpdateLayout;
    private LinearLayout homepageLayout;
    private LinearLayout emailLayout;
    private ImageView aboutImage;
    /**
     * Taps on the about image since the last reset; it runs from 1 to 5 and wraps back to 1 on the
     * tap after the fifth.
     */
    private int clickCount;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.my_about);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBarView.setCenterTitle(getResources().getString(R.string.my_about));
    }

    @Override
    protected void onInitView() {
        this.versionText = (TextView) findViewById(R.id.my_about_version);
        this.newVersionText = (TextView) findViewById(R.id.my_about_has_newversion);
        this.checkUpdateLayout = (LinearLayout) findViewById(R.id.check_update);
        this.homepageLayout = (LinearLayout) findViewById(R.id.about_homepage);
        this.emailLayout = (LinearLayout) findViewById(R.id.about_email);
        this.mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        this.aboutImage = (ImageView) findViewById(R.id.about_image);
    }

    @Override
    protected void onInitData() {
        // Reset here so the five-tap count starts over each time the data is initialised.
        this.clickCount = 0;
        // GONE removes the marker from the layout instead of leaving an empty gap.
        if (StatisticsUtil.hasNewVersion()) {
            this.newVersionText.setVisibility(View.VISIBLE);
        } else {
            this.newVersionText.setVisibility(View.GONE);
        }
        showVersion();
        // All four views share this activity as their listener.
        this.checkUpdateLayout.setOnClickListener(this);
        this.homepageLayout.setOnClickListener(this);
        this.emailLayout.setOnClickListener(this);
        this.aboutImage.setOnClickListener(this);
    }

    private void showVersion() {
        this.versionText.setText(VersionUtils.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_image:
                // 连续点击五次显示渠道信息
                if (this.clickCount == 5) {
                    this.clickCount = 0;
                }
                this.clickCount++;
                if (this.clickCount == 5) {
                    ToastUtil.showLongToast("[test mode]Channel:" + MainApplication.UMENG_CHANNEL);
                }
                break;
            //检测版本
            case R.id.check_update:
                // Taps within 1000 ms of the previous one are ignored, so quick repeats don't
                // start several update checks.
                if (!StatisticsUtil.isFastClick(1000L)) {
                    if (NetworkUtil.isNetworkAvailable()) {
                        ToastUtil.showToast("正在检测新版本");
                        VersionUtils.checkUpdate(this, true);
                    } else {
                        ToastUtil.showToast(getString(R.string.net_error));
                    }
                }
                break;
            case R.id.about_homepage:
                //主页
                Uri parse = Uri.parse("http://" + getResources().getString(R.string.my_about_homepage_data));
                startActivity(new Intent("android.intent.action.VIEW", parse));
                break;
            case R.id.about_email:
                // EXTRA_EMAIL takes a String array of recipients, hence the one-element array.
                String[] strArr = {getResources().getString(R.string.my_about_email_data)};
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.putExtra("android.intent.extra.EMAIL", strArr);
                intent2.setType("text/plain");
                // This second setType replaces text/plain, so the intent goes out as
                // message/rfc822.
                intent2.setType("message/rfc822");
                try {
                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "no activity for email intent");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting resource 0 removes the background from each child and then from the layout
        // itself.
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.myabout_layout_id);
        for (int i = 0; i < linearLayout2.getChildCount(); i++) {
            linearLayout2.getChildAt(i).setBackgroundResource(0);
        }
        linearLayout2.setBackgroundResource(0);
        Logger.e("MyAbout", "释放内存前");
        // System.gc only requests a collection; the log lines on either side mark before and
        // after.
        System.gc();
        Logger.e("MyAbout", "释放内存后");
    }
}
