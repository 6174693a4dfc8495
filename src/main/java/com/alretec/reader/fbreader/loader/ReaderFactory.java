/*
 * Picks the presenter that serves as the reader view for a book type: "0" gives TxtBookPresenter,
 * "3" EpubBookModelPresenter, "2" TsBookModelPresenter, and "1" LocalBookModelPresenter. Only a
 * null book returns null.
 */
package com.alretec.reader.fbreader.loader;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.fbreader.ReaderContract;
import com.alretec.reader.fbreader.book.presenter.BaseBookModelPresenter;
import com.alretec.reader.fbreader.book.presenter.EpubBookModelPresenter;
import com.alretec.reader.fbreader.book.presenter.LocalBookModelPresenter;
import com.alretec.reader.fbreader.book.presenter.TsBookModelPresenter;
import com.alretec.reader.fbreader.book.presenter.TxtBookPresenter;

public class ReaderFactory {
    public static ReaderContract.ReaderView create(BaseBook book) {
        BaseBookModelPresenter pressener = null;
        if (book == null) {
            return null;
        }
        String type = book.getBookType();
        if ("0".equals(type)) {
            pressener = new TxtBookPresenter();
        } else if ("3".equals(type)) {
            pressener = new EpubBookModelPresenter();
        } else if ("2".equals(type)) {
            pressener = new TsBookModelPresenter();
        } else if ("1".equals(type)) {
            pressener = new LocalBookModelPresenter();
        } else {
            pressener = new LocalBookModelPresenter();
        }
        return pressener;
    }
}
