/*
 * Shows the recent-reading list in a tab of RecordActivity, loading records locally and, for
 * logged-in non-tourist users with cloud storage on, syncing and paging them through
 * RecentRecordMod. Server results and broadcasts all arrive on the handler: WHAT_REFRESH_UI and 0
 * reload local records, what 1 branches on arg1, and 2015030617 comes from the adapter after
 * select-all changes. The list is set up after a delay in onCreateView, so adapter stays null
 * until then and most methods check it. Manage mode lets the user select rows and delete them,
 * locking the activity's pager and tab strip meanwhile.
 */
package com.alretec.reader.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.RecentRecord;
import com.alretec.reader.entities.response.RecentRecordRespone;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.RecentRecordUtils;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.RecentRecordMod;
import com.alretec.reader.views.LoadMoreListView;

import java.util.List;

import org.geometerplus.android.util.UIUtil;

public class RecentReadingFragment extends Fragment implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener {
    private RecordActivity activity;
    private LoadMoreListView listView;
    private RecentReadingAdapter adapter;
    /**
     * Becomes the same list object the adapter shows once setRecords has taken it, so selection
     * flags and removals agree on both sides.
     */
    private List<RecentRecord> records;
    private RecentReadingReceiver receiver;

    private LinearLayout bottomLayout;
    private Button deleteButton;
    private Button cancelButton;
    private LinearLayout noDataLayout;
    private Button noDataButton;
    TextView headTitle = null;

    /**
     * page is the last requested server page, starting at 1; pageCount is the page total delivered
     * in arg2.
     */
    private int page = 1;
    private int pageCount = 0;
    /**
     * Set by loadInitialData so the first load runs only once per fragment instance.
     */
    private boolean loaded = false;
    /**
     * total is the server's record count; deletedCount counts rows chosen for deletion and is
     * subtracted from total in the header once, then reset.
     */
    private int total = 0;
    private int deletedCount = 0;

    public static final String FRAGMENT_RECEIVER = "com.alretec.reader.record.RecentReadingFragment.RECEIVER";
    public static final int WHAT_REFRESH_UI = 2016063002;

    View headView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_REFRESH_UI:
                        showLocalRecords();
                        break;
                    case 1:
                        // For what 1, arg1 picks the case: 2016070411 delivers a
                        // RecentRecordRespone in obj with the page count in arg2, 2016070412 shows
                        // loading and requests the current page, 0 only closes the loading view,
                        // and 2016070413 removes selected rows locally.
                        switch (msg.arg1) {
                            case 2016070411:
                                UIUtil.removeLoadingView();
                                pageCount = msg.arg2;
                                total = ((RecentRecordRespone) msg.obj).getTotal();
                                // A page is appended when rows are already held and otherwise
                                // becomes the list, so page 2 lands below page 1.
                                if (records != null && records.size() > 0) {
                                    records.addAll(((RecentRecordRespone) msg.obj).getData());
                                } else {
                                    records = ((RecentRecordRespone) msg.obj).getData();
                                }
                                if (adapter != null && records != null) {
                                    listView.setLoadState(0);
                                    // Shelf membership is recomputed for every held record, not
                                    // only the new page, by looking the book id up in the local
                                    // database.
                                    for (int k = 0; k < records.size(); k++) {
                                        records.get(k).setInShelf(BookInfoMod.getInstance
                                                ().isBookInDB(records.get(k).getB() + ""));
                                    }
                                    updateEmptyView();
                                    updateSelectAllEnabled();
                                    adapter.setRecords(records);
                                    updateHeaderAndFooter();
                                } else {
                                    // Before the list view is set up, the page is dropped and
                                    // local records are shown instead.
                                    showLocalRecords();
                                }
                                break;
                            case 2016070412:
                                UIUtil.addLoadingView(activity, "加载中...");
                                requestPage();
                                break;
                            case 0:
                                UIUtil.removeLoadingView();
                                break;
                            case 2016070413:
                                UIUtil.removeLoadingView();
                                if (adapter != null) {
                                    deleteSelectedLocal();
                                }
                                break;
                        }
                        break;
                    // 0 is also what the receiver sends when a broadcast has no "what" extra.
                    case 0:
                        UIUtil.removeLoadingView();
                        showLocalRecords();
                        break;
                    case 2015030617:
                        refreshDeleteButton();
                        break;
                    default:
                        break;
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RecordActivity) getActivity();
        receiver = new RecentReadingReceiver();
        if (activity != null) {
            // Registered here and unregistered in onDestroy on the same activity.
            activity.registerReceiver(receiver, new IntentFilter(FRAGMENT_RECEIVER));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_reading, null);
        initViews(view);
        // The list is set up after ReaderConstants.softInputDelay milliseconds; until then adapter
        // is null, so toggleManageMode and showLocalRecords do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupListView();
            }
        }, ReaderConstants.softInputDelay);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                StatisticsUtil.logEvent(getActivity(), "readrecord_delete");
                // k counts the current selection for the empty check; deletedCount also grows per
                // selected row and is later subtracted from total in the header.
                int k = 0;
                for (int i = 0; i < adapter.getRecords().size(); i++) {
                    if (adapter.getRecords().get(i).isSelect()) {
                        k++;
                        deletedCount++;
                    }
                }
                if (k == 0) {
                    ToastUtil.show("请先选择图书");
                    return;
                }
                // The activity shows the confirmation prompt; this method deletes nothing itself.
                if (activity != null) {
                    activity.showTip();
                    activity.showTipMessage("是否从最近阅读删除所选书籍？");
                }
                break;
            case R.id.no_data_btn:
                if (activity != null) {
                    StatisticsUtil.logEvent(getActivity(), "readrecord_findbook");
                    activity.returnToWallet();
                }
                break;
            case R.id.cancle_btn:
                if (records == null || records.size() <= 0) {
                    return;
                }
                // The button text holds the toggle state: "全选" means this tap selects all and
                // shows "取消", otherwise every row is deselected; refreshDeleteButton then
                // recomputes both labels.
                if ("全选".equals(cancelButton.getText().toString())) {
                    cancelButton.setText("取消");
                    adapter.selectAll();
                    StatisticsUtil.logEvent(getActivity(), "readrecord_cancleall");
                } else {
                    adapter.deselectAll();
                    cancelButton.setText("全选");
                    StatisticsUtil.logEvent(getActivity(), "readrecord_checkall");
                }
                refreshDeleteButton();
                break;
        }
    }

    /**
     * 切换管理模式
     */
    public void toggleManageMode() {
        if (adapter == null) {
            return;
        }
        // Leaving manage mode clears every selection, restores the "管理" title, hides the bottom
        // bar and re-enables pager and tab strip scrolling; entering shows checkboxes and the
        // bottom bar and locks them so the tab cannot change while selecting.
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            adapter.deselectAll();
            activity.getTitleBarView().getBtnRight().setText("管理");
            bottomLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            refreshDeleteButton();
            activity.getContentPager().setScrollble(true);
            activity.getTabStrip().setScrollbleOrClick(true);
            StatisticsUtil.logEvent(getActivity(), "readrecord_manage");
        } else {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            activity.getTitleBarView().getBtnRight().setText("完成");
            bottomLayout.setVisibility(View.VISIBLE);
            activity.getContentPager().setScrollble(false);
            activity.getTabStrip().setScrollbleOrClick(false);
            StatisticsUtil.logEvent(getActivity(), "readrecord_finish");
        }

    }

    public void updateSelectAllEnabled() {
        if (records == null || activity == null) {
            return;
        }

        // The title bar's right area is enabled only when there are records to manage.
        if (records.size() <= 0) {
            activity.getTitleBarView().getLayoutRight().setEnabled(false);
        } else {
            activity.getTitleBarView().getLayoutRight().setEnabled(true);
        }
    }

    /**
     * 初始化控件
     */
    protected void initViews(View view) {
        //实例化控件
        listView = (LoadMoreListView) view.findViewById(R.id.recent_reading_list);
        bottomLayout = (LinearLayout) view.findViewById(R.id.recent_reading_bottom_layout);
        deleteButton = (Button) view.findViewById(R.id.delete_btn);
        cancelButton = (Button) view.findViewById(R.id.cancle_btn);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        noDataButton = (Button) view.findViewById(R.id.no_data_btn);
    }

    /**
     * 绑定ListView的adapter
     */
    protected void setupListView() {
        if (getActivity() != null) {
            // The header takes list position 0, which the item click listener subtracts.
            headView = getActivity().getLayoutInflater().inflate(R.layout.record_listview_head_item, listView, false);
            headTitle = (TextView) headView.findViewById(R.id.record_listview_head_title);
            headTitle.setVisibility(View.VISIBLE);
            listView.addHeaderView(headView);
            listView.setOnLoadMoreListener(this);
            listView.setHeaderDividersEnabled(true);

            // Starts with nothing selected, so the delete label shows 0 and the toggle reads "全选".
            cancelButton.setText("全选");

            deleteButton.setOnClickListener(this);
            bottomLayout.setVisibility(View.GONE);
            cancelButton.setOnClickListener(this);
            deleteButton.setText(getResources().getString(R.string.delete) + "(" + 0 + ")");

            // Created with no records and this fragment's handler, so the adapter's select-all
            // messages reach refreshDeleteButton.
            adapter = new RecentReadingAdapter(getActivity(), null, handler);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // 减去头部视图的位置
                    int index = i - 1;
                    // Positions shift by one for the header: tapping position 3 toggles records
                    // index 2, and the header gives -1, which fails the check; taps only change
                    // selection in manage mode.
                    if (index >= 0 && records != null && index < records.size()) {
                        if (adapter.isEditMode()) {
                            records.get(index).setSelect(!records.get(index).isSelect());
                            adapter.notifyDataSetChanged();
                            refreshDeleteButton();
                        }
                    }
                }
            });

            noDataButton.setOnClickListener(this);
            // Loads right away only if this fragment's tab is the activity's current one.
            if (activity != null && activity.getCurrentPosition() == 0) {
                loadInitialData();
            }
        }
    }

    /**
     * 加载最近阅读数据
     */
    public void loadInitialData() {
        if (loaded) {
            return;
        }
        loaded = true;
        //判断当前是否登陆且启用了云存储
        if (StatisticsUtil.isLoggedIn() && !StatisticsUtil.isTourist() && StatisticsUtil.isCloudEnabled()) {
            //从本地获取数据
            records = RecentRecordMod.getInstance().loadRecentRecords();
            //如果没有数据请求第一页数据
            if (records != null && records.size() == 0) {
                // With no local records the first server page is requested, and the loading view
                // stays until the handler gets a result.
                UIUtil.addLoadingView(activity, "加载中...");
                requestPage();
            } else {
                //有数据将数据和服务端合并
                RecentRecordMod.getInstance().upLoadRecentRecordDatas(RecentRecordUtils.joinRecords
                        (records), handler);
                // Local records are joined and passed to upLoadRecentRecordDatas with the handler,
                // then the list is emptied so the next delivered page replaces it instead of being
                // appended.
                if (records != null) {
                    records.clear();
                }
            }
        } else {
            //没有登陆，从数据库加载数据展示即可
            showLocalRecords();
        }
    }

    /**
     * 展示本地记录内容
     */
    private void showLocalRecords() {
        if (adapter != null) {
            // Replaces records with a fresh local load, then updates the empty view, title button,
            // adapter and header; setRecords ignores an empty load.
            records = RecentRecordMod.getInstance().loadRecentRecords();
            updateEmptyView();
            updateSelectAllEnabled();
            adapter.setRecords(records);
            updateHeaderAndFooter();
        }
    }


    /**
     * 更新头部书籍数量和底部加载视图
     */
    private void updateHeaderAndFooter() {
        if (listView != null && records != null && records.size() > 0) {
            if (headTitle != null && records != null) {
                if (!StatisticsUtil.isTourist() && StatisticsUtil.isLoggedIn() && StatisticsUtil
                        .isCloudEnabled()) {
                    // With cloud sync the header shows the server total less pending deletions,
                    // e.g. total 30 and deletedCount 2 gives "共28本", and deletedCount returns to
                    // 0; otherwise it counts held rows.
                    headTitle.setText("共" + (total - deletedCount) + "本");
                    deletedCount = 0;
                } else {
                    headTitle.setText("共" + records.size() + "本");
                }
            }

            if (records != null) {
                // The load-more footer appears only with more than one server page and over 20
                // rows held, e.g. pageCount 3 and 40 rows; it is removed before adding so it never
                // appears twice.
                if (pageCount > 1 && records.size() > 20) {
                    listView.removeFooterView(listView.getFooter());
                    listView.addFooterView(listView.getFooter());
                    listView.setFooterDividersEnabled(true);
                } else {
                    listView.removeFooterView(listView.getFooter());
                    listView.setFooterDividersEnabled(false);
                }
            }
        }

    }

    /**
     * 更新空提示界面状态
     */
    private void updateEmptyView() {
        if (noDataLayout == null || records == null) {
            return;
        }
        if (records.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 刷新删除按钮
     */
    private void refreshDeleteButton() {
        int count = 0;
        // Counts selected rows in the adapter's list; "取消" shows only when all records are
        // selected, e.g. 5 of 5, and "全选" otherwise.
        for (int k = 0; k < adapter.getRecords().size(); k++) {
            if (adapter.getRecords().get(k).isSelect()) {
                count++;
            }
        }
        if (count == 0) {
            deleteButton.setText(getResources().getString(R.string.delete) + "(" + 0 + ")");
            cancelButton.setText("全选");
        } else {
            deleteButton.setText(getResources().getString(R.string.delete) + "(" + count + ")");
            if (count == records.size()) {
                cancelButton.setText("取消");
            } else {
                cancelButton.setText("全选");
            }
        }
    }

    /**
     * 删除选中的书籍(删除服务器的数据，然后删除本地数据)
     */
    public void deleteSelected() {
        if (adapter == null || adapter.getRecords() == null) {
            return;
        }
        //判断当前是否登陆，是否启用了云存储
        if (!StatisticsUtil.isTourist() && StatisticsUtil.isCloudEnabled()) {
            //请求服务器接口操作
            UIUtil.addLoadingView(activity, "加载中...");
            // Non-tourist cloud users delete on the server with the selected book ids first; the
            // handler's arg1 2016070413 case then removes the rows locally, while everyone else
            // deletes only locally.
            RecentRecordMod.getInstance().clearSingleAndAllRecentRecord(RecentRecordUtils
                    .selectedBookIds(adapter.getRecords()), handler);
        } else {
            //只删除本地数据
            deleteSelectedLocal();
        }
    }

    /**
     * 删除本地存储的数据
     */
    private void deleteSelectedLocal() {
        if (records != null && adapter != null) {
            // records is pointed at the adapter's own list, so removals change the shown rows
            // directly.
            List<RecentRecord> list = adapter.getRecords();
            records = list;
            for (int k = 0; k < list.size(); k++) {
                RecentRecord item = list.get(k);
                if (item.isSelect()) {
                    // After removing index k the next item shifts into k, so k is decremented to
                    // check it again; e.g. [A*, B*, C] removes A, then B, and keeps C.
                    records.remove(k);
                    RecentRecordMod.getInstance().deleteRecentRecordByBookIdAndType(item.getB(), item.getBookType());
                    k--;
                }
            }
            //更新空内容显示视图
            updateEmptyView();
            updateSelectAllEnabled();
            adapter.setRecords(records);//设置显示数据
            if (listView != null) {
                listView.setSelection(0);
            }
            //删除之后判断当前列表书籍数量是否为0，是否需要更新选择按钮状态
            if (records.size() == 0) {
                adapter.setEditMode(false);
                activity.getTitleBarView().getBtnRight().setText("管理");
                adapter.deselectAll();
                bottomLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                refreshDeleteButton();
                activity.getContentPager().setScrollble(true);
                activity.getTabStrip().setScrollbleOrClick(true);
            }
        }
        // Runs even when nothing was removed, refreshing the button labels and header.
        refreshDeleteButton();
        updateHeaderAndFooter();
    }

    /**
     * 获取adapter
     */
    public RecentReadingAdapter getAdapter() {
        return adapter;
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Requests the next page while pages remain, e.g. page 1 of 3 becomes 2; once page reaches
        // pageCount, or pageCount is smaller, the list's load state is set to 1 and nothing is
        // requested.
        if (pageCount > page) {
            page = page + 1;
            requestPage();
        } else if (pageCount == page) {
            listView.setLoadState(1);
        } else {
            listView.setLoadState(1);
        }
    }

    /**
     * 请求当前页
     */
    private void requestPage() {
        // The result comes back through the handler passed here.
        RecentRecordMod.getInstance().downLoadRecentRecordDatas(page, handler);
    }

    /**
     * 接受广播相应
     */
    public class RecentReadingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The "what" extra becomes the handler message code, defaulting to 0, which
                // reloads local records.
                int what = intent.getIntExtra("what", 0);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(what));
                }
            }
        }
    }
}
