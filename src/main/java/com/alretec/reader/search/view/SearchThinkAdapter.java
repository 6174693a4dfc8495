package com.alretec.reader.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.search.model.SearchInfoEntity;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345ImageView;

import java.util.List;

/**
 * Suggestions while typing: word rows (the typed text marked in the main colour) and, in the
 * list's header, rows of matching books. A word row searches its word (or opens its url); a book
 * row opens the book (mode 0) or searches its title (mode 1, the add-book mode, whose results go
 * back to the caller).
 */
public class SearchThinkAdapter extends BaseAdapter {
    private final Context context;
    private List<SearchInfoEntity> words;
    private String keyword;
    private int mode;

    public SearchThinkAdapter(Context context, List<SearchInfoEntity> words) {
        this.context = context;
        this.words = words;
    }

    /**
     * @param mode 0 search, 1 add-book mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setThinkWords(List<SearchInfoEntity> words, String keyword) {
        this.words = words;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Replaces the book rows in container with one row per book.
     */
    public void setThinkBooks(LinearLayout container, List<BaseBook> books, String keyword) {
        this.keyword = keyword;
        container.removeAllViews();
        if (books == null) {
            return;
        }
        for (final BaseBook book : books) {
            View row = LayoutInflater.from(context).inflate(R.layout.layout_search_think_book_item, container, false);
            Base2345ImageView cover = (Base2345ImageView) row.findViewById(R.id.iv_search_think_book_cover);
            TextView title = (TextView) row.findViewById(R.id.tv_search_think_book_title);
            TextView author = (TextView) row.findViewById(R.id.tv_search_think_book_author);
            cover.setImageURI(book.getImage_link());
            title.setText(mark(book.getTitle(), keyword));
            author.setText(book.getAuthor());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StatisticsUtil.isFastClick(500L)) {
                        return;
                    }
                    if (mode == 1) {
                        ((SearchActivity) context).search(null, book.getTitle(), false);
                    } else {
                        StatisticsUtil.openBookDetail(context, String.valueOf(book.getId()));
                    }
                }
            });
            container.addView(row);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public SearchInfoEntity getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThinkItemHolder holder;
        if (convertView == null) {
            holder = new ThinkItemHolder();
            convertView = createItemView(holder);
        } else {
            holder = (ThinkItemHolder) convertView.getTag();
        }
        bindItem(holder, getItem(position), position, getCount(), true);
        return convertView;
    }

    /**
     * Inflates a word row and fills holder with its views.
     */
    public View createItemView(ThinkItemHolder holder) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_think_item, null);
        holder.title = (TextView) view.findViewById(R.id.tv_search_think_item_title);
        holder.divider = view.findViewById(R.id.layout_search_think_item_divider);
        view.setTag(holder);
        holder.itemView = view;
        return view;
    }

    /**
     * Shows item in a word row: the divider under all but the last of count rows; with mark the
     * typed text is shown in the main colour. A tap searches the word, or opens its url (type 2, a
     * category, searches as a category).
     */
    public void bindItem(ThinkItemHolder holder, final SearchInfoEntity item, int position, int count, boolean mark) {
        holder.title.setText(mark ? mark(item.getTitle(), keyword) : item.getTitle());
        holder.divider.setVisibility(position < count - 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StatisticsUtil.isFastClick(500L)) {
                    ((SearchActivity) context).search(item.getUrl(), item.getTitle(), item.getType() == 2);
                }
            }
        });
    }

    private CharSequence mark(String text, String word) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(word)) {
            return text;
        }
        int start = text.indexOf(word);
        if (start < 0) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        marked.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.string.app_main_color_string))),
                start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return marked;
    }

    public static class ThinkItemHolder {
        View itemView;
        TextView title;
        View divider;
    }
}
