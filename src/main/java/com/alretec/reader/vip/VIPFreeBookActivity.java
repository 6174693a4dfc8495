/*
 * Shows the VIP free-book list screen. createContentView inflates the layout, binds mListView
 * through ButterKnife and then sets up the list, its adapter and a header, while loadData fetches
 * the entries through ApiClient and passes them to the adapter. The adapter reports taps to
 * onBookClick and onMoreClick. These drop repeated taps within 500 ms, log a statistics event, and
 * open a book's detail or the screen for one book type.
 */
package com.alretec.reader.vip;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.entities.BookEntity;
import com.alretec.reader.entities.FreeBookEntity;
import com.alretec.reader.entities.response.VIPFreeBookResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.alretec.reader.vip.adapter.FreeBookAdapter;
import com.km.easyhttp.callback.ResponseCallback;

public class VIPFreeBookActivity extends BaseActivity2 implements LoadMoreRecycerView.OnLoadMoreListener, FreeBookAdapter.OnFreeBookClickListener {
    /**
     * Root of the inflated layout; ButterKnife binds mListView against it and createContentView
     * returns it.
     */
    View rootView;

    @BindView(R.id.list)
    LoadMoreRecycerView mListView;
    private FreeBookAdapter adapter;

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_vip_free_book_list, null);
        // Must run before setupList and setupAdapter, which dereference mListView, and mListView
        // stays null until this bind.
        ButterKnife.bind(this, rootView);
        setupList();
        setupAdapter();
        setupHeader();
        return rootView;
    }

    private void setupList() {
        mListView.addItemDecoration(new DividerItemDecoration(this, 1, 0));
        mListView.setItemAnimator(null);
        // Automatic load-more is off on this screen, and onLoadMore below has an empty body.
        mListView.setAutoLoadMoreEnable(false);
        mListView.setOnLoadMoreListener(this);
    }

    private void setupAdapter() {
        adapter = new FreeBookAdapter();
        adapter.setItemClickListener(this);
        mListView.setAdapter(adapter);
        // Gives the adapter the list's getRealAdapter() result, read only after
        // mListView.setAdapter has received this adapter.
        adapter.setAdapter(mListView.getRealAdapter());
    }


    private void setupHeader() {
        LinearLayout header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vip_free_book_head, null);
        TextView desc = (TextView) header.findViewById(R.id.desc);
        // The header's bottom line is hidden here, whereas the per-type screen shows it.
        header.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        final Button openVip = (Button) header.findViewById(R.id.open_vip);

        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止双击
                if (StatisticsUtil.isFastClick(500L)) {
                    return;
                }
                // The label is read at click time and is the one chosen by the isVip branch below,
                // so members log the renew event and others the buy event.
                if ("立即开通".equals(openVip.getText().toString())) {
                    StatisticsUtil.onEvent(VIPFreeBookActivity.this, "vip_VIPlist_buy");
                } else if ("立即续费".equals(openVip.getText().toString())) {
                    StatisticsUtil.onEvent(VIPFreeBookActivity.this, "vip_VIPlist_renew");
                }

                // Only a logged-in non-guest user goes straight to the VIP page; everyone else is
                // sent to LoginActivity with extras naming a target activity class and a URL from
                // UrlBuilder.
                if (StatisticsUtil.isLoggedIn() && !StatisticsUtil.isGuest()) {
                    StatisticsUtil.openVipPage(VIPFreeBookActivity.this);
                    return;
                }
                Intent intent = new Intent(VIPFreeBookActivity.this, LoginActivity.class);
                intent.putExtra("login_intent_target", "com.alretec.reader.activity.BrowserFrgtActivity");
                intent.putExtra("login_intent_hasExtraParams", true);
                intent.putExtra("url", UrlBuilder.getUrl("vip", "chooseMoney"));
                startActivity(intent);
            }
        });

        // Membership is checked once, when the header is built; both branches make the button
        // visible and differ only in the description and the label.
        if (StatisticsUtil.isVip()) {
            desc.setText("你已是会员，千本好书免费畅读");
            openVip.setText("立即续费");
            openVip.setVisibility(View.VISIBLE);
        } else {
            desc.setText("开通会员，千本好书免费读");
            openVip.setText("立即开通");
            openVip.setVisibility(View.VISIBLE);
        }

        mListView.addHeaderView(header);
        mListView.setHeaderEnable(true);
    }

    @Override
    protected void loadData() {
        // The callback casts the untyped result to VIPFreeBookResponse; a failure and a null
        // response both set the ERROR status.
        ApiClient.getVipFreeBookList(new ResponseCallback() {
            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                setLoadStatus(StatusView.Status.ERROR);
            }

            @Override
            public void onSuccess(Object vipFreeBookResponse) {
                handleResponse((VIPFreeBookResponse) vipFreeBookResponse);
            }

            public void handleResponse(VIPFreeBookResponse response) {
                if (response == null) {
                    setLoadStatus(StatusView.Status.ERROR);
                    return;
                }
                // The status becomes SUCCEED even when adapter is null and no entities are set.
                if (adapter != null) {
                    adapter.setEntities(response.getData());
                }
                setLoadStatus(StatusView.Status.SUCCEED);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "会员免费书单";
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onBookClick(int type, BookEntity book) {
        if (StatisticsUtil.isFastClick(500L))
            return;
        if (book == null)
            return;

        // The event name embeds the type reported by the adapter, e.g. type 2 gives
        // vip_VIPlist_2_item.
        StatisticsUtil.onEvent(this, "vip_VIPlist_" + type + "_item");
        StatisticsUtil.openBookDetail(this, book.getId());
    }

    @Override
    public void onMoreClick(FreeBookEntity entity) {
        if (StatisticsUtil.isFastClick(500L))
            return;
        if (entity == null)
            return;

        // Logs e.g. vip_VIPlist_3_more for type 3, then opens the per-type screen with the entry's
        // title and type.
        StatisticsUtil.onEvent(this, "vip_VIPlist_" + entity.getType() + "_more");
        StatisticsUtil.openFreeBookType(this, entity.getTitle(), entity.getType());
    }
}
