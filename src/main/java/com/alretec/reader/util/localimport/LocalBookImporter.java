/*
 * Imports the .txt and .epub files directly inside one directory as local books, on a background
 * thread named local-import. It lists the directory and skips entries that are not files, not book
 * files, or whose absolute path is in the map from BookInfoMod.getBookPathInDB. It builds one
 * BaseBook per remaining file and adds them all in one shelf call. Listener calls run on that
 * thread: start, then either error and finish(true) or success and finish(false).
 */
package com.alretec.reader.util.localimport;

import android.content.Context;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.StatisticsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adds the book files (txt, epub) of a directory to the local shelf as local books (type "1"),
 * skipping files already on the shelf. Runs on a background thread.
 */
public class LocalBookImporter {

    private static final String[] FORMATS = {".txt", ".epub"};

    private final Context context;
    private final ImportListener listener;

    public LocalBookImporter(Context context, ImportListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void importBooks(final String dirPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.start();
                }
                // listFiles gives null when the path cannot be listed as a directory; that case is
                // reported as an error.
                File[] files = new File(dirPath).listFiles();
                if (files == null) {
                    if (listener != null) {
                        listener.error("目录不存在：" + dirPath);
                        listener.finish(true);
                    }
                    return;
                }
                Map<String, Integer> onShelf = BookInfoMod.getInstance().getBookPathInDB(context, dirPath);
                List<BaseBook> books = new ArrayList<BaseBook>();
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (!file.isFile() || !isBookFile(file.getName()) || (onShelf != null && onShelf.containsKey(path))) {
                        continue;
                    }
                    String name = file.getName();
                    BaseBook book = new BaseBook();
                    book.setAuthor("");
                    book.setBookPath(path);
                    book.setChapterID("CONTENT");
                    book.setId(StatisticsUtil.generateId());
                    book.setBookType("1");
                    book.setOver("1");
                    // The title is the name before the last dot, e.g. "a.b.txt" gives "a.b";
                    // isBookFile ensures at least one character comes before the extension.
                    book.setTitle(name.substring(0, name.lastIndexOf('.')));
                    book.setVip(0);
                    // The word field holds the file size in bytes, cast to int.
                    book.setWord((int) file.length());
                    books.add(book);
                }
                if (books.size() > 0) {
                    BookInfoMod.getInstance().addBookToShelf(books);
                }
                if (listener != null) {
                    listener.success();
                    listener.finish(false);
                }
            }
        }, "local-import").start();
    }

    private static boolean isBookFile(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String format : FORMATS) {
            // The length check rejects a bare extension such as ".txt". Matching ignores case
            // because the name is lower-cased with the US locale.
            if (lower.endsWith(format) && lower.length() > format.length()) {
                return true;
            }
        }
        return false;
    }
}
