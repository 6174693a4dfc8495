/*
 * Picks the IBookReader implementation for a book from its getBookType() string and its chapter
 * info, then gives the reader the callback and the book. A null book returns null. A null or
 * unrecognised type falls back to Reader2345Book.
 */
package com.alretec.reader.book;

import android.content.Context;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.interfaces.IBookReader;
import com.alretec.reader.interfaces.IReader2345;
import com.alretec.reader.utils.LogUtil;
import com.alretec.reader.models.TushuInfoMod;

public class BookReader {

    public static IBookReader getBookReader(Context context, BaseBook book, IReader2345 iReader2345) {
        IBookReader iBookReader = null;

        if (book != null) {
            if (book.getBookType() != null && book.getBookType().equals("0")) {//2345电子书
                iBookReader = new Reader2345Book(context);
            } else if (book.getBookType() != null && book.getBookType().equals("1")) {//本地TXT电子书
                iBookReader = new ReaderLocalTextBook(context);
            } else if (book.getBookType() != null && book.getBookType().equals("2")) {//图书
                LogUtil.log("zzy", "图书");
                // Chapter info is loaded lazily from TushuInfoMod and stored on the book, so a
                // later call with the same object skips the lookup.
                if (book.getTushu() == null)
                    book.setTushu(TushuInfoMod.getInstance().getTushuInfo(book.getId()));
                // Only has_chapter == 1 selects the chaptered reader. A null tushu or any other
                // value selects the no-chapter reader.
                if (book.getTushu() != null && book.getTushu().getHas_chapter() == 1) {//有章节图书
                    LogUtil.log("zzy", "有章节图书");
                    iBookReader = new ReaderHasChapterTushu(context);
                } else {//无章节图书
                    LogUtil.log("zzy", "无章节图书");
                    iBookReader = new ReaderNoChapterTushu(context);
                }
            } else {//默认2345电子书
                iBookReader = new Reader2345Book(context);
            }
            // Every non-null branch assigns a reader, so these calls run on whichever one was
            // chosen.
            iBookReader.setIReader2345(iReader2345);
            iBookReader.setBook(book);
        }

        return iBookReader;
    }
}
