/*
 * Shows a list of rank and category entries from the classify request inside a pull-to-refresh
 * layout. createView inflates the layout, binds the views, and hooks up the adapter and the
 * refresh listener. loadData then posts a refresh that shows the spinner and calls requestData,
 * and a user pull calls requestData too. The request callback stops the spinner on finish, sets
 * the shared status to error or success, and fills the adapter only on success. One instance is
 * kept in a static field until it is destroyed.
 */
package com.alretec.reader.frgt.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.adapter.user.ClassifyAdapter;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.response.BookStoreResponse;
import com.alretec.reader.frgt.BaseFragment;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.views.StatusView;
import com.km.easyhttp.callback.HttpCallback;

public class ClassifyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ClassifyFragment";
    private static ClassifyFragment instance = null;
    @BindView(R.id.swipe)
    Base2345SwipeRefreshLayout mSwipeView;
    @BindView(R.id.list)
    RecyclerView mListView;
    private ClassifyAdapter adapter;

    /**
     * Lazily creates one shared fragment and hands back that same instance until it is destroyed.
     */
    public static ClassifyFragment getInstance() {
        if (instance == null) {
            instance = new ClassifyFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only if it still points here, so a newer instance
        // created in the meantime is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_right_classify, null);
        // Binding has to happen before the field uses below, which would otherwise reach null
        // views.
        ButterKnife.bind(this, view);
        adapter = new ClassifyAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeView.setOnRefreshListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        // Posting runs the spinner start and the request on the view's message queue, after the
        // current call returns.
        mSwipeView.post(new Runnable() {
            @Override
            public void run() {
                mSwipeView.setRefreshing(true);
                requestData();
            }
        });

    }

    @Override
    protected boolean hasCache() {
        // Reports that this screen has no cached data.
        return false;
    }

    @Override
    protected String getTitle() {
        return getActivity().getResources().getString(R.string.type_main);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void requestData() {
        ApiClient.getClassify(new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Stops the spinner started by loadData or by a pull.
                mSwipeView.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BookStoreResponse) o);
            }

            public void handleResponse(BookStoreResponse response) {
                // A null response or null data counts as an error, the same as a failed request,
                // and leaves the adapter unchanged.
                if (response == null || response.getData() == null) {
                    setStatus(StatusView.Status.ERROR);
                    return;
                }
                setStatus(StatusView.Status.SUCCEED);
                adapter.setData(response.getData().getRank(), response.getData().getCategory());
            }

            @Override
            public void onFailure(Throwable error, String content) {
                setStatus(StatusView.Status.ERROR);
            }
        });
    }
}
