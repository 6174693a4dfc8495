/*
 * Shows the download tasks of one comic in a two-column grid and lets the user pause or start them
 * all, select them and delete them. Task data comes from the hosting ComicDownloadActivity.
 * loadTasks drops tasks whose state is 0, records each kept task's position in the activity's list
 * and feeds the result to the adapter. EventBus events switch edit mode, reload, delete or start
 * all, and a connectivity receiver tracks the network type that decides whether starting all first
 * shows a network tips dialog. onAttach must run before onCreate because the receiver is
 * registered through the stored activity.
 */
package com.alretec.reader.comic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.comic.activity.ComicDownloadActivity;
import com.alretec.reader.comic.adapter.ComicDownloadManageAdapter;
import com.alretec.reader.comic.event.ComicEvent;
import com.alretec.reader.comic.config.ComicReaderConstants;
import com.alretec.reader.comic.config.ComicSettings;
import com.alretec.reader.comic.view.dialog.ComicNetWorkTipsDialog;
import com.alretec.reader.db.DownloadDbManager;
import com.alretec.reader.db.model.DownloadTask;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.recyclerview.decoration.GridSpacingItemDecoration;
import com.km.easyhttp.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

import org.geometerplus.android.util.UIUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ComicDownloadManageFragment extends Fragment implements ComicDownloadManageAdapter.OnSelectionChangeListener {

    /**
     * Set in onAttach and cleared in onDetach; the background step of deleteSelected checks it for
     * null before touching the UI.
     */
    private ComicDownloadActivity activity;
    private String comicId;
    private ComicDownloadManageAdapter adapter;
    /**
     * Network type code from NetworkUtil, read when the view is built and refreshed on every
     * connectivity broadcast.
     */
    private int networkType;
    private ConnectivityReceiver networkReceiver;
    /**
     * allTasks is the activity's full list, and validTasks holds only tasks with nonzero state;
     * each valid task keeps its index into allTasks so that selections can map back.
     */
    private ArrayList<DownloadTask> allTasks;
    private ArrayList<DownloadTask> validTasks;
    private ComicNetWorkTipsDialog networkTipsDialog;

    @BindView(R.id.has_data_layout)
    LinearLayout mHasDataLayout;
    @BindView(R.id.empty_data_layout)
    LinearLayout mEmptyDataLayout;
    @BindView(R.id.delete_layout)
    LinearLayout mDeleteLayout;
    @BindView(R.id.download_info)
    TextView mDownloadInfo;
    @BindView(R.id.grid_view)
    RecyclerView mGridView;
    @BindView(R.id.delete_btn)
    Button mDeleteBtn;
    @BindView(R.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.all_control_layout)
    LinearLayout mAllControlLayout;
    @BindView(R.id.all_control_tv)
    TextView mAllControlTextView;

    /**
     * Becomes true only when event 30004 arrives. After that, neither start-all clicks nor network
     * changes trigger the prompt or the automatic pause.
     */
    private boolean allStarted = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // comicId is passed to the adapter and later used as the folder name under the
            // download path.
            comicId = bundle.getString("comic_id");
        }
        // The EventBus registration and the receiver registration are both undone in onDestroy.
        EventBus.getDefault().register(this);

        networkReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.activity.registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.activity.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ComicDownloadActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comic_download_manage, null);
        ButterKnife.bind(this, view);

        int spanCount = 2;
        // Two columns spaced by 10dp converted to pixels; includeEdge is passed as false to the
        // decoration.
        int spacing = DisplayUtils.dp2px(getActivity(), 10.0F);
        boolean includeEdge = false;
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        mGridView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        adapter = new ComicDownloadManageAdapter(this.getActivity(), comicId);
        adapter.setOnSelectionChangeListener(this);

        networkTipsDialog = new ComicNetWorkTipsDialog(getActivity(), 2);

        // The network type is read before loadTasks so that the first start-all click already
        // knows whether to prompt.
        networkType = NetworkUtil.getNetworkType(activity);
        loadTasks();
        return view;
    }

    /**
     * Rebuilds the visible list from the activity on every call, including after a deletion and on
     * event 10001. A null or empty list, and a list where every task has state 0, both end in the
     * empty layout.
     */
    private void loadTasks() {
        allTasks = this.activity.getTasks();
        if (allTasks == null || allTasks.size() == 0) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
            mHasDataLayout.setVisibility(View.GONE);
            mAllControlLayout.setVisibility(View.GONE);
            return;
        }

        // Posted whenever the activity has at least one task, even if every task is filtered out
        // below.
        EventBus.getDefault().post(new ComicEvent(10007));

        validTasks = new ArrayList<>();
        int number = 0;
        long totalSize = 0;

        DownloadTask download;
        for (int i = 0; i < allTasks.size(); i++) {
            download = allTasks.get(i);
            // deleteSelected sets state 0 on deleted tasks; they stay in allTasks but are skipped
            // here.
            if (download.getState() != 0) {
                download.setIndex(i);
                validTasks.add(download);
                ++number;
                // File sizes are stored as strings, parsed as ints and summed into a long; a
                // non-numeric size throws here.
                totalSize += Integer.parseInt(download.getFileSize());
            }
        }

        if (validTasks.size() == 0) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
            mHasDataLayout.setVisibility(View.GONE);
            mAllControlLayout.setVisibility(View.GONE);
            // Detaching the adapter removes cells left over from a previous load.
            mGridView.setAdapter(null);
        } else {
            mEmptyDataLayout.setVisibility(View.GONE);
            mHasDataLayout.setVisibility(View.VISIBLE);
            mAllControlLayout.setVisibility(View.VISIBLE);
            // Each non-empty load resets the label to "全部暂停" (pause all), and allStartOrPause
            // reads that label to pick its branch.
            mAllControlTextView.setText("全部暂停");
            mAllControlTextView.setTextColor(getResources().getColor(R.color.color_999999));

            adapter.setData(validTasks);
            // Passing false keeps existing item views for reuse instead of removing and recycling
            // them.
            mGridView.swapAdapter(adapter, false);
            String info = getString(R.string.comic_download_mng_info);
            // Example: three tasks of 1048576, 2097152 and 524288 bytes give number 3 and 3670016
            // / 1048576 = 3.5 megabytes for the format string.
            info = String.format(info, number, totalSize / (1024f * 1024));
            mDownloadInfo.setText(info);
        }
    }

    @Subscribe
    public void onEventMainThread(ComicEvent event) {
        // Codes 10003 and 10005 act the same: they leave edit mode and reset the labels to "删除"
        // and "全选". deleteSelected posts 10005 when it finishes.
        switch (event.getCode()) {
            case 10002:
                mDeleteLayout.setVisibility(View.VISIBLE);
                adapter.setEditMode(true);
                break;
            case 10003:
                mDeleteLayout.setVisibility(View.GONE);
                adapter.setEditMode(false);
                mDeleteBtn.setText("删除");
                mCancelBtn.setText("全选");
                break;
            case 10005:
                mDeleteLayout.setVisibility(View.GONE);
                adapter.setEditMode(false);
                mDeleteBtn.setText("删除");
                mCancelBtn.setText("全选");
                break;
            case 10004:
                deleteSelected();
                break;
            case 10001:
                loadTasks();
                break;
            // Setting allStarted before starting means later start-all clicks and connectivity
            // changes skip the network prompt.
            case 30004:
                allStarted = true;
                adapter.startAll();
                mAllControlTextView.setText("全部暂停");
                mAllControlTextView.setTextColor(getResources().getColor(R.color.color_999999));
                break;
        }
    }

    @OnClick(R.id.delete_btn)
    void delete() {
        StatisticsUtil.onEvent(getActivity(), "downloadmanage_edit_delete");
        // The activity's delete dialog opens only when tasks exist and at least one is selected.
        // The deletion itself runs in deleteSelected on event 10004.
        if (validTasks == null || validTasks.size() == 0) {
            ToastUtil.show("下载列表为空");
        } else if (adapter.getSelectedCount() == 0) {
            ToastUtil.show("未选择任何任务");
        } else {
            activity.showDeleteDialog();
        }
    }

    @OnClick(R.id.cancel_btn)
    void selectOrCancel() {
        if (validTasks == null || validTasks.size() == 0) {
            ToastUtil.show("下载列表为空");
        } else {
            adapter.toggleSelectAll();
        }
    }

    @OnClick(R.id.all_control_tv)
    void allStartOrPause() {
        // This guard is separate from the debouncing listener the binder installs.
        if (StatisticsUtil.isFastClick(800L)) {
            return;
        }
        // The current label decides the branch. "全部暂停" means the tasks are running, so they are
        // paused and the label switches to "全部开始" (start all).
        if ("全部暂停".equals((String) mAllControlTextView.getText())) {
            StatisticsUtil.onEvent(getActivity(), "downloadmanage_pauseall");
            adapter.pauseAll();
            mAllControlTextView.setText("全部开始");
            mAllControlTextView.setTextColor(getResources().getColor(R.color.app_main_color));
        } else {
            StatisticsUtil.onEvent(getActivity(), "downloadmanage_startall");
            // Example: networkType 1 with allStarted false shows the dialog and leaves the label
            // unchanged. networkType 0 or 5, or any type once allStarted is true, starts all at
            // once.
            boolean hasPrompt = networkType != 5 && networkType != 0 && !allStarted;
            if (hasPrompt) {
                networkTipsDialog.show();
            } else {
                adapter.startAll();
                mAllControlTextView.setText("全部暂停");
                mAllControlTextView.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }
    }

    @Override
    public void updateSelectionCount(int count) {
        // Example: count 3 shows "删除(3)" and turns the select-all button into "取消" (cancel); zero
        // or a negative count restores "删除" and "全选".
        if (count <= 0) {
            mDeleteBtn.setText("删除");
            mCancelBtn.setText("全选");
        } else {
            mDeleteBtn.setText("删除(" + count + ")");
            mCancelBtn.setText("取消");
        }
    }

    /**
     * Deletion runs in two phases. On the calling thread it marks selected tasks with state 0 and
     * collects their existing files. A background task then deletes the files and database rows
     * and returns to the UI thread to reload.
     */
    private void deleteSelected() {
        UIUtil.addLoadingView(getActivity(), "删除中");
        boolean[] selected = this.adapter.getSelectedStates();
        DownloadTask downloadTask;
        final ArrayList<DownloadTask> updateTasks = new ArrayList<DownloadTask>();
        final ArrayList<File> updateFiles = new ArrayList<File>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                // selected is indexed like validTasks, and getIndex maps back to allTasks.
                // Example: allTasks states [0, 1, 2] give validTasks of items 1 and 2, so
                // selected[0] marks allTasks item 1.
                int index = validTasks.get(i).getIndex();
                allTasks.get(index).setState(0);
                downloadTask = allTasks.get(index);
                updateTasks.add(downloadTask);
                // The path is the download root plus comicId as a folder plus the task's file
                // name; only paths that exist are queued for deletion.
                File file = new File(ComicReaderConstants.DOWNLOAD_PATH + comicId + "/" + allTasks.get(index).getFileName());
                if (file.exists()) {
                    updateFiles.add(file);
                }
            }
        }

        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                adapter.resetSelection();
                File file;
                for (int i = 0; i < updateFiles.size(); i++) {
                    file = updateFiles.get(i);
                    // A path may be a directory, which goes through ComicSettings.deleteDirectory
                    // instead of File.delete.
                    if (file.isDirectory()) {
                        ComicSettings.deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
                DownloadDbManager.getInstance().deleteTasks(updateTasks);
                // If the fragment has detached by now, no UI update is posted.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been left since the check above.
                            if (activity == null) {
                                return;
                            }
                            // Writing allTasks back with deleted entries at state 0 lets loadTasks
                            // filter them out; event 10005 then leaves edit mode.
                            activity.setTasks(allTasks);
                            loadTasks();
                            EventBus.getDefault().post(new ComicEvent(10005));
                            UIUtil.removeLoadingView();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called for each connectivity broadcast: it stores the new type and may pause everything.
     */
    private void updateNetworkType(int networkType) {
        this.networkType = networkType;
        tryStartAll();
    }

    private boolean tryStartAll() {
        boolean prompted = false;
        // Uses the same condition as the start-all prompt. When it holds, tasks are paused and the
        // label flips to "全部开始", so the next start-all click shows the prompt.
        boolean hasPrompt = networkType != 5 && networkType != 0 && !allStarted;
        if (hasPrompt) {
            adapter.pauseAll();
            mAllControlTextView.setText("全部开始");
            mAllControlTextView.setTextColor(getResources().getColor(R.color.app_main_color));
            prompted = true;
        }
        return prompted;
    }

    public boolean isTipsDialogShowing() {
        return networkTipsDialog.isShowing();
    }

    public void dismissTipsDialog() {
        if (networkTipsDialog.isShowing()) {
            // hide keeps the dialog instance, and the same instance is shown again by later
            // start-all clicks.
            networkTipsDialog.hide();
        }
    }

    /**
     * Re-reads the network type through getActivity on each connectivity broadcast and hands it to
     * updateNetworkType.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int newNetworkType = NetworkUtil.getNetworkType(getActivity());
                updateNetworkType(newNetworkType);

                switch (newNetworkType) {
                    default:
                        break;
                }
            }
        }
    }
}
