/*
 * Shows recent-reading records as list rows, each with a cover, title, last chapter, a
 * continue-reading button, an add-to-shelf button and, in edit mode, a selection checkbox. getView
 * inflates a row or reuses one through ViewHolder, and bindItem fills it from the record at that
 * position. Selection flags live on the RecentRecord objects in the shared list, so the owning
 * fragment sees the same objects through getRecords. selectAll and deselectAll change every flag,
 * then post a message through the handler given at construction so the owner can refresh its
 * delete count.
 */
package com.alretec.reader.record;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.RecentRecord;
import com.alretec.reader.util.RecentRecordUtils;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.views.Base2345ImageView;

import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

public class RecentReadingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller and changed in place by selectAll, deselectAll and the fragment's
     * deletion.
     */
    private List<RecentRecord> records;
    /**
     * May be null, in which case sendRefreshMessage does nothing.
     */
    private Handler handler;
    private boolean editMode;// 是否是管理模式

    public RecentReadingAdapter(Context context) {
        this(context, null, null);
    }

    public RecentReadingAdapter(Context context, List<RecentRecord> records, Handler handler) {
        this.context = context;
        this.records = records;
        this.handler = handler;
    }

    public void setRecords(List<RecentRecord> records) {
        // A null or empty list is ignored, so the previous list and its rows stay and no redraw
        // happens.
        if (records == null || records.size() == 0) {
            return;
        }
        this.records = records;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean mode) {
        // Only stores the flag; callers must call notifyDataSetChanged so rows switch between
        // buttons and checkbox.
        this.editMode = mode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return (records == null || records.size() <= 0 ? 0 : records.size());
    }

    @Override
    public Object getItem(int i) {
        return (records == null || records.size() <= 0 ? null : records.get(i));
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; no stable ids are supplied.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag, and a
        // reused row takes its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R
                    .layout.recent_reading_item, null);
            holder = new ViewHolder();
            holder.icon = (Base2345ImageView) convertView.findViewById(R.id
                    .recent_reading_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id
                    .recent_reading_book_name);
            holder.readingView = (TextView) convertView.findViewById(R.id.recent_reading_reading);
            holder.continueButton = (Button) convertView.findViewById(R.id
                    .recent_reading_continue_reading_btn);
            holder.shelfButton = (Button) convertView.findViewById(R.id
                    .recent_reading_join_shelf_btn);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.recent_reading_select_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is bounds-checked, so a position past the end of a shrunken list leaves the
        // row unbound instead of throwing.
        if (records != null && records.size() > 0 && i < records.size()) {
            bindItem(holder, records.get(i), i);
        }
        return convertView;
    }

    /**
     * 将数据绑定到控件
     */
    private void bindItem(ViewHolder holder, final RecentRecord record, int i) {
        if (record != null) {
            holder.nameView.setText(record.getTitle());
            // The plain chapter is set first so an empty chapter clears text left from a recycled
            // row; a non-empty one is then replaced by the "读至：" prefixed form.
            holder.readingView.setText(record.getChapter());
            if (!TextUtils.isEmpty(record.getChapter())) {
                holder.readingView.setText("读至：" + record.getChapter());
            }
            // Both branches set enabled state, text and color because a recycled row may still
            // carry the other state.
            if (record.isInShelf()) {
                holder.shelfButton.setEnabled(false);
                holder.shelfButton.setText("已加入书架");
                holder.shelfButton.setTextColor(context.getResources().getColor(R.color.color_999999));
            } else {
                holder.shelfButton.setEnabled(true);
                holder.shelfButton.setText("加入书架");
                holder.shelfButton.setTextColor(context.getResources().getColor(R.color.white));
            }
            if (editMode) {
                holder.continueButton.setVisibility(View.GONE);
                holder.shelfButton.setVisibility(View.GONE);
                holder.selectBox.setVisibility(View.VISIBLE);
                // The check is set from the record on every bind so a recycled row does not show
                // another record's selection.
                holder.selectBox.setChecked(record.isSelect());
            } else {
                holder.continueButton.setVisibility(View.VISIBLE);
                holder.shelfButton.setVisibility(View.VISIBLE);
                holder.selectBox.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so a reused row acts on the record it now
            // shows, captured here as final.
            holder.shelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!record.isInShelf() && record != null) {
                        BaseBook book = RecentRecordUtils.toBaseBook(record);
                        if (book == null) {
                            return;
                        }
                        if (context != null) {

                            // Tells the cloud shelf screen a book was added, adds the book to the
                            // shelf, then broadcasts WHAT_REFRESH_UI to RecentReadingFragment,
                            // whose receiver passes it to its handler to reload local records so
                            // this row can show as already on the shelf.
                            Intent intentld = new Intent("com.alretec.reader.record.CloudShelfFragment.RECEIVER");
                            intentld.putExtra("what", CloudShelfAdapter.MSG_ADD_BOOK);
                            context.sendBroadcast(intentld);

                            BookInfoMod.getInstance().addBookToShelf(book, BookInfoMod.TypeOfAddBook.Manual);
                            Intent intent = new Intent(RecentReadingFragment.FRAGMENT_RECEIVER);
                            intent.putExtra("what", RecentReadingFragment.WHAT_REFRESH_UI);
                            // Statistics broadcast to the shelf grid receiver with code 2014002.
                            StatisticsUtil.sendBroadcastTo(context, "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014002);
                            context.sendBroadcast(intent);
                            ToastUtil.show("已加入书架");
                            StatisticsUtil.refreshBookShelf();
                        }
                    }
                }
            });

            holder.continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRecord(record);
                }
            });
            holder.icon.setImageURI(record.getImage_url());
        }
    }

    /**
     * 选中全部
     */
    public void selectAll() {
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                records.get(i).setSelect(true);
            }
            notifyDataSetChanged();
            sendRefreshMessage();
        }
    }

    /**
     * 取消全部选中状态
     */
    public void deselectAll() {
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                records.get(i).setSelect(false);
            }
            notifyDataSetChanged();
            sendRefreshMessage();
        }
    }

    /**
     * 发送刷新页面的消息
     */
    public void sendRefreshMessage() {
        // what 2015030617 matches the fragment handler case that recounts selected records and
        // updates the delete and select-all buttons.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 2015030617;
            handler.sendMessage(message);
        }
    }

    /**
     * 打开最近阅读的书籍
     */
    private void openRecord(RecentRecord record) {
        if (record != null) {
            BaseBook book = RecentRecordUtils.toBaseBook(record);
            // Opening needs a converted book with a type and a context; otherwise the tap does
            // nothing.
            if (book != null && book.getBookType() != null && context != null) {
                // Clears the new and from-recent flags and stores the current time in
                // milliseconds, as a decimal string, as the book's open time.
                book.setIs_new(0);
                book.setFromRecentReading(0);
                BookInfoMod.getInstance().updateBookOpenTimeToDB(book.getId(), book.getBookType(), System.currentTimeMillis() + "");
                // Books of type "4" open through StatisticsUtil.openBook; every other type starts
                // the FBReader activity with the book in the "book" extra and action
                // "action.fromShelf".
                if ("4".equals(book.getBookType())) {
                    StatisticsUtil.openBook(context, book);
                } else {
                    Intent intent = new Intent(context, FBReader.class);
                    intent.putExtra("book", book);
                    intent.setAction("action.fromShelf");
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * 获取adapter中绑定的数据集
     */
    public List<RecentRecord> getRecords() {
        // Returns the live list, so callers that change it change what the rows show.
        return records;
    }

    /**
     * Holds the row's views, looked up once at inflation, so rebinding does not search the layout
     * again.
     */
    class ViewHolder {
        Base2345ImageView icon;
        TextView nameView;
        TextView readingView;
        Button continueButton;
        Button shelfButton;
        CheckBox selectBox;
    }
}
