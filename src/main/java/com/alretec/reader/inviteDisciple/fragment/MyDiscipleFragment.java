/*
 * Pages through the user's invited friends and keeps them in one adapter that holds two lists, one
 * for each tab. initData selects the activated tab and loads page 1. The list's load-more listener
 * then asks for page + 1 while page < pageCount. Each good answer sets page and pageCount,
 * replaces both lists on page 1 or appends to them afterwards, and then updates the footer state
 * and the empty text. Tab clicks only switch the list the adapter shows; they send no request.
 */
package com.alretec.reader.inviteDisciple.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.inviteDisciple.adapter.MyDiscipleAdapter;
import com.alretec.reader.inviteDisciple.response.MyDiscipleResponse;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.km.easyhttp.callback.HttpCallback;

/**
 * 我的好友: the friends who filled in the user's invite code, page by page, as two lists (activated /
 * not yet activated) switched by two tabs. "激活Ta" on a friend not yet activated goes back to the
 * invite page, whose share ways remind the friend.
 */
public class MyDiscipleFragment extends BaseInviteFragment {
    private TextView mTvActivated;
    private TextView mTvInactivated;
    private LoadMoreRecycerView mListView;
    private TextView mTvEmpty;
    private MyDiscipleAdapter adapter;
    /**
     * Last page loaded; only a good answer moves it, so a failed load-more asks for the same next
     * page again.
     */
    private int page = 1;
    /**
     * 0 until the first good answer, so a load-more before then compares 1 < 0, fails, and shows
     * "no more".
     */
    private int pageCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_disciple;
    }

    @Override
    protected void initViews() {
        mTvActivated = (TextView) rootView.findViewById(R.id.tv_my_disciple_activated);
        mTvInactivated = (TextView) rootView.findViewById(R.id.tv_my_disciple_inactivated);
        mListView = (LoadMoreRecycerView) rootView.findViewById(R.id.rv_my_disciple);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_my_disciple_empty);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyDiscipleAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The tab is set before any data exists, so the empty text shows until page 1 arrives and
        // loadPage updates it.
        showType(MyDiscipleAdapter.TYPE_APPRENTICE);
        loadPage(1);
    }

    @Override
    protected void initListeners() {
        mTvActivated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs shows the already loaded list of that type; nothing is fetched.
                showType(MyDiscipleAdapter.TYPE_APPRENTICE);
            }
        });
        mTvInactivated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType(MyDiscipleAdapter.TYPE_INACTIVATED);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreRecycerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // On page 2 of 3 this loads page 3; on page 3 of 3 the footer shows "no more".
                if (page < pageCount) {
                    loadPage(page + 1);
                } else {
                    mListView.setLoadMoreState(LoadMoreRecycerView.STATE_NO_MORE);
                }
            }
        });
        adapter.setActivateListener(new MyDiscipleAdapter.ActivateListener() {
            @Override
            public void onActivateClick() {
                // getActivity() is null once detached, and a missing view gives null, which also
                // fails instanceof, so nothing happens in either case; index 0 is the pager's
                // first page.
                View pager = getActivity() == null ? null : getActivity().findViewById(R.id.invite_pager);
                if (pager instanceof ViewPager) {
                    ((ViewPager) pager).setCurrentItem(0);
                }
            }
        });
    }

    private void showType(int type) {
        // After the switch the empty text follows the adapter's count for the new type.
        adapter.setCurrentType(type);
        mTvActivated.setSelected(type == MyDiscipleAdapter.TYPE_APPRENTICE);
        mTvInactivated.setSelected(type == MyDiscipleAdapter.TYPE_INACTIVATED);
        adapter.notifyDataChanged();
        mTvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadPage(final int requested) {
        ApiClient.getMyDisciples(requested, new HttpCallback<MyDiscipleResponse>() {
            @Override
            public void onSuccess(MyDiscipleResponse response) {
                if (!isAdded()) {
                    return;
                }
                // Success here is status 0, not the 1 that RecommendFragment checks; on a bad
                // answer the server's message is shown when there is one, the footer shows the
                // error, and page stays unchanged.
                if (response == null || response.getStatus() != 0 || response.getData() == null) {
                    if (response != null) {
                        ToastUtil.show(response.getMessage());
                    }
                    mListView.setLoadMoreState(LoadMoreRecycerView.STATE_ERROR);
                    return;
                }
                MyDiscipleResponse.DataBean data = response.getData();
                // The only place page moves forward, and only after a good answer for the
                // requested page.
                page = requested;
                pageCount = data.getPageCount();
                // Page 1 replaces each list that came back; a list missing from the answer keeps
                // its earlier content. Later pages append to the matching list.
                if (requested == 1) {
                    if (data.getApprenticeList() != null) {
                        adapter.setApprentices(data.getApprenticeList());
                    }
                    if (data.getInactivatedList() != null) {
                        adapter.setInactivated(data.getInactivatedList());
                    }
                    adapter.notifyDataChanged();
                } else {
                    if (data.getApprenticeList() != null) {
                        adapter.addApprentices(data.getApprenticeList());
                    }
                    if (data.getInactivatedList() != null) {
                        adapter.addInactivated(data.getInactivatedList());
                    }
                }
                // With pages left, auto load-more stays on and the footer shows loading; on the
                // last page (3 of 3) auto load-more is off and the footer is hidden.
                mListView.setAutoLoadMoreEnable(page < pageCount);
                mListView.setLoadMoreState(page < pageCount ? LoadMoreRecycerView.STATE_LOADING
                        : LoadMoreRecycerView.STATE_HIDDEN);
                // Updated after every good page, because the first page of the current tab's list
                // may have been empty.
                mTvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network failure only sets the error footer, and only while the fragment is
                // attached.
                if (isAdded()) {
                    mListView.setLoadMoreState(LoadMoreRecycerView.STATE_ERROR);
                }
            }
        });
    }
}
