/*
 * Shows the user's cloud-shelf books as list rows and lets each row either be selected for
 * deletion or be added to the local shelf. getView inflates or reuses a row and passes it to
 * bindItem. In edit mode bindItem shows a checkbox; otherwise it shows an add button whose state
 * depends on whether BookInfoMod already holds the book. Selection lives in checkedStates, keyed
 * by list index, which the owning fragment reads and replaces. Adding a book broadcasts
 * MSG_ADD_BOOK so the fragment reloads its list.
 */
package com.alretec.reader.record;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读记录页，云书架fragment对应的adapter
 */
public class CloudShelfAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds the same list instance the fragment passes in, so changes the fragment makes to that
     * list appear after notifyDataSetChanged. It is null when the adapter is built with the
     * one-argument constructor.
     */
    private List<BaseBook> books = new ArrayList<BaseBook>();
    /**
     * Selection state per row index, with the list header excluded. A missing key counts as
     * unchecked.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private boolean editMode;
    private Context context;
    /**
     * Keys have the form id + "_" + bookType and mark books known to be on the local shelf. The
     * map stays null until the fragment sets it or the first add click creates it.
     */
    private HashMap<String, Boolean> checkedMap;

    public CloudShelfAdapter(Context context, List<BaseBook> books) {
        this.context = context;
        this.books = books;
        checkedStates = new HashMap<>();
    }

    public CloudShelfAdapter(Context context) {
        this(context, null);
    }

    public void setBooks(List<BaseBook> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so getView is never asked to bind a row
        // when there are no books.
        return books != null && books.size() > 0 ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The ViewHolder is stored as the row's tag on first inflation, so a recycled row skips
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloud_shelf_item, null);
            holder = new ViewHolder();

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.shelf_item_layout);
            holder.icon = (Base2345ImageView) convertView.findViewById(R.id.shelf_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.book_name);
            holder.progressView = (TextView) convertView.findViewById(R.id.book_progress);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.shelf_select_cb);
            holder.addButton = (Button) convertView.findViewById(R.id.add_shelf);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bounds check lets a row stay unbound rather than throw if the list shrank between
        // getCount and binding.
        if (books != null && books.size() > 0 && position < books.size()) {
            bindItem(holder, books.get(position), position);
        }

        return convertView;
    }

    private void bindItem(final ViewHolder vh, final BaseBook book, final int position) {
        if (book == null) {
            return;
        }

        vh.nameView.setText(book.getTitle());
        Logger.debug("zzy", "bookname:" + book.getTitle() + "\tbookProgress:" + book.getLatest_chapter());

        // The latest-chapter line is hidden when empty, so rows without it collapse instead of
        // showing only the label.
        if (!TextUtils.isEmpty(book.getLatest_chapter())) {
            vh.progressView.setText("最新章节：" + book.getLatest_chapter());
            vh.progressView.setVisibility(View.VISIBLE);
        } else {
            vh.progressView.setVisibility(View.GONE);
        }

        if (editMode) {
            // 管理状态下显示选择框
            vh.addButton.setVisibility(View.GONE);
            vh.checkBox.setVisibility(View.VISIBLE);

            // The null check is needed because a row that was never toggled has no entry, and
            // unboxing null would throw.
            if (checkedStates != null && checkedStates.get(position) != null) {
                vh.checkBox.setChecked(checkedStates.get(position));
            } else {
                vh.checkBox.setChecked(false);
            }
        } else {
            // 非管理状态显示书籍加入按钮。书架中有的书籍当前按钮为置灰状态
            vh.checkBox.setVisibility(View.GONE);

            // The id is passed as a string. A book already in the database gets a disabled grey
            // button, and this branch attaches no new listener.
            if (BookInfoMod.getInstance().isBookInDB(book.getId() + "")) {
                vh.addButton.setText("已加入书架");
                vh.addButton.setVisibility(View.VISIBLE);
                vh.addButton.setEnabled(false);
                vh.addButton.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                vh.addButton.setText("加入书架");
                vh.addButton.setEnabled(true);
                vh.addButton.setTextColor(context.getResources().getColor(R.color.white));
                vh.addButton.setVisibility(View.VISIBLE);
                vh.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For book types "0" and "2" the chapter ID is set to the literal "COVER"
                        // before the book is stored. Other types keep their chapter ID.
                        String type = book.getBookType();

                        if (type.equals("0") || type.equals("2")) {
                            book.setChapterID("COVER");
                        }

                        BookInfoMod.getInstance().addBookToShelf(book, BookInfoMod.TypeOfAddBook.Manual);
                        // The button switches to the disabled "added" look at once rather than
                        // waiting for the list to redraw.
                        vh.addButton.setText("已加入书架");
                        vh.addButton.setVisibility(View.VISIBLE);
                        vh.addButton.setEnabled(false);
                        vh.addButton.setTextColor(context.getResources().getColor(R.color.color_999999));
                        
                        if (checkedMap == null) {
                            checkedMap = new HashMap<>();
                        }

                        // For example, id 1024 of type "2" is recorded under the key "1024_2".
                        checkedMap.put(book.getId() + "_" + book.getBookType(), true);

                        if (context != null) {
                            StatisticsUtil.sendBroadcast(context, "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER",
                                    2014003);
                        }

                        // CloudShelfFragment.CloudShelfReceiver listens for this action. It
                        // reloads books from CloudBookMod and redraws the list.
                        Intent intent = new Intent("com.alretec.reader.record.CloudShelfFragment.RECEIVER");
                        intent.putExtra("what", MSG_ADD_BOOK);
                        context.sendBroadcast(intent);

                        StatisticsUtil.onAddBookToShelf();
                    }
                });
            }
        }

        vh.icon.setImageURI(book.getImage_link());
    }

    /**
     * button事件处理
     */
    @Override
    public void onClick(View v) {
        // No view id has a case here, so every click falls through to default.
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * This only sets the flag. Rows change only after notifyDataSetChanged or setCheckedStates.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Replacing the map also redraws. The fragment uses this to refresh checkboxes after changing
     * the map it got from getCheckedStates.
     */
    public void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckedMap(HashMap<String, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public HashMap<String, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * Value of the "what" extra that CloudShelfReceiver switches on.
     */
    public static final int MSG_ADD_BOOK = 2016063002;

    class ViewHolder {
        LinearLayout itemLayout;
        Base2345ImageView icon;
        TextView nameView;  // 书名
        TextView progressView; // 最新章节
        CheckBox checkBox;
        Button addButton;   //加入书架
    }
}
