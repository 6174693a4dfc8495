/*
 * Shows the shelf as a grid fed by ShelfService. The fragment starts the service with a task code,
 * and ShelfReceiver takes the answer, replaces mBooks and refreshes the adapter. Reloads are
 * triggered on create, on every resume, on a StatusCode event and on broadcasts from other pages.
 * The grid has one more cell than there are books; that last cell opens the local file scanner.
 * The receiver and EventBus are registered in onCreate and released in onDestroy, so they live as
 * long as the fragment, not just its view.
 */
package com.alretec.reader.frgt.shelf.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.localfile.ScanningLocalFileActivity;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ShelfInfo;
import com.alretec.reader.service.ShelfService;
import com.alretec.reader.skin.theme.ThemeManager;
import com.alretec.reader.status.StatusCode;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345ImageView;

import org.geometerplus.android.fbreader.FBReader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架：ShelfService 应答的书（封面、书名），点击打开阅读；最后一格导入本地书籍
 */
public class BookShelfGridFrgt extends Fragment {

    /**
     * Serves as the filter of ShelfReceiver and is also set as the action of each intent sent to
     * ShelfService.
     */
    public static final String RECEIVER_ACTION = "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER";

    /**
     * Shelf books in display order; only ShelfReceiver rewrites the list, while the adapter and
     * the click handler read it by position.
     */
    private final List<BaseBook> mBooks = new ArrayList<>();
    private ShelfAdapter mAdapter;
    /**
     * The application context is held so that register and unregister use the same context and the
     * activity is not retained.
     */
    private Context mContext;
    private ShelfReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        mReceiver = new ShelfReceiver();
        IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
        // From API 33 registerReceiver takes an export flag; marking the receiver not exported
        // keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        // Pairs with unregister in onDestroy; onEventMainThread receives events only between these
        // two calls.
        EventBus.getDefault().register(this);
        // 刷新书架（首次启动时放入预置书籍）
        startTask(2014003);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_book_shelf_grid, container, false);
        mAdapter = new ShelfAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the last book can only be the trailing import cell, since
                // getCount adds one.
                if (position < mBooks.size()) {
                    openBook(mBooks.get(position));
                } else {
                    startActivity(new Intent(getActivity(), ScanningLocalFileActivity.class));
                }
            }
        });
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 再次显示时重新读取书架：漫画和阅读页退出时加入的书不通知书架
        startTask(2014002);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: the receiver was registered on mContext, so it is unregistered there
        // too.
        mContext.unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 详情页下载完成（10001）时重新读取书架
     */
    @Subscribe
    public void onEventMainThread(StatusCode event) {
        if (event.getValue() == StatusCode.STATE_10001) {
            startTask(2014002);
        }
    }

    /**
     * ShelfService 执行 taskType，应答发到书架的 action
     */
    private void startTask(int taskType) {
        // Only starts the service; the answer comes back later through ShelfReceiver, so mBooks is
        // unchanged when this method returns.
        Intent intent = new Intent(mContext, ShelfService.class);
        intent.setAction(RECEIVER_ACTION);
        intent.putExtra("task_type", taskType);
        mContext.startService(intent);
    }

    private void openBook(BaseBook book) {
        // Books of type "4" open through StatisticsUtil; every other type goes to the FBReader
        // activity.
        if ("4".equals(book.getBookType())) {
            StatisticsUtil.openBook(getActivity(), book);
        } else {
            Intent intent = new Intent(getActivity(), FBReader.class);
            // The whole BaseBook travels as an intent extra, so it has to stay Serializable or
            // Parcelable.
            intent.putExtra("book", book);
            intent.setAction("action.fromShelf");
            startActivity(intent);
        }
    }

    private class ShelfAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the import tile; with no books the grid shows that cell alone.
            return mBooks.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Null marks the import cell, and getView relies on this to choose what to bind.
            return position < mBooks.size() ? mBooks.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when none is recycled; every field is rebound below, so
            // nothing from a cell's previous position stays visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_shelf_grid_item, parent, false);
            }
            Base2345ImageView cover = (Base2345ImageView) convertView.findViewById(R.id.shelf_grid_cover);
            TextView title = (TextView) convertView.findViewById(R.id.shelf_grid_title);
            ThemeManager theme = ThemeManager.getInstance();
            BaseBook book = (BaseBook) getItem(position);
            if (book == null) {
                // A null URI clears any cover left over from a recycled book cell.
                cover.getHierarchy().setPlaceholderImage(theme.getAddBookIcon());
                cover.setImageURI((String) null);
                title.setText(R.string.import_local_file);
            } else {
                // Book type "1" gets the local cover placeholder; every other type gets the
                // default one.
                cover.getHierarchy().setPlaceholderImage("1".equals(book.getBookType())
                        ? theme.getCoverDefaultLocal() : theme.getCoverDefault());
                // An empty image link is passed as null, which leaves the placeholder visible.
                cover.setImageURI(TextUtils.isEmpty(book.getImage_link()) ? null : book.getImage_link());
                title.setText(book.getTitle());
            }
            return convertView;
        }
    }

    /**
     * 接收 "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER"：带 "obj" 的是 ShelfService 的应答，
     * 其余是其他页面的通知（2014002/2014004 书架有变，2014003 登录后）
     */
    private class ShelfReceiver extends BroadcastReceiver {

        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is absent, which falls to the default case and does
            // nothing.
            int what = intent.getIntExtra("what", 0);
            // Service answers carry obj and are checked first, so an answer is never handled as a
            // page notice even if it also has a what value.
            if (intent.hasExtra("obj")) {
                List<ShelfInfo> infos = (List<ShelfInfo>) intent.getSerializableExtra("obj");
                // A null list triggers a fresh read instead of being taken as an empty shelf, so
                // the grid is not cleared.
                if (infos == null) {
                    // 云书架同步完成（20140014），重新读取书架
                    startTask(2014002);
                    return;
                }
                // The shelf is replaced as a whole, not merged, so the service's list alone
                // decides content and order.
                mBooks.clear();
                for (ShelfInfo info : infos) {
                    mBooks.add(info.getBook());
                }
                // An answer can arrive before onCreateView builds the adapter; mBooks is still
                // filled and is shown once the grid is created.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
            switch (what) {
                case 2014002:
                case 2014004:
                    // The incoming code is passed straight on as the task code.
                    startTask(what);
                    break;
                case 2014003:
                    startTask(2014003);
                    // Task 20140014 starts only for a logged-in user, after task 2014003 has been
                    // started.
                    if (StatisticsUtil.isLogin()) {
                        startTask(20140014);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
