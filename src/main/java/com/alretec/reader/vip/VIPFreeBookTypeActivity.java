/*
 * Shows the VIP free books of one type, taken from the intent's type extra, under a header that
 * offers opening or renewing membership. createContentView binds mListView, reads the intent, and
 * then builds the list, the adapter and the header. loadData asks VIPFreeBookTypeMod for page
 * argument 0 and replaces the adapter's books. onLoadMore, the listener for the list's automatic
 * load-more, asks for argument 1 and appends. bookType is read once from the intent and is shared
 * by the adapter, both requests and the statistics event names.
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
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.callback.DiscoveryCallback;
import com.alretec.reader.entities.BookEntity;
import com.alretec.reader.entities.FreeBookTypeEntity;
import com.alretec.reader.models.VIPFreeBookTypeMod;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.alretec.reader.vip.adapter.FreeBookTypeAdapter;

import java.util.List;

public class VIPFreeBookTypeActivity extends BaseActivity2 implements LoadMoreRecycerView.OnLoadMoreListener, FreeBookTypeAdapter.OnTypeBookClickListener {

    /**
     * Intent extra keys: the int type selects the books and the string title becomes the screen
     * title.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";

    private View rootView;

    @BindView(R.id.list)
    LoadMoreRecycerView mListView;

    /**
     * Defaults to 0 when the intent is null or lacks the type extra.
     */
    private int bookType;

    private FreeBookTypeAdapter adapter;

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_vip_free_book_type_list, null);
        ButterKnife.bind(this, rootView);
        // readIntent must precede setupAdapter, since the adapter is constructed with bookType.
        readIntent();
        setupList();
        setupAdapter();
        setupHeader();
        return rootView;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            bookType = intent.getIntExtra(EXTRA_TYPE, 0);
        }
    }

    private void setupList() {
        mListView.addItemDecoration(new DividerItemDecoration(this, 1, 1));
        mListView.setItemAnimator(null);

        // Unlike the full list screen, automatic load-more is on here, with onLoadMore as the
        // listener.
        mListView.setAutoLoadMoreEnable(true);
        mListView.setOnLoadMoreListener(this);
    }

    private void setupAdapter() {
        adapter = new FreeBookTypeAdapter(bookType);
        adapter.setItemClickListener(this);
        mListView.setAdapter(adapter);
        adapter.setAdapter(mListView.getRealAdapter());
    }


    private void setupHeader() {
        LinearLayout header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.vip_free_book_head, null);
        TextView desc = (TextView) header.findViewById(R.id.desc);
        // The header's bottom line stays visible on this screen.
        header.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        final Button openVip = (Button) header.findViewById(R.id.open_vip);

        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止双击
                if (StatisticsUtil.isFastClick(500L)) {
                    return;
                }
                // The label set by the isVip branch below decides the event, which embeds
                // bookType: for type 4 a member logs vip_channel_4_renew and a non-member logs
                // vip_channel_4_buy.
                if ("立即续费".equals(openVip.getText().toString())) {
                    StatisticsUtil.onEvent(VIPFreeBookTypeActivity.this, "vip_channel_" + bookType + "_renew");
                } else if ("立即开通".equals(openVip.getText().toString())) {
                    StatisticsUtil.onEvent(VIPFreeBookTypeActivity.this, "vip_channel_" + bookType + "_buy");
                }

                // Logged-in non-guest users go to the VIP page; others get LoginActivity with
                // extras naming a target activity class and a URL built by UrlBuilder.
                if (StatisticsUtil.isLoggedIn() && !StatisticsUtil.isGuest()) {
                    StatisticsUtil.openVipPage(VIPFreeBookTypeActivity.this);
                    return;
                }
                Intent intent = new Intent(VIPFreeBookTypeActivity.this, LoginActivity.class);
                intent.putExtra("login_intent_target", "com.alretec.reader.activity.BrowserFrgtActivity");
                intent.putExtra("login_intent_hasExtraParams", true);
                intent.putExtra("url", UrlBuilder.getUrl("vip", "chooseMoney"));
                startActivity(intent);
            }
        });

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
        // The second argument is 0 here and 1 in onLoadMore; on success the first result replaces
        // the adapter's books via setBooks.
        VIPFreeBookTypeMod.getInstance().getListDataAsync(bookType, 0, new DiscoveryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int errorHttpCode, String errorMessage) {
                setLoadStatus(StatusView.Status.ERROR);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                FreeBookTypeEntity entity = (FreeBookTypeEntity) data;
                // A null entity leaves the load status unchanged; only a non-null one sets
                // SUCCEED, while onError sets ERROR.
                if (entity != null) {
                    adapter.setBooks(entity.getList());
                    setLoadStatus(StatusView.Status.SUCCEED);
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        Intent intent = getIntent();
        if (intent != null) {
            // Returns null when the title extra is missing; the empty string is returned only when
            // there is no intent.
            return intent.getStringExtra(EXTRA_TITLE);
        }
        return "";
    }

    @Override
    public void onLoadMore() {
        // Each outcome reports to the list through setLoadState: 0 after a non-empty page is
        // appended, 1 when the result or its book list is null or empty, and 2 on error.
        VIPFreeBookTypeMod.getInstance().getListDataAsync(bookType, 1, new DiscoveryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int errorHttpCode, String errorMessage) {
                if (mListView != null) {
                    mListView.setLoadState(2);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                FreeBookTypeEntity entity = (FreeBookTypeEntity) data;
                if (entity == null) {
                    if (mListView != null) {
                        mListView.setLoadState(1);
                    }
                    return;
                }
                List<BookEntity> books = entity.getList();
                // An empty page is treated like a missing one, so setLoadState(1) is set instead
                // of appending.
                if (books != null && books.size() > 0) {
                    if (adapter != null) {
                        adapter.appendBooks(books);
                    }

                    if (mListView != null) {
                        mListView.setLoadState(0);
                    }
                } else {
                    mListView.setLoadState(1);
                }
            }
        });
    }

    @Override
    public void onBookClick(int position, BookEntity book) {
        if (StatisticsUtil.isFastClick(500L))
            return;
        if (book == null)
            return;

        // The event embeds the position passed by the adapter, so position 2 logs
        // vip_channel_2_item; repeated taps within 500 ms and null books are ignored first.
        StatisticsUtil.onEvent(this, "vip_channel_" + position + "_item");
        StatisticsUtil.openBookDetail(this, book.getId());
    }
}
