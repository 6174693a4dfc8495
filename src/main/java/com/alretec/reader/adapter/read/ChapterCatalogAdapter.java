/*
 * Binds flat catalog entries into chapter rows: the title, a label set from the VIP flag, and
 * colours that mark the selected row or otherwise depend on whether a chapter text file exists for
 * the book.
 */
package com.alretec.reader.adapter.read;

import android.content.Context;

import com.alretec.reader.R;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.util.FileUtils;

public class ChapterCatalogAdapter extends ChapterAdapter<ChapterCatalogEntity> {


    public ChapterCatalogAdapter(Context context, int bookId, int selectedPosition, int currentColorMode) {
        super(context, bookId, selectedPosition, currentColorMode);
    }

    @Override
    protected void bindItem(ChapterViewHolder viewHolder, ChapterCatalogEntity entity, int position) {
        viewHolder.titleView.setText(entity.getTitle());
        // is_vip 0 shows the "免费" label and 1 clears it; any other value leaves the recycled row's
        // previous label.
        if (entity.getIs_vip() == 0) {
            viewHolder.chapterIdView.setText("免费");
        } else if (entity.getIs_vip() == 1) {
            viewHolder.chapterIdView.setText("");
        }
        // The selected row gets app_main_color on all three views and skips the file check.
        if (this.selectedPosition == position) {
            viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
            viewHolder.chapterIdView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
            viewHolder.vipView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
            return;
        }
        // For bookId 42 and chapter id 7 the path checked is "42/7.txt", resolved by
        // FileUtils.fileExists.
        applyItemColors(viewHolder, FileUtils.fileExists(this.bookId + "/" + entity.getId() + ".txt"));
    }
}
