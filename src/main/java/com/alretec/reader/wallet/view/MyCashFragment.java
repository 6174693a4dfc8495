/*
 * Shows the user's cash balance and a paged list of cash records. onCreateView finds the list,
 * setupRecyclerView attaches the adapter and a header whose views ButterKnife binds, and initData
 * starts paging and shows the stored balance. loadPage fetches one page through ApiClient, fills
 * the header on page 1, appends rows and sets the list footer state, while onLoadMore asks for the
 * page after currentPage. The balance comes from the "user_cash" preference, and a listener
 * registered in initData and removed in onDestroyView redraws it whenever that key changes.
 */
package com.alretec.reader.wallet.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.alretec.reader.wallet.adapter.UserCashAdapter;
import com.alretec.reader.wallet.entity.UserCashResponse;
import com.km.easyhttp.callback.HttpCallback;

public class MyCashFragment extends Fragment implements LoadMoreRecycerView.OnLoadMoreListener{

    private SharedPreferences prefs;

    @BindView(R.id.cash)
    TextView mCash;
    @BindView(R.id.exchange)
    TextView mExchange;
    @BindView(R.id.yes_cash)
    TextView mYesCash;
    @BindView(R.id.invite_friend_layout)
    LinearLayout mInviteFriendLayout;

    private LoadMoreRecycerView recyclerView;
    private UserCashAdapter adapter;

    /**
     * Stays at Integer.MAX_VALUE until page 1 reports the real count, so the first request is
     * never stopped by the page > pageCount check.
     */
    private int pageCount = Integer.MAX_VALUE;
    /**
     * Last page loaded successfully; 0 means none yet, so the next request is currentPage + 1.
     */
    private int currentPage = 0;

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if("user_cash".equals(key)){
                refreshCash();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycash,null);
        recyclerView = (LoadMoreRecycerView) view.findViewById(R.id.cash_list);
        // setupRecyclerView must run before initData, because refreshCash and the page callbacks
        // write to header views that are bound only once the header is inflated there.
        setupRecyclerView();
        initData();
        return view;
    }

    private void setupRecyclerView() {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, false, false, 1));
        recyclerView.setItemAnimator(null);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new UserCashAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHeaderEnable(true);

        LinearLayout headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycash_head,null);
        // Binds the four annotated fields and both click handlers against the header view, not the
        // fragment root, so those ids must live in fragment_mycash_head.
        ButterKnife.bind(this, headView);
        recyclerView.addHeaderView(headView);

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.recycle_view_empty, null);
        ((TextView) emptyView.findViewById(R.id.desc)).setText("暂无现金明细");
        recyclerView.setEmptyView(emptyView);
    }

    private void initData() {
        prefs = MainApplication.getSharePrefer();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        // A recreated view starts with an empty adapter, so paging starts over from page 1.
        pageCount = Integer.MAX_VALUE;
        currentPage = 0;
        // Footer state -1 is set before page 1 is requested; it is not one of the 0, 1, 2 values
        // loadPage sets.
        recyclerView.setLoadMoreStatus(-1);
        loadPage(currentPage + 1);
        refreshCash();
    }

    private void refreshCash() {
        SharedPreferences prefs = this.prefs;
        // Without a login the text is left unchanged; a missing key shows "0.00".
        if(StatisticsUtil.isLogin()){
            String displayNum = prefs.getString("user_cash", "0.00");
            mCash.setText(displayNum);
        }
    }


    @Override
    public void onDestroyView() {
        if(prefs != null){
            prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    @OnClick(R.id.inner_invite_friend_layout)
    void goToInviteFriend(){
        StatisticsUtil.startInviteFriend(getActivity());
    }

    // Footer states used here: 0 more to load, 1 no more data, 2 load failed
    private void loadPage(final int page) {
        // Example: page 1 reports pageCount 3, so pages 1 and 2 end with footer 0 and page 3 with
        // footer 1; a later onLoadMore asks for page 4, which stops here without a request.
        if(page > pageCount){
            recyclerView.setLoadMoreStatus(1);
            return;
        }
        ApiClient.getUserCashList(page, new HttpCallback<UserCashResponse>() {

            @Override
            public void onSuccess(UserCashResponse response) {
                // A null response, or status 0 with no data, is treated as the end of the list,
                // not as an error.
                if(response == null || (response != null && response.getStatus() == 0 && response.getData() == null)){
                    recyclerView.setLoadMoreStatus(1);
                    return;
                }
                // Any non-zero status shows the server message and marks the load as failed;
                // currentPage is not advanced, so the next load retries the same page.
                if(response.getStatus() != 0){
                    ToastUtil.show(response.getMessage());
                    recyclerView.setLoadMoreStatus(2);
                    return;
                }
                currentPage = page;
                 UserCashResponse.Data data = response.getData();
                // The header fields and the page count are taken only from page 1.
                if(page == 1){
                    String yesCashDesc = data.getYesterdayCashAmount();
                    if(!TextUtils.isEmpty(yesCashDesc)){
                        mYesCash.setText("+"+yesCashDesc);
                    }else{
                        mYesCash.setText("+0.00");
                    }
                    pageCount = data.getPageCount();
                    // With a single page, auto load-more is switched off, and the footer still
                    // gets state 1 below because currentPage 1 >= pageCount 1.
                    if(pageCount == 1){
                        recyclerView.setAutoLoadMoreEnable(false);
                    }
                    if(data.isInviteFriend()){
                        mInviteFriendLayout.setVisibility(View.VISIBLE);
                    }else{
                        mInviteFriendLayout.setVisibility(View.GONE);
                    }
                }
                adapter.addItems(data.getList());
                // A pageCount of 0 or less also ends here after page 1, since currentPage 1
                // already reaches it.
                if (currentPage >= pageCount) {
                    recyclerView.setLoadMoreStatus(1);
                } else {
                    recyclerView.setLoadMoreStatus(0);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // A request failure leaves currentPage unchanged, so the next load asks for the
                // same page again.
                recyclerView.setLoadMoreStatus(2);
            }
        });
    }

    @OnClick(R.id.exchange)
    void exchange(){
        // Logged-out or temporary users are sent to login with the exchange screen's class name as
        // the target, so they do not open it directly.
        if(StatisticsUtil.isLogin() && !StatisticsUtil.isTempUser()){
            Intent intent = new Intent(getActivity(),CashExchangeActivity.class);
            getActivity().startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("login_intent_target","com.alretec.reader.wallet.view.CashExchangeActivity");
            getActivity().startActivity(intent);
        }
    }



}
