package com.alretec.reader.util;

import android.text.TextUtils;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.RecentRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions of recent-reading records for the server and the reader.
 */
public class RecentRecordUtils {

    /**
     * The records as one JSON array (book id b, type, title, chapter, chapter id, cover, time),
     * the form the upload sends.
     */
    public static String joinRecords(List<RecentRecord> records) {
        return MainApplication.getGson().toJson(records != null ? records : new ArrayList<RecentRecord>());
    }

    /**
     * Selected records as "id_type," items, e.g. "12_0,7_2,".
     */
    public static String selectedBookIds(List<RecentRecord> records) {
        StringBuilder ids = new StringBuilder();
        if (records != null) {
            for (RecentRecord record : records) {
                if (record != null && record.isSelect()) {
                    ids.append(record.getB()).append('_').append(record.getBookType()).append(',');
                }
            }
        }
        return ids.toString();
    }

    /**
     * The book a record points at, opened at the chapter last read.
     */
    public static BaseBook toBaseBook(RecentRecord record) {
        if (record == null) {
            return null;
        }
        BaseBook book = new BaseBook();
        book.setId(record.getB());
        book.setUrl_id(record.getB());
        book.setBookType(record.getBookType());
        book.setTitle(record.getTitle());
        book.setImage_link(record.getImage_url());
        if (!TextUtils.isEmpty(record.getChapter_id())) {
            book.setChapterID(record.getChapter_id());
            book.setChapterName(record.getChapter());
        }
        return book;
    }
}
