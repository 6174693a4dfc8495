/*
 * Lists the recommended apps the server returns and opens an app's link when its download button
 * is tapped. BaseActivity calls onInitView before onInitData, so the list and its adapter exist
 * before the request starts and its callback refreshes them. The adapter reads the shared mApps
 * list, which is replaced only on a successful answer.
 */
package com.alretec.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.AppRecomEntity;
import com.alretec.reader.entities.response.AppRecomResponse;
import com.alretec.reader.util.ToastUtil;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;

/**
 * 应用推荐：服务器给出的推荐应用列表，点击下载打开应用的下载地址
 */
public class AppRecomActivity extends BaseActivity {

    private ListView mListView;
    private TextView mEmptyView;
    private ArrayList<AppRecomEntity> mApps = new ArrayList<>();
    private AppAdapter mAdapter;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_app_recom);
    }

    @Override
    protected void onInitView() {
        // The layout may have no title_bar view, in which case mTitleBarView stays null.
        if (mTitleBarView != null) {
            mTitleBarView.setCenterTitle(getString(R.string.browser_app_recom_title));
        }
        mListView = (ListView) findViewById(R.id.app_recom_list);
        mEmptyView = (TextView) findViewById(R.id.app_recom_empty);
        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);
        // The empty view shows while mApps is empty, both before the answer arrives and after a
        // failure.
        mListView.setEmptyView(mEmptyView);
    }

    @Override
    protected void onInitData() {
        ApiClient.getRecommendApps(new HttpCallback<AppRecomResponse>() {
            @Override
            public void onSuccess(AppRecomResponse response) {
                // Status 1 with data replaces the whole list; any other answer keeps the old rows
                // and toasts the server's message when there is one.
                if (response.getStatus() == 1 && response.getData() != null) {
                    mApps.clear();
                    mApps.addAll(response.getData());
                    mAdapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastUtil.show(getString(R.string.net_error));
            }
        });
    }

    private void download(AppRecomEntity app) {
        if (TextUtils.isEmpty(app.getLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink()));
        // The intent is started only when some installed app can handle the link, so an unhandled
        // link does nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public AppRecomEntity getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused: the text and the click listener are set again on each call, so
                // a recycled row never keeps another app's listener.
                convertView = LayoutInflater.from(AppRecomActivity.this).inflate(R.layout.app_recom_item, parent, false);
            }
            final AppRecomEntity app = getItem(position);
            ((TextView) convertView.findViewById(R.id.app_recom_item_name)).setText(app.getAppName());
            ((TextView) convertView.findViewById(R.id.app_recom_item_desc)).setText(app.getDesc());
            convertView.findViewById(R.id.app_recom_item_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(app);
                }
            });
            return convertView;
        }
    }
}
