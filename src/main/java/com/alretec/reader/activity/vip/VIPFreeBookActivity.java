/*
 * Shows a pageable list of free VIP books, with a header that cannot be selected and a VIP banner
 * that depends on membership. createContentView builds the views, the adapter and the listeners,
 * and it must run before either loader touches listView, adapter or openVipButton. loadData makes
 * the first request through VIPFreeBookMod and replaces the adapter data. onLoadMore makes a later
 * request and appends to the list. A row tap opens that book's detail screen.
 */
package com.alretec.reader.activity.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * VIP免费书单
 */

public class VIPFreeBookActivity extends BaseActivity2 implements AdapterView.OnItemClickListener,LoadMoreListView.OnLoadMoreListener {

    private LoadMoreListView listView;

    private Button openVipButton;

    private BookListAdapter adapter;

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.vip_free_book_list, null);
        listView = (LoadMoreListView) view.findViewById(R.id.list);
        LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vip_free_book_head, null);
        // The header is added as not selectable (third argument false). Because a header shifts
        // list positions, onItemClick looks up rows with parent.getItemAtPosition instead of
        // indexing the adapter directly.
        listView.addHeaderView(headView, null, false);
        adapter = new BookListAdapter(this);
        listView.setAdapter(adapter);
        TextView descView = (TextView) view.findViewById(R.id.desc);
        openVipButton = (Button) view.findViewById(R.id.open_vip);
        RelativeLayout vipLayout = (RelativeLayout) view.findViewById(R.id.vip_layout);
        // VIP users keep vipLayout, get a fixed description and lose the open button. Everyone
        // else has the whole vipLayout hidden. The click listener below is attached in both cases.
        if (EventUtil.isVip()){
            descView.setText("你已是会员，VIP书单免费畅读！");
            openVipButton.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.GONE);
        }
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped when EventUtil.isFastClick(500) returns true. Otherwise the
                // label check only decides whether the analytics event is sent, and
                // EventUtil.openVip runs in both cases.
                if (!EventUtil.isFastClick(500)) {
                    //点击续费的时候才有该事件
                    if ("立即续费".equals(openVipButton.getText().toString()))
                        EventUtil.onEvent(VIPFreeBookActivity.this, "account_VIPlist_prolong");
                    EventUtil.openVip(VIPFreeBookActivity.this);
                }
            }
        });
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        // Passes 0 as the last argument here, while onLoadMore passes 1. onStart and onFinish do
        // nothing.
        VIPFreeBookMod.getInstance().getFreeBookListAsync(new RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                // The state is set to SUCCEED before the null check, so a null response still
                // shows the success state and leaves the adapter's previous contents in place.
                setViewState(LoadStateView.ViewState.SUCCEED);
                VIPFreeBookResponse response = (VIPFreeBookResponse) data;
                if (response != null) {
                    adapter.setData(response.getData());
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
        return "VIP免费书单";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (EventUtil.isFastClick(500)) {
            return;
        }
        // getItemAtPosition accounts for the header offset. A null item opens nothing.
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
                // The load-state codes used in this callback are 1 for a null response or an empty
                // or null list, 0 after a non-empty page is appended, and 2 from onError. For
                // example, if getData() returns 0 items, the list gets setLoadState(1) and the
                // adapter is unchanged.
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
