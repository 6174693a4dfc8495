/*
 * Shows a VIP privileges screen: a header above a pageable list of books fetched through
 * VIPFreeBookMod, plus a reminder text taken from the same response. createContentView builds the
 * views and listeners and must run before the loaders use listView, adapter or reminderView.
 * loadData replaces the list and the reminder text, and onLoadMore appends later results. Tapping
 * a row opens the book detail screen, and fast repeat taps are ignored.
 */
package com.alretec.reader.activity.vip;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.adapter.book.BookListAdapter;
import com.alretec.reader.entities.BookEntity;
import com.alretec.reader.entities.response.VIPFreeBookResponse;
import com.alretec.reader.interfaces.RequestCallback;
import com.alretec.reader.utils.EventUtil;
import com.alretec.reader.models.VIPFreeBookMod;
import com.alretec.reader.views.LoadMoreListView;
import com.alretec.reader.views.LoadStateView;

import java.util.ArrayList;

/**
 * VIP会员特权
 */

public class VIPPrivilegesActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    private LoadMoreListView listView;

    private TextView reminderView;

    private BookListAdapter adapter;

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.vip_privileges, null);
        listView = (LoadMoreListView) view.findViewById(R.id.list);
        LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vip_privileges_head, null);
        // The header is not selectable, and it offsets item positions, which getItemAtPosition in
        // onItemClick accounts for.
        listView.addHeaderView(headView, null, false);
        adapter = new BookListAdapter(this);
        listView.setAdapter(adapter);
        final Button openVipButton = (Button) view.findViewById(R.id.open_vip);
        // setStateListAnimator exists only from API level 21, hence the version check. Passing
        // null removes the button's default state-driven animation.
        if (Build.VERSION.SDK_INT >= 21)
            openVipButton.setStateListAnimator(null);
        reminderView = (TextView) view.findViewById(R.id.tv_discovery_vip_reminder);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);

        // The label is chosen by VIP status, but the next statement sets the button to GONE in
        // both cases. It takes no layout space unless it is made visible again.
        if (EventUtil.isVip()){
            openVipButton.setText("续费");
        } else {
            openVipButton.setText("开通");
        }
        openVipButton.setVisibility(View.GONE);

        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EventUtil.isFastClick(500)) {
                    EventUtil.openVip(VIPPrivilegesActivity.this);
                }
            }
        });
        return view;
    }

    @Override
    protected void loadData() {
        VIPFreeBookMod.getInstance().getFreeBookListAsync(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                // The success state is set first. Only a non-null response replaces the list and
                // sets the reminder from getPrivilege(), so a null response changes neither.
                setViewState(LoadStateView.ViewState.SUCCEED);
                VIPFreeBookResponse response = (VIPFreeBookResponse) data;
                if (response != null) {
                    adapter.setData(response.getData());
                    reminderView.setText(response.getPrivilege());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                setViewState(LoadStateView.ViewState.ERROR);
            }
        }, 0);
    }

    @Override
    protected String getTitleText() {
        return "VIP会员特权";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeat taps are dropped when EventUtil.isFastClick(500) returns true.
        if (EventUtil.isFastClick(500)) {
            return;
        }
        BookEntity bookEntity = (BookEntity) parent.getItemAtPosition(position);
        if (bookEntity != null) {
            EventUtil.openBookDetail(this, bookEntity.getId());
        }
    }

    @Override
    public void onLoadMore() {
        VIPFreeBookMod.getInstance().getFreeBookListAsync(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                VIPFreeBookResponse response = (VIPFreeBookResponse) data;
                // State 1 covers both a null response and an empty or null list, 0 follows a
                // successful append, and 2 comes from onError.
                if (response == null) {
                    listView.setLoadState(1);
                    return;
                }
                ArrayList<BookEntity> list = response.getData();
                if (list != null && list.size() > 0) {
                    adapter.appendData(list);
                    listView.setLoadState(0);
                } else {
                    listView.setLoadState(1);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listView.setLoadState(2);
            }
        }, 1);
    }
}
