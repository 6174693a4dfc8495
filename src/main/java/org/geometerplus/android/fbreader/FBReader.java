package org.geometerplus.android.fbreader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alretec.reader.entities.BaseBook;

/**
 * The reader screen. Opened with the extra "book" (a BaseBook) and an action that says where it was
 * opened from ("action.fromShelf", "action.fromBookStore.catalog").
 * Only the entry the screens in the build use is here so far; the reading itself (pages, popups,
 * purchase) comes with the reader's own issue.
 */
public class FBReader extends FragmentActivity {
    private BaseBook baseBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseBook = (BaseBook) getIntent().getSerializableExtra("book");
    }

    public BaseBook getBaseBook() {
        return baseBook;
    }
}
