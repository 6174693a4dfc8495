package com.alretec.reader.bbs;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.UserGeneralInfoEntity;
import com.alretec.reader.entities.response.UserListResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表 of the user in extra "bbs_query_info_passid", page by page; a tap opens that user's page.
 */
public class FollowUserActivity extends BaseActivity {
    private final List<UserGeneralInfoEntity.User> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String passid;
    private int page = 0;
    private boolean loading;
    private boolean hasMore = true;

    protected boolean isFans() {
        return false;
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_user_list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle(isFans() ? "粉丝" : "关注");
    }

    @Override
    protected void onInitView() {
        ListView listView = (ListView) findViewById(R.id.lv_user_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.tv_user_list_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatisticsUtil.openUserInfo(FollowUserActivity.this, String.valueOf(users.get(position).getPassid()));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        passid = getIntent().getStringExtra("bbs_query_info_passid");
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        ApiClient.getUserFollowList(isFans(), passid, page + 1, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                loading = false;
                UserListResponse response = (UserListResponse) object;
                if (response.getStatus() != 1) {
                    ToastUtil.show(response.getMessage());
                    return;
                }
                List<UserGeneralInfoEntity.User> list = response.getData();
                hasMore = list != null && !list.isEmpty();
                if (hasMore) {
                    page++;
                    users.addAll(list);
                    for (UserGeneralInfoEntity.User user : list) {
                        adapter.add(user.getNickname());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                loading = false;
                ToastUtil.show(getString(R.string.net_error));
            }
        });
    }
}
