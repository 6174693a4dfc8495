/*
 * Lists books as platform multiple-choice rows with one title each, ticked when the book's
 * isAutoBuyNext is "1".
 */
package com.alretec.reader.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alretec.reader.entities.BaseBook;

import java.util.ArrayList;

/**
 * 自动购买书籍列表: the title of each book, checked when it is marked (isAutoBuyNext "1").
 */
public class AutoBuyBookAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Used as given and must not be null, since getCount reads its size directly.
     */
    private final ArrayList<BaseBook> books;

    public AutoBuyBookAdapter(Context context, ArrayList<BaseBook> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public BaseBook getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is the platform layout's CheckedTextView itself, so it is cast back and
        // reused.
        CheckedTextView view = (CheckedTextView) convertView;
        if (view == null) {
            view = (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null);
        }
        BaseBook book = books.get(position);
        view.setText(book.getTitle());
        // Ticks only on "1". Null or any other value leaves the row unticked, which also clears a
        // tick left on a recycled row.
        view.setChecked("1".equals(book.getIsAutoBuyNext()));
        return view;
    }
}
