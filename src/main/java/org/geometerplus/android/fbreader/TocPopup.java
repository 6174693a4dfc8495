/*
 * A floating list with two tabs, the chapter catalogue and the bookmarks, that jumps to the tapped
 * entry. createControlPanel builds the window once per activity and wires the shade, both tabs and
 * row taps. show_ resets to the chapter tab and calls fill, which builds a new adapter for
 * whichever tab showBookmarks selects. A row tap hides the popup and then either goes to a
 * bookmark or opens a chapter by its list position.
 */
package org.geometerplus.android.fbreader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.adapter.read.BookmarkAdapter;
import com.alretec.reader.adapter.read.ChapterAdapter;
import com.alretec.reader.adapter.read.ChapterCatalogAdapter;
import com.alretec.reader.adapter.read.ChapterTreeAdapter;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

import java.util.List;

/**
 * The catalogue ("toc"): the book's chapters (a tree for epub books) with the current one marked,
 * and the bookmarks; tapping a row opens that chapter or bookmark.
 */
class TocPopup extends CustomPopupPanel {
    static final String ID = "toc";
    private ListView listView;
    /**
     * True while the bookmark tab is shown; fill reads it, and each show resets it to false.
     */
    private boolean showBookmarks;

    TocPopup(FBReaderApp application) {
        super(application);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        // The window is reused while the same activity hosts it; a different activity gets a fresh
        // window, list and listeners.
        if (myWindow != null && activity == myWindow.getActivity()) {
            return;
        }
        mActivity = activity;
        myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.Floating);
        View layout = activity.getLayoutInflater().inflate(R.layout.reader_toc, myWindow, false);
        myWindow.addView(layout);
        listView = (ListView) layout.findViewById(R.id.reader_toc_list);
        layout.findViewById(R.id.reader_toc_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.hideActivePopup();
            }
        });
        ((TextView) layout.findViewById(R.id.reader_toc_tab_chapters)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab only flips the flag and rebuilds the list with a new adapter.
                showBookmarks = false;
                fill();
            }
        });
        ((TextView) layout.findViewById(R.id.reader_toc_tab_bookmarks)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookmarks = true;
                fill();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter currently set, so a bookmark row is told apart
                // from a chapter row by its type.
                Object item = parent.getAdapter().getItem(position);
                Application.hideActivePopup();
                if (item instanceof Bookmark) {
                    mActivity.gotoBookmark((Bookmark) item);
                } else {
                    // Any row that is not a Bookmark opens the chapter at the row's list position,
                    // starting at offset 0.
                    mActivity.openTargetChapter(position, 0);
                }
            }
        });
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {
        createControlPanel(activity, root);
    }

    @Override
    protected void show_() {
        // Each opening starts on the chapter tab, whatever tab was shown last time.
        showBookmarks = false;
        fill();
        super.show_();
    }

    private void fill() {
        if (showBookmarks) {
            BookmarkAdapter adapter = new BookmarkAdapter(mActivity);
            // The bookmark tab returns early with the app's current bookmarks and sets no
            // selection.
            adapter.setBookmarks(mFbReaderApp.getBookmarks());
            listView.setAdapter(adapter);
            return;
        }
        List<ChapterCatalogEntity> chapters = mActivity.getChapters();
        // Without a model or book description, the highlighted chapter falls back to index 0.
        DescrBookWithBookModel descr = mFbReaderApp.Model != null ? mFbReaderApp.Model.getDescrBook() : null;
        int selected = descr != null ? descr.getChapterIndex() : 0;
        // The saved background index (default 0) goes to the adapter as its colour mode.
        int colorMode = MainApplication.getSharePrefer().getInt("bg_index", 0);
        int bookId = mActivity.getBaseBook().getId();
        // Book type "3" gets the tree adapter; every other type, including null, gets the flat
        // catalogue adapter.
        ChapterAdapter<ChapterCatalogEntity> adapter = "3".equals(mActivity.getBaseBook().getBookType())
                ? new ChapterTreeAdapter(mActivity, bookId, selected, colorMode)
                : new ChapterCatalogAdapter(mActivity, bookId, selected, colorMode);
        adapter.setItems(chapters);
        listView.setAdapter(adapter);
        // Scrolls the list so the current chapter's row is visible.
        listView.setSelection(selected);
    }
}
