/*
 * Shows tags from the server in two titled sections, each a four-column grid. createContentView
 * inflates the layout, binds the view arrays and wires one adapter per section; loadData then
 * fetches the tag blocks and fills section i from block i. Index i links mTitleLayout, mTitle,
 * mList and mAdapters, so all four arrays must keep the same length of two. Tapping a tag opens it
 * through StatisticsUtil, with rapid repeat taps dropped.
 */
package com.alretec.reader.activity.booklist;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.adapter.booklist.BookTagAdapter;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.response.TagResponse;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.recyclerview.decoration.GridSpacingItemDecoration;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;

/**
 * 标签列表
 */
public class BookTagListActivity extends BaseActivity2 implements BookTagAdapter.OnTagClickListener {
    @BindViews(value = {R.id.part1_title_layout, R.id.part2_title_layout})
    LinearLayout[] mTitleLayout = new LinearLayout[2];
    @BindViews(value = {R.id.part1_title, R.id.part2_title})
    TextView[] mTitle = new TextView[2];
    @BindViews(value = {R.id.part1_list, R.id.part2_list})
    RecyclerView[] mList = new RecyclerView[2];

    /**
     * One adapter per section, created in createContentView; loadData writes into them, so it
     * needs that method to have run first.
     */
    BookTagAdapter[] mAdapters = new BookTagAdapter[2];

    @Override
    protected View createContentView() {
        View ret = LayoutInflater.from(this).inflate(R.layout.activity_tag_list, null);
        // Binding must come before the loop, which reads mList.
        ButterKnife.bind(this, ret);

        for (int i = 0; i < mAdapters.length; i++) {
            mAdapters[i] = new BookTagAdapter(this);
            mAdapters[i].setOnTagClickListener(this);

            mList[i].setAdapter(mAdapters[i]);
            mList[i].setLayoutManager(new GridLayoutManager(this, 4));
            // Four spans with 8 dp spacing, converted to pixels for this screen.
            mList[i].addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dp2px(this, 8.0f), false));
            mList[i].setNestedScrollingEnabled(false);
        }

        return ret;
    }

    @Override
    protected void loadData() {
        ApiClient.getTagList(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((TagResponse) data);
            }

            public void handleResponse(TagResponse response) {
                // Only a non-null response with status 1 counts as success; anything else, like a
                // failed request, shows the error state.
                if (response == null || response.getStatus() != 1) {
                    setLoadStatus(StatusView.Status.ERROR);
                    return;
                }
                ArrayList<TagResponse.Block> blocks = response.getData();
                if (blocks == null || blocks.size() == 0) {
                    setLoadStatus(StatusView.Status.ERROR);
                    return;
                }

                setLoadStatus(StatusView.Status.SUCCEED);
                // The i <= 1 bound stops at the two sections the arrays hold: with three blocks
                // only indices 0 and 1 are shown, and with one block the second section keeps its
                // initial state.
                for (int i = 0; i < blocks.size() && i <= 1; i++) {
                    TagResponse.Block block = blocks.get(i);
                    // A null or empty block hides its section title; its list keeps whatever the
                    // adapter already had.
                    if (block == null || block.getList() == null || block.getList().size() == 0) {
                        mTitleLayout[i].setVisibility(View.GONE);
                    } else {
                        mTitle[i].setText(block.getTitle());
                        mAdapters[i].setData(block.getList());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public void onBookClicked(String bookName, String url) {
        // A tap that isFastClick flags for the 500 ms window is dropped without opening anything.
        if (StatisticsUtil.isFastClick(500L)) {
            return;
        }

        StatisticsUtil.openBook(BookTagListActivity.this, url, bookName);
    }

}
