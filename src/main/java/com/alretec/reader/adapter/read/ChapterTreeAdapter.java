/*
 * Binds nested catalog entries into chapter rows, indenting each title by its level before
 * labelling and colouring it as the flat catalog does. Local availability is decided per book, by
 * whether an epub exists under the reader's storage folder, not per chapter.
 */
package com.alretec.reader.adapter.read;

import android.content.Context;
import android.widget.RelativeLayout;

import com.alretec.reader.R;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.ReaderConstants;

import java.io.File;

public class ChapterTreeAdapter extends ChapterAdapter<ChapterCatalogEntity> {
    /**
     * Base folder under external storage; hasLocalFile appends ".epub/", the book id and a file
     * name.
     */
    private final String bookFilePath = (ReaderConstants.externalStorageDir + "/BookReader/file/");
    private final int levelZero = 0;
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;

    public ChapterTreeAdapter(Context context, int bookId, int selectedPosition, int currentColorMode) {
        super(context, bookId, selectedPosition, currentColorMode);
    }

    @Override
    protected void bindItem(ChapterViewHolder viewHolder, ChapterCatalogEntity entity, int position) {
        viewHolder.titleView.setText(entity.getTitle());
        int level = entity.getLevel();
        // The cast needs chapter_title to sit in a RelativeLayout. Levels 0 to 3 set a left margin
        // of 10 dp per level, so level 2 gives dpToPx(20). Other levels keep the margin left from
        // the row's previous use.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
        if (level == levelZero) {
            layoutParams.setMargins(DisplayUtils.dpToPx(context, 0.0f), 0, 0, 0);
        } else if (levelOne == level) {
            layoutParams.setMargins(DisplayUtils.dpToPx(context, 10.0f), 0, 0, 0);
        } else if (levelTwo == level) {
            layoutParams.setMargins(DisplayUtils.dpToPx(context, 20.0f), 0, 0, 0);
        } else if (levelThree == level) {
            layoutParams.setMargins(DisplayUtils.dpToPx(context, 30.0f), 0, 0, 0);
        }
        // Setting the params again makes the view apply the changed margin.
        viewHolder.titleView.setLayoutParams(layoutParams);
        if (entity.getIs_vip() == 0) {
            viewHolder.chapterIdView.setText("免费");
        } else if (entity.getIs_vip() == 1) {
            viewHolder.chapterIdView.setText("");
        }
        if (this.selectedPosition == position) {
            viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
            viewHolder.chapterIdView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
            viewHolder.vipView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
            return;
        }
        // A VIP chapter (is_vip 1) counts as available only through the full epub.
        applyItemColors(viewHolder, hasLocalFile(entity.getIs_vip() == 1));
    }

    // The full epub covers every chapter; free chapters may also be served by the free epub
    private boolean hasLocalFile(boolean isVip) {
        // For bookId 42 this is <externalStorageDir>/BookReader/file/.epub/42/all.epub.
        File file = new File(new StringBuilder(this.bookFilePath).append(".epub/").append(this.bookId).append("/").append("all").append(".epub").toString());
        if (file.exists()) {
            return true;
        }
        // For VIP chapters file still points at all.epub, so the final exists() repeats the first
        // check and returns false.
        if (!isVip) {
            file = new File(new StringBuilder(this.bookFilePath).append(".epub/").append(this.bookId).append("/").append("free").append(".epub").toString());
        }
        return file.exists();
    }
}
