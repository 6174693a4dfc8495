/*
 * Shows each FileInfo as a local_file_item row holding the name, a size or an in-shelf label, and
 * a checkbox. Rows are recycled through a ViewHolder kept in the view's tag. formatSize turns
 * sizes given as byte strings into B, K or M text.
 */
package com.alretec.reader.adapter.localfile;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.models.FileInfo;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the local file list: name, size (or "已在书架" for a file already on the shelf) and a
 * tick. Ticking is done by the screen's item clicks, which also refresh the counts, so the screen's
 * handler is not needed here.
 */
public class LocalFileAdapter extends BaseAdapter {
    private final List<FileInfo> files;
    private final Context context;

    /**
     * The list is kept by reference, so changes the screen makes to it show after
     * notifyDataSetChanged.
     */
    public LocalFileAdapter(List<FileInfo> files, Context context, Handler handler) {
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return files == null ? 0 : files.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // For a new view the children are found once and kept in its tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.local_file_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.local_file_name);
            holder.size = (TextView) convertView.findViewById(R.id.local_file_size);
            holder.check = (CheckBox) convertView.findViewById(R.id.local_file_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileInfo info = getItem(position);
        holder.name.setText(info.fileName);
        // Files already on the shelf cannot be ticked: the label replaces the size, and the box is
        // hidden but keeps its space.
        if (info.isInLocalShelf) {
            holder.size.setText(R.string.local_file_in_shelf);
            holder.check.setVisibility(View.INVISIBLE);
        } else {
            // Directories show no size and no box, so only plain files can be ticked, and their
            // box mirrors the Selected flag.
            holder.size.setText(info.isDir ? "" : formatSize(info.fileSize));
            holder.check.setVisibility(info.isDir ? View.INVISIBLE : View.VISIBLE);
            holder.check.setChecked(info.Selected);
        }
        return convertView;
    }

    /**
     * Examples: "512" gives "512B", "1536" gives "1.5K" and "3145728" gives "3.0M". Any string
     * that is not a whole number, null included, makes parseLong throw, and the label is then
     * empty.
     */
    private static String formatSize(String bytes) {
        long size;
        try {
            size = Long.parseLong(bytes);
        } catch (NumberFormatException e) {
            return "";
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // Locale.ROOT keeps the decimal point a dot whatever the device language.
            return String.format(Locale.ROOT, "%.1fK", size / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fM", size / (1024f * 1024f));
    }

    private static class ViewHolder {
        TextView name;
        TextView size;
        CheckBox check;
    }
}
