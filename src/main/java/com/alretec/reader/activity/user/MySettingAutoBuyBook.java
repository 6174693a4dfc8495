/*
 * Lists the books that BookInfoMod returns from getAutoBuy and lets the user mark some of them and
 * remove them from that list. Each book's isAutoBuyNext string holds its mark: "1" means marked
 * and anything else means unmarked. The list, its adapter and both buttons all read that flag. The
 * select button toggles every mark, a row tap flips one mark, and delete removes the marked books,
 * notifies the reader app for each, and sends their ids to BookInfoMod. selectAllNext records what
 * the select button will do next and is recomputed after each change.
 */
package com.alretec.reader.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseTitleActivity;
import com.alretec.reader.adapter.user.AutoBuyBookAdapter;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.views.TitleBarView;

import java.util.ArrayList;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class MySettingAutoBuyBook extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TitleBarListener {

    private ListView bookListView;

    private Button selectAllButton;

    private Button deleteButton;

    private LinearLayout deleteLayout;

    private TextView emptyText;

    private ImageView noSubscriptionImage;

    private AutoBuyBookAdapter adapter;

    private final String TAG = "MySettingAutoBuyBook";

    /**
     * The same list object that getAutoBuy returns is handed to the adapter, and marks and
     * removals are made in place on it.
     */
    private ArrayList<BaseBook> books;

    // true when the select button marks every book, false when it clears the selection
    private boolean selectAllNext = false;

    private void initViews() {
        this.noSubscriptionImage = (ImageView) findViewById(R.id.iv_setting_auto_buy_nosub);
        this.bookListView = (ListView) findViewById(R.id.book_list);
        // The button with id cancle_btn acts as select-all or clear-all, and every selection
        // change rewrites its label.
        this.selectAllButton = (Button) findViewById(R.id.cancle_btn);
        this.deleteButton = (Button) findViewById(R.id.delete_btn);
        this.deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setCenterTitle(getResources().getString(R.string.my_setting_auto_buy));
        this.selectAllButton.setText("全选");
        this.emptyText = (TextView) findViewById(R.id.empty_data);
        titleBarView.setBtnListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.bookListView.setOnItemClickListener(this);
    }

    private void refreshSelectionState() {
        int markedCount;
        // Counts only books whose flag is exactly "1"; null books and null or empty flags count as
        // unmarked.
        if (this.books == null || this.books.size() <= 0) {
            markedCount = 0;
        } else {
            markedCount = 0;
            for (BaseBook baseBook : this.books) {
                if (!(baseBook == null || TextUtils.isEmpty(baseBook.getIsAutoBuyNext()) || !baseBook.getIsAutoBuyNext().equals("1"))) {
                    markedCount++;
                }
            }
        }
        if (markedCount >= 0) {
            this.deleteButton.setText("删除(" + markedCount + ")");
            // When every book is marked the button offers to clear, otherwise it offers to mark
            // all. With 3 books and 2 marked, this gives 删除(2) and 全选. With an empty list, 0
            // equals size 0, so the button shows 取消.
            if (markedCount == this.books.size()) {
                this.selectAllButton.setText("取消");
                this.selectAllNext = false;
            } else {
                this.selectAllButton.setText("全选");
                this.selectAllNext = true;
            }
        } else {
            this.deleteButton.setText("删除(0)");
        }
    }

    private void loadAutoBuyBooks() {
        this.books = BookInfoMod.getInstance().getAutoBuy();
        // With no books, the empty-state views show, the delete bar is hidden and no adapter is
        // created.
        if (this.books.isEmpty()) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.noSubscriptionImage.setVisibility(View.VISIBLE);
            this.deleteLayout.setVisibility(View.GONE);
            return;
        }
        this.adapter = new AutoBuyBookAdapter(this, this.books);
        this.bookListView.setAdapter(this.adapter);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtils.initStatusBar(this);
        setContentView(R.layout.my_setting_auto_buy);
        initViews();
        loadAutoBuyBooks();
        // Runs after loading so the labels reflect any flags the books already carry.
        refreshSelectionState();
    }

    @Override
    public void btnLeftListener(View view) {
        finishWithAnimation();
    }

    @Override
    public void btnRightListener(View view) {
    }

    @Override
    public void onClick(View view) {
        boolean nextSelectAll = false;
        switch (view.getId()) {
            case R.id.cancle_btn:
                // Acts on the flag before flipping it: true writes "1" to every book and shows the
                // full count, and false writes "0" to every book.
                if (this.selectAllNext) {
                    this.selectAllButton.setText("取消");
                    for (int i = 0; i < this.books.size(); i++) {
                        this.books.get(i).setIsAutoBuyNext("1");
                    }
                    this.deleteButton.setText("删除(" + this.books.size() + ")");
                } else {
                    this.selectAllButton.setText("全选");
                    for (int i = 0; i < this.books.size(); i++) {
                        this.books.get(i).setIsAutoBuyNext("0");
                    }
                    this.deleteButton.setText("删除(0)");
                }
                // Together with the next line, this sets selectAllNext to its opposite.
                if (!this.selectAllNext) {
                    nextSelectAll = true;
                }
                this.selectAllNext = nextSelectAll;
                // The adapter reads the flags from the shared list, so it only needs a redraw.
                this.adapter.notifyDataSetChanged();
                return;
            case R.id.delete_btn:
                StringBuffer stringBuffer = new StringBuffer();
                int index = 0;
                // index advances only past unmarked books, and a removed book's successor slides
                // into the same index. With marks [1,0,1], the first book is removed, the 0 now at
                // index 0 is skipped, and the last is removed, leaving one book.
                while (index < this.books.size()) {
                    String isAutoBuyNext = this.books.get(index).getIsAutoBuyNext();
                    if (isAutoBuyNext == null || !isAutoBuyNext.equals("1")) {
                        index++;
                    } else {
                        // When a reader app instance exists, it is told about each removed book.
                        FBReaderApp fBReaderApp = (FBReaderApp) FBReaderApp.Instance();
                        if (fBReaderApp != null) {
                            fBReaderApp.notifyUpdateAutoBuyInfo(this.books.get(index));
                        }
                        // Ids build a comma list with a trailing comma, so ids 7 and 9 give
                        // "7,9,".
                        stringBuffer.append(this.books.get(index).getId() + ",");
                        // the next book shifts into this index, so it is checked again
                        this.books.remove(index);
                    }
                }
                // An empty buffer means nothing was marked, so the list is untouched and only a
                // toast shows.
                if (stringBuffer.toString().equals("")) {
                    ToastUtil.show("未选择删除项");
                    return;
                }
                // The ids are sent only after every marked book has been removed from the local
                // list.
                BookInfoMod.getInstance().updateBookAutoBuyStatus(stringBuffer);
                if (this.books.isEmpty()) {
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.noSubscriptionImage.setVisibility(View.VISIBLE);
                    this.deleteLayout.setVisibility(View.GONE);
                }
                // No remaining book is marked, so this writes 删除(0), with 全选 unless the list
                // became empty.
                refreshSelectionState();
                this.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.books != null && this.books.size() > 0) {
            // Flips one mark by parsing it, adding 1 and taking the result modulo 2: null gives 1,
            // "0" gives 1 and "1" gives 0.
            int nextMark = this.books.get(position).getIsAutoBuyNext() != null ? Integer.parseInt(this.books.get(position).getIsAutoBuyNext()) + 1 : 1;
            this.books.get(position).setIsAutoBuyNext("" + (nextMark % 2));
            // Uses the same count and label rules as refreshSelectionState.
            int markedCount = 0;
            for (BaseBook baseBook : this.books) {
                if (!(baseBook == null || TextUtils.isEmpty(baseBook.getIsAutoBuyNext()) || !baseBook.getIsAutoBuyNext().equals("1"))) {
                    markedCount++;
                }
            }
            if (markedCount >= 0) {
                this.deleteButton.setText("删除(" + markedCount + ")");
                if (markedCount == this.books.size()) {
                    this.selectAllButton.setText("取消");
                    this.selectAllNext = false;
                } else {
                    this.selectAllButton.setText("全选");
                    this.selectAllNext = true;
                }
            } else {
                this.deleteButton.setText("删除(0)");
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the backgrounds of the root layout and its direct children to resource 0, which
        // removes them.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mysetting_auto_layout_id);
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            relativeLayout.getChildAt(i).setBackgroundResource(0);
        }
        relativeLayout.setBackgroundResource(0);
        Logger.e("MySettingAutoBuyBook", "释放内存前");
        System.gc();
        Logger.e("MySettingAutoBuyBook", "释放内存后");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back gets the same exit animation as the title-bar back button, and super is still
            // called.
            case KeyEvent.KEYCODE_BACK:
                finishWithAnimation();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithAnimation() {
        // The transition is set just before finish so the exit uses push_left_in and
        // push_right_out.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        finish();
    }
}
