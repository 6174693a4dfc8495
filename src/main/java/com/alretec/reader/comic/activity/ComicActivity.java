/*
 * Hosts the comic reader: it takes a book from the launching intent, puts a ComicReaderFragment
 * into the reader container with a ComicBuyPresenterImpl wired to it, and owns the toolbars, the
 * more-menu popup and a brightness overlay. Button handlers reach it through Butterknife bindings
 * and the popup's click listener, and several of them hide the fragment's menu before opening the
 * catalog, settings or brightness view. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy keeps the battery icon, network label and clock current and forwards
 * network changes to the fragment. Orientation follows ComicSettings at start and the screen
 * switch buttons afterwards, with the matching bottom toolbar shown.
 */
package com.alretec.reader.comic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.comic.event.ComicEvent;
import com.alretec.reader.comic.config.ComicReaderConstants;
import com.alretec.reader.comic.config.ComicSettings;
import com.alretec.reader.comic.presenter.ComicBuyPresenterImpl;
import com.alretec.reader.comic.model.ComicModel;
import com.alretec.reader.comic.fragment.ComicReaderFragment;
import com.alretec.reader.comic.view.BrightnessView;
import com.alretec.reader.comic.view.MenuPopup;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.models.ReadTimeMod;
import com.km.easyhttp.util.NetworkUtil;

/**
 * <p>
 *     漫画阅读页
 * </p>
 */

public class ComicActivity extends FragmentActivity implements View.OnClickListener{

    private static final String TAG = "ComicActivity";

    //Extra 书籍信息
    private BaseBook book;

    // Extra key 书籍ID
    public static final String KEY_COMIC_ID = "comic_id";

    // Extra key 章节ID
    public static final String KEY_CHAPTER_ID = "chapter_id";

    @BindView(R.id.fl_main_content)
    RelativeLayout mMainContent;

    /**
     * Delay in milliseconds between a brightness button tap and the overlay being added and shown.
     */
    private static final int BRIGHTNESS_POPUP_DELAY = 300;

    /**
     * Set from the book in loadIntent and passed to the catalog, settings, detail, comment and
     * download pages; it keeps its earlier value, null at first, when an intent carries no book.
     */
    private String comicId;//书籍ID
    private String chapterId;//章节ID

    //漫画阅读fragment
    private ComicReaderFragment readerFragment;

    //屏幕亮度调节视图
    private BrightnessView brightnessView;

    @BindView(R.id.menu_bottom)
    LinearLayout mVerticalBottom;

    @BindView(R.id.menu_horizontal_bottom)
    LinearLayout mHorizontalBottom;

    @BindView(R.id.battery)
    ImageView mBattery;

    @BindView(R.id.tv_net_state)
    TextView mNetState;

    @BindView(R.id.tv_time)
    TextView mTimeTv;

    private ConnectivityManager connectivityManager;

    private ComicBuyPresenterImpl presenter;

    private StatusReceiver statusReceiver;

    //更多菜单按钮
    @BindView(R.id.read_title_more)
    RelativeLayout mMenuMore;

    //更多菜单视图
    private MenuPopup menuPopup;

    //是否是竖屏模式
    private boolean portraitMode = true;


    /**
     * Order matters: requestWindowFeature has to run before setContentView, binding has to precede
     * the receiver because its callbacks write to the bound battery, network and time views, and
     * updateOrientation needs the bound toolbars.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_comic);
        ButterKnife.bind(this);
        // Battery change is a sticky broadcast, so the receiver gets the current level right after
        // registering instead of waiting for the next change.
        registerStatusReceiver();
        loadIntent(getIntent());
        initMenuPopup();
        updateOrientation();
        // Shows the clock at once; after this, minute ticks handled by the receiver refresh it.
        updateTime();
    }


    /**
     * Reloads with the new intent, which replaces the fragment and presenter; the receiver, popup
     * and orientation set up in onCreate stay as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }


    /**
     * 1.创建的时候
     * 2.有新Intent的时候，都需要执行该方法；
     * 3.根据book信息，获取漫画ID和当前章节ID
     * 4；初始化MVP，展示ReaderFragment
     */
    private void loadIntent(Intent intent) {
        // A missing extra leaves book null; the fragment is still created with null, and comicId
        // and chapterId keep their earlier values.
        book = (BaseBook) intent.getSerializableExtra("comic_book");
        if (book != null) {
            comicId = book.getId() + "";
            chapterId = book.getChapterID();
        }
        // Each call builds a fresh fragment and presenter, and showFragment swaps out whatever
        // fragment was in the container.
        readerFragment = ComicReaderFragment.newInstance(book);
        presenter = new ComicBuyPresenterImpl(new ComicModel(), readerFragment);
        showFragment(readerFragment);
    }


    /**
     * 注册状态广播
     */
    private void registerStatusReceiver() {
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(statusReceiver, filter);
    }


    /**
     * 初始化更多菜单
     */
    private void initMenuPopup() {
        // The activity itself is the popup's click listener, so taps on menu items arrive in
        // onClick.
        menuPopup = new MenuPopup(this);
        menuPopup.setOnMenuClickListener(this);
    }


    /**
     * 根据当前的屏幕方向，更新外部视图（工具栏）的显示
     */
    private void updateOrientation() {
        // The toolbars change only when the requested orientation has to change; when it already
        // matches, their visibility is left as it was, for example from a previous changeScreen.
        if (ComicSettings.isPortraitMode(getApplicationContext())) {
            // 竖屏模式
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                //true：需要切换屏幕
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mHorizontalBottom.setVisibility(View.GONE);
                mVerticalBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mVerticalBottom.setVisibility(View.GONE);
                mHorizontalBottom.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Posts the same ComicEvent code 40001 as onBack and the exit path of onBackPressed, and
     * pauses the read-time tracking that onResume starts again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.startActivityTransitionTimer();
        EventBus.getDefault().post(new ComicEvent(40001));
        ReadTimeMod.getInstance().onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.stopActivityTransitionTimer();
        ReadTimeMod.getInstance().onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //阅读器是竖屏模式
        portraitMode = getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Only a portrait or landscape configuration reaches the fragment; other orientation
        // values are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            readerFragment.onOrientationChanged(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            readerFragment.onOrientationChanged(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the one gotoSettings uses; only result code 1001 makes the fragment
        // refresh, and any other result is ignored.
        if (1000 == requestCode
                && 1001 == resultCode) {
            if (readerFragment != null) {
                readerFragment.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Statistics, the read-time push and unregistering the receiver happen in cleanUp, pairing
        // with registerStatusReceiver in onCreate.
        cleanUp();
    }
    @Override
    public void onBackPressed() {
        // The first matching case consumes back: an open dialog (which posts ComicEvent 30005 only
        // when it is the network tips dialog and otherwise does nothing), then the fragment menu,
        // then the brightness overlay, then an exit prompt when the presenter refuses exit; only
        // when none applies is ComicEvent 40001 posted and the activity finished.
        if (readerFragment.getDialogManager() != null && readerFragment.getDialogManager().isShowing()) {
            if ("ComicNetWorkTipsDialog".equals(readerFragment.getDialogManager().getCurrentDialog().getDialogTag())) {
                EventBus.getDefault().post(new ComicEvent(30005));
            }
        } else if(null != readerFragment && ! readerFragment.isMenuHidden()) {
            readerFragment.setMenuHidden(true);
        } else if(null != brightnessView && brightnessView.isShowing()) {
            brightnessView.hide();
        } else if(! presenter.canExit()) {
            readerFragment.showExitPrompt();
        } else {
            EventBus.getDefault().post(new ComicEvent(40001));
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        // The popup is dismissed for every click, including ids the switch below does not handle.
        if (menuPopup != null) {
            menuPopup.dismissMenu();
        }
        switch (v.getId()) {
            case R.id.ll_comic_detail:
                StatisticsUtil.onEvent(this, "cartoonread_bookdetails");
                StatisticsUtil.openBookDetail(this, comicId, "4");
                break;
            case R.id.ll_comic_comment:
                StatisticsUtil.onEvent(this, "cartoonread_bookarea");
                StatisticsUtil.openBookComment(this, comicId, "4");
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.read_title_left_arrow)
    public void onBack() {
        // Posts the same event as the exit path of onBackPressed but skips its dialog, menu and
        // exit-prompt checks.
        EventBus.getDefault().post(new ComicEvent(40001));
        finish();
    }

    /**
     * 打开漫画目录页
     */
    @OnClick({R.id.comic_directory, R.id.comic_horizontal_directory})
    public void gotoDirectory() {
        StatisticsUtil.onEvent(this, "cartoonread_catalog");
        hideMenus();
        Intent intent = new Intent(this, ComicCatalogActivity.class);
        intent.putExtra(ComicActivity.KEY_COMIC_ID, comicId);
        intent.putExtra("comic_book", book);
        // Sends the fragment's current chapter rather than the chapterId field taken from the
        // book, or an empty string when there is no fragment.
        intent.putExtra(ComicActivity.KEY_CHAPTER_ID, readerFragment != null ? readerFragment.getCurrentChapterId() : "");
        startActivity(intent);
    }

    /**
     * 打开屏幕亮度调节视图
     */
    @OnClick({R.id.comic_brightness,R.id.comic_horizontal_brightness})
    public void showBirghtnessPop() {
        StatisticsUtil.onEvent(this, "cartoonread_brightness");
        hideMenus();
        // The overlay is created once and reused; a reused one is detached here and re-added
        // below, so it ends up as the last child of mMainContent and draws over the others.
        if (null != brightnessView) {
            mMainContent.removeView(brightnessView);
        } else {
            brightnessView = new BrightnessView(this);
            brightnessView.setActivity(this);
        }

        // Adding and showing wait BRIGHTNESS_POPUP_DELAY (300 ms); the new Handler uses the
        // calling thread's looper, which is the main thread for a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                brightnessView.setLayoutParams(params);
                // Skips addView while the overlay still has a parent, since addView throws for a
                // view that already has one; for example, two taps within 300 ms post two
                // runnables and only the first one adds it.
                if (brightnessView.getParent() == null) {
                    mMainContent.addView(brightnessView);
                }
                brightnessView.show();
            }
        }, BRIGHTNESS_POPUP_DELAY);

    }

    /**
     * 根据当前屏幕方向，调整为相反方向
     */
    @OnClick({R.id.comic_horizontal_vertical_screen, R.id.comic_horizontal_change_screen})
    public void changeScreen() {
        // Toggles on the requested orientation: landscape switches to portrait, and any other
        // value (portrait or unspecified) switches to landscape; both branches store and apply
        // SCROLL_MODE and swap which bottom toolbar is visible.
        if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == getRequestedOrientation()) {
            StatisticsUtil.onEvent(this, "cartoonread_vertical");
            ComicSettings.saveScrollMode(getApplicationContext(), ComicReaderConstants.ScrollMode.SCROLL_MODE);
            readerFragment.setScrollMode(ComicReaderConstants.ScrollMode.SCROLL_MODE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVerticalBottom.setVisibility(View.VISIBLE);
            mHorizontalBottom.setVisibility(View.GONE);
        } else {
            StatisticsUtil.onEvent(this, "cartoonread_horizontal");
            ComicSettings.saveScrollMode(getApplicationContext(), ComicReaderConstants.ScrollMode.SCROLL_MODE);
            readerFragment.setScrollMode(ComicReaderConstants.ScrollMode.SCROLL_MODE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mVerticalBottom.setVisibility(View.GONE);
            mHorizontalBottom.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 打开漫画设置页
     */
    @OnClick({R.id.comic_other_setting,R.id.comic_horizontal_other_setting})
    public void gotoSettings() {
        StatisticsUtil.onEvent(this, "cartoonread_set");
        hideMenus();
        Intent intent = new Intent(this,ComicSettingActivity.class);
        intent.putExtra(ComicActivity.KEY_COMIC_ID,comicId);
        // Request code 1000 is the value onActivityResult checks before refreshing the fragment.
        startActivityForResult(intent,1000);
    }

    /**
     * 菜单列表展示
     */
    @OnClick(R.id.read_title_more)
    public void handleMenuList() {
        StatisticsUtil.onEvent(this,"cartoonread_more");
        // Passes offsets of -78 dp and 10 dp relative to mMenuMore, converted to pixels for the
        // device density.
        menuPopup.showMenu(mMenuMore,
                -DisplayUtils.dp2px(MainApplication.getContext(), 78.0F),
                DisplayUtils.dp2px(MainApplication.getContext(), 10.0F));
    }

    /**
     * 点击下载的处理事件
     */
    @OnClick(R.id.read_title_download)
    public void onClickDownload() {
        StatisticsUtil.onEvent(this, "cartoonread_download");
        StatisticsUtil.openComicDownload(this, comicId, "comic_src_reader");
    }

    /**
     * 切换视图
     */
    public void showFragment(Fragment fragment) {
        // replace removes any fragment already in reader_container before adding this one; commit
        // schedules the change instead of running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.reader_container, fragment).commit();
    }

    /**
     * 判断更多菜单是否展示
     * @return 展示为true，隐藏为false
     */
    public boolean isMenuShowing() {
        // Returns false before initMenuPopup has run, as well as when the popup is closed.
        return null != menuPopup && menuPopup.isShowing();
    }


    /**
     * 隐藏菜单和工具栏
     */
    public void hideMenus() {
        // Acts only when the fragment exists and its menu is showing, so repeated calls do
        // nothing.
        if(null != readerFragment && ! readerFragment.isMenuHidden()){
            readerFragment.setMenuHidden(true);
        }
    }

    public boolean isPortrait() {
        // Set in onConfigurationChanged; it stays true until the first configuration change
        // arrives.
        return portraitMode;
    }
    public ComicReaderFragment getReaderFragment() {
        return readerFragment;
    }

    public BaseBook getBook() {
        return book;
    }

    /**
     * 清除阅读器相关内容
     */
    private void cleanUp() {
        // Called only from onDestroy, so the receiver registered once in onCreate is unregistered
        // once.
        StatisticsUtil.onReaderDestroy(this);
        ReadTimeMod.getInstance().pushReadTimeAsync(true);
        unregisterReceiver(statusReceiver);
    }

    // 更新显示的当前时间
    private void updateTime() {
        // The pattern gives 24-hour hours and minutes, for example 14:05.
        mTimeTv.setText(StatisticsUtil.formatCurrentTime("HH:mm"));
    }

    /**
     * 接收状态信息广播
     */
    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                //获取当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                //电量的百分比
                int percent = level * 100 / scale;
                // Bands of ten with an inclusive upper bound: 91 to 100 shows ten, 81 to 90 shows
                // nine, down to 11 to 20 showing two; 10 or below, and anything above 100, falls
                // through to ic_bettery_one.
                if (percent > 90 && percent <= 100) {
                    mBattery.setImageResource(R.drawable.ic_bettery_ten);
                } else if (percent > 80 && percent <= 90) {
                    mBattery.setImageResource(R.drawable.ic_bettery_nine);
                } else if (percent > 70 && percent <= 80) {
                    mBattery.setImageResource(R.drawable.ic_bettery_eight);
                } else if (percent > 60 && percent <= 70) {
                    mBattery.setImageResource(R.drawable.ic_bettery_seven);
                } else if (percent > 50 && percent <= 60) {
                    mBattery.setImageResource(R.drawable.ic_bettery_six);
                } else if (percent > 40 && percent <= 50) {
                    mBattery.setImageResource(R.drawable.ic_bettery_five);
                } else if (percent > 30 && percent <= 40) {
                    mBattery.setImageResource(R.drawable.ic_bettery_four);
                } else if (percent > 20 && percent <= 30) {
                    mBattery.setImageResource(R.drawable.ic_bettery_three);
                } else if (percent > 10 && percent <= 20) {
                    mBattery.setImageResource(R.drawable.ic_bettery_two);
                } else {
                    mBattery.setImageResource(R.drawable.ic_bettery_one);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {// 当前网络环境发生变化时,调用
                // Type 0 clears the label and 1 to 5 each set a text; any other value leaves the
                // previous label, though the fragment is still notified below.
                int type = NetworkUtil.getNetworkType(ComicActivity.this);
                switch (type) {
                    case 0://无网络
                        mNetState.setText("");
                        break;
                    case 1:
                        mNetState.setText("WAP");
                        break;
                    case 2:
                        mNetState.setText("2G");
                        break;

                    case 3:
                        mNetState.setText("3G");
                        break;

                    case 4:
                        mNetState.setText("4G");
                        break;
                    case 5:
                        mNetState.setText("WIFI");
                        break;
                }
                readerFragment.onNetworkChanged(type);
            }else if(Intent.ACTION_TIME_TICK.equals(intent.getAction())){
                // ACTION_TIME_TICK arrives once a minute, which keeps the clock first set in
                // onCreate current.
                updateTime();
            }
        }
    }
}
