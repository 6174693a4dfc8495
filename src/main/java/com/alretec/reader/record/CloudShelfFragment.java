/*
 * Shows the user's cloud shelf inside RecordActivity, loads it from the server, and lets the user
 * select and delete entries. initListView wires the list and adapter. When the activity's current
 * position is 1, it also calls loadCloudBooks, which fetches the shelf through ApiClient and
 * merges three response groups into books, the list shared with the adapter. toggleEditMode
 * switches edit mode. Row clicks and select-all update the adapter's checkedStates and editCount
 * together. deleteSelectedBooks sends the selected ids to the server, grouped by type, and removes
 * those books locally once the server confirms. A receiver registered in onCreate and unregistered
 * in onDestroy reloads the list when the adapter adds a book.
 */
package com.alretec.reader.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.Tushu;
import com.alretec.reader.entities.response.CloudShelfRespone;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.CloudBookMod;
import com.google.gson.Gson;
import com.km.easyhttp.callback.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.util.UIUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读记录页--> 云书架fragment
 */
public class CloudShelfFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    private LinearLayout bottomLayout;
    private LinearLayout noDataLayout;
    private Button deleteBtn;
    private Button cancelBtn;
    private Button noDataBtn;
    /**
     * Cast from getActivity in onCreate. Title bar, pager and tab strip access all go through it.
     */
    private RecordActivity activity;
    private CloudShelfAdapter adapter;

    /**
     * Number of rows currently checked. Row clicks, select-all and deletion keep it in step with
     * checkedStates, and it alone drives the button labels.
     */
    private int editCount = 0;
    /**
     * Makes loadCloudBooks do its work once per fragment instance. Any later call does nothing.
     */
    private boolean loaded = false;

    private SharedPreferences prefs;

    private CloudShelfReceiver receiver;
    /**
     * The same list instance handed to the adapter. Fetched books are appended to it in place. The
     * cache path and the receiver replace the reference instead, so they also call
     * adapter.setBooks.
     */
    private List<BaseBook> books = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (RecordActivity) getActivity();

        receiver = new CloudShelfReceiver();

        // Registered on the activity so the adapter's broadcast reaches this fragment. onDestroy
        // unregisters it on the same activity.
        if (activity != null) {
            // 注册云书架广播接收器
            activity.registerReceiver(receiver, new IntentFilter("com.alretec.reader.record.CloudShelfFragment.RECEIVER"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_cloud_shelf, null);

        // The order matters: initListView uses the views that initViews looks up.
        initViews(contentView);
        initListView();

        return contentView;
    }

    /**
     * 编辑模式切换
     */
    public void toggleEditMode() {
        // Leaving edit mode: the fresh map clears every checkbox and, through setCheckedStates,
        // redraws rows with the checkbox hidden, so no separate notify is needed here.
        if (adapter != null) {
            if (adapter.isEditMode()) {
                adapter.setEditMode(false);
                activity.getTitleBarView().getBtnRight().setText("管理");
                bottomLayout.setVisibility(View.GONE);
                adapter.setCheckedStates(new HashMap<Integer, Boolean>());
                editCount = 0;
                updateDeleteButtons();

                // 阅读记录页可滑动
                activity.getContentPager().setScrollble(true);
                activity.getTabStrip().setScrollbleOrClick(true);
                StatisticsUtil.onEvent(getActivity(), "云书架_管理");
            } else {
                adapter.setEditMode(true);
                // The explicit notify is needed on entry because setEditMode alone does not
                // redraw.
                adapter.notifyDataSetChanged();
                activity.getTitleBarView().getBtnRight().setText("完成");
                bottomLayout.setVisibility(View.VISIBLE);

                // 阅读记录页不可滑动
                activity.getContentPager().setScrollble(false);
                activity.getTabStrip().setScrollbleOrClick(false);
                StatisticsUtil.onEvent(getActivity(), "云书架_完成");
            }
        }
    }

    /**
     * 当书籍数量变化的时候，更新管理状态
     */
    public void updateRightEnabled() {
        // The right title-bar area is enabled only when there is at least one book. Nothing
        // changes if the list or the activity is missing.
        if (books == null || activity == null) {
            return;
        }

        if (books.size() <= 0) {
            activity.getTitleBarView().getLayoutRight().setEnabled(false);
        } else {
            activity.getTitleBarView().getLayoutRight().setEnabled(true);
        }
    }

    /**
     * 初始化view
     */
    protected void initViews(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.cloud_shelf_list);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.cloud_shelf_bottom_layout);
        deleteBtn = (Button) contentView.findViewById(R.id.delete_btn);
        cancelBtn = (Button) contentView.findViewById(R.id.cancle_btn);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.no_data_layout);
        TextView mNoDataTv = (TextView) contentView.findViewById(R.id.no_data_tv);
        noDataBtn = (Button) contentView.findViewById(R.id.no_data_btn);
    }

    protected void initListView() {
        headerView = getActivity().getLayoutInflater().inflate(R.layout.record_listview_head_item, listView, false);
        headerTitle = (TextView) headerView.findViewById(R.id.record_listview_head_title);

        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);

        // The header takes list position 0, so adapter index = list position − 1, as used in
        // onItemClick.
        listView.setHeaderDividersEnabled(true);

        cancelBtn.setText("全选");
        deleteBtn.setOnClickListener(this);
        bottomLayout.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(this);
        deleteBtn.setText(getResources().getString(R.string.delete) + "(" + 0 + ")");

        // The adapter receives the books list itself, not a copy made here.
        adapter = new CloudShelfAdapter(activity, books);
        listView.setAdapter(adapter);
        noDataBtn.setOnClickListener(this);

        HashMap<String, Boolean> checkedMap = new HashMap<>();
        List<BaseBook> presentBooks = BookInfoMod.getInstance().queryBooksFromDB();

        if (presentBooks != null && presentBooks.size() > 0) {
            // 标记出哪些书籍已经在书架中，ID + 书籍类型
            for (int i = 0; i < presentBooks.size(); i++) {
                // A null type is defaulted to "0" in the queried objects so the key matches the id
                // + "_" + type form the adapter writes. For example, id 7 with no type gives
                // "7_0".
                if (presentBooks.get(i).getBookType() == null) {
                    presentBooks.get(i).setBookType("0");
                }
                checkedMap.put(presentBooks.get(i).getId() + "_" + presentBooks.get(i).getBookType(), true);
            }
            // The map is set only when the database returned books. Otherwise the adapter's map
            // stays null.
            adapter.setCheckedMap(checkedMap);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean checked = false;

                // 去掉列表头部后的位置
                position--;

                if (position < 0 || !adapter.isEditMode()) {
                    return;
                }

                HashMap<Integer, Boolean> checkedStates = adapter.getCheckedStates();

                // A missing entry means the row is unchecked.
                if (checkedStates != null && checkedStates.get(position) != null) {
                    checked = checkedStates.get(position);
                }

                // 编辑状态数量
                if (!checked) {
                    editCount++;
                } else {
                    editCount--;
                }

                // updateDeleteButtons reads only editCount, so it can run before the map is
                // written.
                updateDeleteButtons();

                if (checkedStates != null) {
                    checkedStates.put(position, !checked);
                    // Passing the same map back forces the redraw that shows the toggled checkbox.
                    adapter.setCheckedStates(checkedStates);
                }
            }
        });

        // Loading starts here only at position 1. Otherwise it waits for an outside call to the
        // public loadCloudBooks.
        if (activity != null && activity.getCurrentPosition() == 1) {
            loadCloudBooks();
        }
    }

    public void loadCloudBooks() {
        if (!loaded) {
            // The flag is set before the request, so a failed fetch is not repeated by a later
            // call.
            loaded = true;
            if (shouldRefresh()) {
                fetchCloudShelf();
            } else {
                books = CloudBookMod.getInstance().getCloudBooks();

                if (books.size() == 0) {
                    showEmptyView();
                    updateRightEnabled();
                } else {
                    updateCountText();
                    updateRightEnabled();
                    adapter.setBooks(books);
                    adapter.notifyDataSetChanged();
                    Logger.debug("zzy", books.size() + "");
                }
            }
        }
    }

    /**
     * Returns true on every call, so loadCloudBooks takes the server path once it passes the
     * loaded guard.
     */
    private boolean shouldRefresh() {
        Long lastRefreshedAt = CloudBookMod.getInstance().getCloudBooksDataTime();
        Long currentData = System.currentTimeMillis();

        // 始终从服务器刷新
        return true;
    }

    /**
     * 从服务器上拉取书籍列表
     */
    private void fetchCloudShelf() {
        // The loading view is shown in onStart and removed in onFinish. A network failure only
        // shows a toast and leaves the list untouched.
        ApiClient.getCloudShelfBooks(new HttpResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onStart() {
                super.onStart();

                UIUtil.addLoadingView(activity, "加载中");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                UIUtil.removeLoadingView();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                ToastUtil.show(R.string.network_exception);
            }

            public void parseResponse(String strResponse) {
                // An empty response body changes nothing on screen.
                if (!TextUtils.isEmpty(strResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        int status = jsonObject.getInt("status");

                        // Any status other than 1 also leaves the UI and the cache untouched.
                        if (status == 1) {
                            // "data" equal to the empty string means no books. A missing "data"
                            // key throws, and the catch below shows the empty view.
                            boolean isEmpty = jsonObject.get("data").equals("");

                            if (isEmpty) {
                                showEmptyView();
                            } else {
                                // 解析网络数据
                                Gson gson = MainApplication.getGson();
                                ArrayList<BaseBook> ychuBooks = gson.fromJson(strResponse, CloudShelfRespone.class).getData().getYc();

                                if (ychuBooks != null && ychuBooks.size() >= 0) {
                                    Logger.debug("zzy", "yc size:" + ychuBooks.size());
                                    // The yc books keep their own types. They are appended to
                                    // books without clearing it first; the loaded guard keeps this
                                    // from running twice for one instance.
                                    books.addAll(ychuBooks);
                                    Logger.debug("zzy", "size:" + books.size());
                                }


                                // 图书转换为BaseBook
                                ArrayList<Tushu> tuShuBooks = gson.fromJson(strResponse, CloudShelfRespone.class).getData().getTs();
                                if (tuShuBooks != null && tuShuBooks.size() > 0) {
                                    for (int i = 0; i < tuShuBooks.size(); i++) {
                                        BaseBook book = new BaseBook();
                                        book.setImage_link(tuShuBooks.get(i).getImage_link());
                                        book.setId(tuShuBooks.get(i).getBookID());
                                        book.setTitle(tuShuBooks.get(i).getTitle());
                                        book.setAuthor(tuShuBooks.get(i).getAuthor());
                                        String format = tuShuBooks.get(i).getFormat();

                                        if ("txt".equals(format)) {
                                            book.setBookType("2");
                                        } else if ("epub".equals(format)) {
                                            book.setBookType("3");
                                        } else {
                                            book.setBookType("2");
                                        }

                                        book.setCategory(tuShuBooks.get(i).getCategory());

                                        book.setChapterID(tuShuBooks.get(i).getChapterID());
                                        book.setChapterName(tuShuBooks.get(i).getChapterName());

                                        book.setWord(tuShuBooks.get(i).getWord());
                                        book.setVip(tuShuBooks.get(i).getVip());
                                        book.setTag(tuShuBooks.get(i).getTag());
                                        book.setTushu(tuShuBooks.get(i));

                                        book.setOver("1");

                                        books.add(book);
                                        Logger.debug("zzy", book.toString());
                                    }
                                }

                                // dm books are tagged type "4", which deleteSelectedBooks uses to
                                // route their ids to dm_ids.
                                ArrayList<BaseBook> dmBooks = gson.fromJson(strResponse, CloudShelfRespone.class).getData().getDm();

                                if (dmBooks != null && dmBooks.size() >= 0) {
                                    for (int i = 0; i < dmBooks.size(); i++) {
                                        dmBooks.get(i).setBookType("4");
                                    }
                                    books.addAll(dmBooks);
                                }

                                // books can still be empty when every group came back empty.
                                if (books.size() == 0) {
                                    showEmptyView();
                                } else {
                                    updateCountText();
                                    updateRightEnabled();
                                    adapter.setBooks(books);
                                    adapter.notifyDataSetChanged();
                                    Logger.debug("zzy", books.size() + "");
                                }

                                // The result is cached with the current time even when it is
                                // empty.
                                CloudBookMod.getInstance().saveCloudBooks(books);
                                CloudBookMod.getInstance().saveCloudBooksDataTime(System.currentTimeMillis());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in parsing, including a Gson failure or a bad cast, shows
                        // the empty view.
                        showEmptyView();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 列表头部视图及其标题
     */
    TextView headerTitle = null;
    View headerView;

    /**
     * For example, 12 books give the header text "共12本". With no books the header keeps its
     * previous text.
     */
    private void updateCountText() {
        if (headerTitle != null && books != null && books.size() > 0) {
            headerTitle.setText("共" + books.size() + "本");
        }
    }

    /**
     * 显示无数据ui
     */
    private void showEmptyView() {
        // Nothing in this fragment makes the list visible again after this.
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Example with 5 books: editCount 5 gives the delete label "(5)" and cancel label "取消";
     * editCount 2 gives "(2)" and "全选"; 0 gives the plain delete text and "全选".
     */
    private void updateDeleteButtons() {
        if (editCount == 0) {
            deleteBtn.setText(getResources().getString(R.string.delete));
            cancelBtn.setText("全选");
        } else {
            deleteBtn.setText(getResources().getString(R.string.delete) + "(" + editCount + ")");

            if (editCount == books.size()) {
                cancelBtn.setText("取消");
            } else {
                cancelBtn.setText("全选");
            }
        }
    }

    /**
     * 删除选中的书籍
     */
    public void deleteSelectedBooks() {
        // Sends the checked books to the server and, only if it reports status 1, removes them
        // from books and the cache.
        final HashMap<Integer, Boolean> checkedStates = adapter.getCheckedStates();

        StringBuffer url_ids = new StringBuffer();
        StringBuffer book_ids = new StringBuffer();
        StringBuffer dm_ids = new StringBuffer();

        // A map holding only false entries passes this check and is dropped silently by the
        // empty-ids check below.
        if (checkedStates == null || checkedStates.isEmpty() || books == null) {
            ToastUtil.show("请先选择图书");
            return;
        }

        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            // Keys are adapter indices into books.
            BaseBook book = books.get(entry.getKey());

            if (!entry.getValue() || book == null) {
                continue;
            }

            // Ids are grouped by type. Type "4" with id 9 adds "9," to dm_ids; types "2" and "3"
            // go to book_ids by id; any other type uses its url_id in url_ids. Each id is followed
            // by a comma.
            if ("4".equals(book.getBookType())) {
                dm_ids.append(book.getId() + ",");
            } else if ("2".equals(book.getBookType()) || "3".equals(book.getBookType())) {
                book_ids.append(book.getId() + ",");
            } else {
                url_ids.append(book.getUrl_id() + ",");
            }
        }

        if (book_ids.length() == 0 && url_ids.length() == 0 && dm_ids.length() == 0) {
            return;
        }

        ApiClient.deleteCloudShelfBooks(url_ids.toString(), book_ids.toString(), dm_ids.toString(), new HttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // The delete button stays unclickable until onFinish, so a second request cannot
                // start while one is running.
                deleteBtn.setClickable(false);

                UIUtil.addLoadingView(activity, "请稍后");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                deleteBtn.setClickable(true);
                UIUtil.removeLoadingView();
            }

            @Override
            public void onSuccess(Object o) {
                handleDeleteResponse((String) o);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                ToastUtil.show("删除失败");
            }

            public void handleDeleteResponse(String str) {
                Logger.debug("zzy", str.toString());

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int status = jsonObject.getInt("status");

                    // On a failed status the selection and editCount are kept, so the user can
                    // retry.
                    if (status != 1) {
                        ToastUtil.show("删除失败");
                        return;
                    }

                    // Books are collected first and then removed by object. Removing by index
                    // inside this loop would shift later indices onto the wrong books.
                    Iterator checkedStatesIter = checkedStates.entrySet().iterator();
                    ArrayList<BaseBook> list = new ArrayList<>();
                    Map.Entry entry;

                    while (checkedStatesIter.hasNext()) {
                        entry = (Map.Entry) checkedStatesIter.next();

                        Logger.debug("zzy", entry.getKey() + "");

                        if ((boolean) entry.getValue()) {
                            if (books.get((int) entry.getKey()) != null) {
                                list.add(books.get((int) entry.getKey()));
                            }
                        }
                    }

                    // The map is cleared here and the same instance is handed back to the adapter
                    // below.
                    checkedStates.clear();

                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            books.remove(list.get(i));
                            Logger.debug("zzy", books.size() + "");
                        }
                    }

                    editCount = 0;

                    updateRightEnabled();
                    adapter.setBooks(books);
                    adapter.notifyDataSetChanged();
                    adapter.setCheckedStates(checkedStates);
                    updateDeleteButtons();
                    CloudBookMod.getInstance().saveCloudBooks(books);

                    // When the last book is deleted, edit mode is left the same way as the exit
                    // branch of toggleEditMode, but without the statistics event.
                    if (books.size() == 0) {
                        updateCountText();
                        showEmptyView();
                        adapter.setEditMode(false);
                        activity.getTitleBarView().getBtnRight().setText("管理");
                        bottomLayout.setVisibility(View.GONE);
                        adapter.setCheckedStates(new HashMap<Integer, Boolean>());
                        editCount = 0;
                        updateDeleteButtons();

                        // 阅读记录页可滑动
                        activity.getContentPager().setScrollble(true);
                        activity.getTabStrip().setScrollbleOrClick(true);
                    }

                    // With zero books this call leaves the header text unchanged.
                    updateCountText();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public CloudShelfAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * 云书架采用广播接口
     */
    public class CloudShelfReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A missing "what" extra reads as 0, which matches no case.
            switch (intent.getIntExtra("what", 0)) {
                // 添加书籍操作
                case CloudShelfAdapter.MSG_ADD_BOOK:
                    // books is replaced with the stored cloud list. Rebinding rechecks each add
                    // button against BookInfoMod.
                    books = CloudBookMod.getInstance().getCloudBooks();

                    if (books.size() == 0) {
                        showEmptyView();
                        updateRightEnabled();
                    } else {
                        updateCountText();
                        updateRightEnabled();
                        adapter.setBooks(books);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 按钮事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn: {
                if (books != null && books.size() > 0) {
                    boolean checkAll = true;

                    // The current label decides between select-all and clear. updateDeleteButtons
                    // keeps the label in line with editCount.
                    if ("全选".equals(cancelBtn.getText().toString())) {
                        cancelBtn.setText("取消");
                        editCount = books.size();
                    } else {
                        cancelBtn.setText("全选");
                        editCount = 0;
                        checkAll = false;
                    }

                    HashMap<Integer, Boolean> checkedStates = adapter.getCheckedStates();

                    for (int i = 0; i < books.size(); i++) {
                        // Every index is set explicitly; for example, 3 books give {0:true,
                        // 1:true, 2:true}.
                        checkedStates.put(i, checkAll);
                    }

                    adapter.setCheckedStates(checkedStates);
                    updateDeleteButtons();
                }
            }
            break;

            case R.id.delete_btn: {
                if (editCount == 0) {
                    ToastUtil.show("请先选择图书");
                    return;
                }

                if (activity != null) {
                    // This click only asks the activity for a confirmation tip. The request itself
                    // is made in deleteSelectedBooks.
                    activity.showTip();
                    activity.showTipMessage("是否从云书架删除所选书籍？");
                }
            }
            break;

            case R.id.no_data_btn:
                if (activity != null) {
                    activity.returnToWallet();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate. It is skipped when the fragment is no longer
        // attached.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
