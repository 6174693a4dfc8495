/*
 * Shows a discovery list of panels and banners in a pull-to-refresh layout, seeded from cached
 * data when a cache exists. onCreate reads the cache and registers on the event bus. loadData then
 * either shows the cache and refreshes under the spinner, or loads with the full status view.
 * loadList's mode decides whether the result drives the status view or only stops the spinner. The
 * adapter reports item clicks and its banner back here, and the banner is kept so that
 * onBackground and onForeground can stop and restart its turning. Coming to the foreground also
 * rechecks task status.
 */
package com.alretec.reader.frgt.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.adapter.user.DiscoveryAdapter;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.callback.DiscoveryCallback;
import com.alretec.reader.entities.DiscoveryEntity;
import com.alretec.reader.entities.DiscoveryItemEntity;
import com.alretec.reader.entities.response.TaskCheckResponse;
import com.alretec.reader.status.StatusCode;
import com.alretec.reader.frgt.BaseFragment;
import com.alretec.reader.models.DiscoveryMod;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.banner.ConvenientBanner;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.km.easyhttp.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoveryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DiscoveryAdapter.DiscoveryItemListener {
    private static final String TAG = "DiscoveryFragment";
    private static DiscoveryFragment instance = null;
    /**
     * These are the loadList modes: NORMAL drives the status view, while LOADING and REFRESH only
     * stop the spinner when the request ends.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_LOADING = 1;
    private static final int MODE_REFRESH = 2;
    @BindView(R.id.list)
    RecyclerView mListView;
    @BindView(R.id.swipe)
    Base2345SwipeRefreshLayout mSwipeView;
    private DiscoveryAdapter adapter;

    /**
     * Number of banner pages reported by the adapter; turning is started or stopped only when it
     * is above one.
     */
    private int bannerCount;

    /**
     * When non-null, this lets loadData show content before the network answers.
     */
    private DiscoveryEntity cachedEntity;
    private ConvenientBanner banner;

    /**
     * Lazily creates one shared fragment and hands back that same instance until it is destroyed.
     */
    public static DiscoveryFragment getInstance() {
        if (instance == null) {
            instance = new DiscoveryFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is read once here and is not updated when loadList later succeeds.
        cachedEntity = DiscoveryMod.getInstance().getCacheData();
        // Paired with the unregister in onDestroy; StatusCode events arrive through
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it still points to this instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_right_discovery, null);
        ButterKnife.bind(this, view);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DiscoveryAdapter(getActivity());
        mListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 1));
        mListView.setAdapter(adapter);
        // The listener lets the adapter call onItemClick, onItemViewClick and onBannerReady here.
        adapter.setItemListener(this);
        mSwipeView.setOnRefreshListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        // With a cache, the list shows at once and the request runs as MODE_LOADING under the
        // spinner, so a failure keeps the cached content; without one, MODE_NORMAL lets the status
        // view show error or success.
        if (hasCache()) {
            adapter.setData(cachedEntity.getPanel(), cachedEntity.getBanner());
            mSwipeView.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeView.setRefreshing(true);
                    loadList(MODE_LOADING);
                }
            });
        } else {
            loadList(MODE_NORMAL);
        }
    }

    @Override
    protected boolean hasCache() {
        return cachedEntity != null;
    }

    @Override
    protected String getTitle() {
        return getActivity().getResources().getString(R.string.found_main);
    }

    private void loadList(final int mode) {
        DiscoveryMod.getInstance().getDiscoveryList(new DiscoveryCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (mode == MODE_NORMAL) {
                    setStatus(StatusView.Status.ERROR);
                }
            }

            @Override
            public void onFinish() {
                // NORMAL never started the spinner, so only the other two modes stop it.
                if (mode == MODE_REFRESH || mode == MODE_LOADING) {
                    mSwipeView.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(Object cacheData) {
                if (mode == MODE_NORMAL) {
                    setStatus(StatusView.Status.SUCCEED);
                }
                DiscoveryEntity entity = (DiscoveryEntity) cacheData;
                // A null result leaves the current list unchanged, although in NORMAL mode the
                // status has already been set to success.
                if (entity != null) {
                    adapter.setData(entity.getPanel(), entity.getBanner());
                }
            }
        });
    }

    private void loadTaskStatus() {
        ApiClient.checkTask(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((TaskCheckResponse) o);
            }

            // A missing response, missing data, or a count that is not an integer leaves the task
            // status as it was.
            public void handleResponse(TaskCheckResponse response) {
                if (response == null) {
                    return;
                }
                TaskCheckResponse.Data data = response.getData();
                if (data == null) {
                    return;
                }
                int result;
                try {
                    result = Integer.parseInt(data.getCount());
                } catch (NumberFormatException e) {
                    return;
                }
                // For example, count "3" sets task status 0, while "0" or "-1" sets 1;
                // notifyDataSetChanged then redraws the rows.
                if (result > 0) {
                    // adapter stays null until createView has run, so the update is skipped before
                    // that.
                    if (adapter != null) {
                        adapter.setTaskStatus(0);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (adapter != null) {
                        adapter.setTaskStatus(1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    @Override
    public void onRefresh() {
        loadList(MODE_REFRESH);
    }

    @Override
    public void onBackground() {
        Logger.log(TAG, "onBackground called");
        // Turning is left alone when there is no banner, no pager, a hidden banner, or a single
        // page.
        if (null != banner && null != banner.getViewPager() && banner.getVisibility() == View.VISIBLE && bannerCount > 1) {
            Logger.log(TAG, "stopTurning called");
            banner.stopTurning();
        }
    }

    @Override
    public void onForeground() {
        Logger.log(TAG, "onForground called");
        if (null != banner && null != banner.getViewPager() && banner.getVisibility() == View.VISIBLE && bannerCount > 1) {
            Logger.log(TAG, "startTurning called");
            banner.startTurning(3000L);
        }
        // Task status is rechecked on every return to the foreground, whatever the banner state.
        loadTaskStatus();
    }

    @Override
    public void onItemClick(DiscoveryItemEntity entity) {
        // Null entries, and clicks that isFastClick rejects with its 500 ms argument, are ignored
        // before any event is logged or item opened.
        if (entity == null || StatisticsUtil.isFastClick(500L)) {
            return;
        }
        StatisticsUtil.onEvent(getActivity(), entity.getStatistics());
        openItem(entity);
    }

    @Override
    public void onItemViewClick(View view, DiscoveryItemEntity entity) {
        if (entity == null || StatisticsUtil.isFastClick(500L)) {
            return;
        }
        // Unlike onItemClick, the event name is the found string followed by the item title, not
        // the entity's own statistics value.
        StatisticsUtil.onEvent(getActivity(), getActivity().getResources().getString(R.string.found) + entity.getTitle());
        openItem(entity);
    }

    @Override
    public void onBannerReady(ConvenientBanner banner, int bannerCount) {
        this.banner = banner;
        this.bannerCount = bannerCount;
        // bannerCount is stored in every case, but the view is sized and registered only when a
        // banner with at least one page exists and the fragment is attached.
        if (this.banner != null && this.bannerCount > 0 && isAdded() && getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Banner height is 7/24 of the screen width.
            int bannerHeight = dm.widthPixels * 7 / 24;
            // For example, a 1080 px wide screen gives 1080 * 7 / 24 = 315 px, and integer
            // division rounds down.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
            this.banner.setLayoutParams(layoutParams);

            ((MainActivity) getActivity()).addIgnoredView(this.banner);
            this.banner.setIgnoreSwipeView(mSwipeView);
        }
    }

    private void openItem(DiscoveryItemEntity entity) {
        if (entity == null) {
            return;
        }
        String link = entity.getLink();
        int param = entity.getParam();
        int type = entity.getType();
        // Web links open through openWebLink, and anything else goes to openLink with the entity's
        // param and type.
        if (StatisticsUtil.isWebLink(link)) {
            StatisticsUtil.openWebLink(getActivity(), link);
        } else {
            StatisticsUtil.openLink(getActivity(), link, param, type);
        }
    }

    @Subscribe
    public void onEventMainThread(StatusCode event) {
        // Only 60001 is handled: it reloads with mode 0, which is MODE_NORMAL, so the status view
        // shows the result.
        switch (event.getValue()) {
            case 60001:
                loadList(0);
                break;
        }
    }
}
