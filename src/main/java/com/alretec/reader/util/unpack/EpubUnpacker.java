/*
 * Unpacks a downloaded book package and deletes it on success. unpack posts start to the main
 * thread, runs extract on a new thread, then posts back either success and finish(true) or error
 * and finish(false). If the zip has a mimetype entry, extract copies the whole file as all.epub.
 * Otherwise it walks the entries: book.json goes to the shelf and other files are written under
 * the book's directories.
 */
package com.alretec.reader.util.unpack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.util.ReaderConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压书籍包（zip）并加入书架。包内文件：
 * book.json —— 书籍信息（BaseBook 的 JSON），书架中没有该书时加入书架（登录时也加入云书架）；
 * *.epub —— 放到 BookReader/file/.epub/书籍id/all.epub；
 * 其他文件（章节 章节id.txt）—— 放到 BookReader/file/书籍id/。
 * 包本身是 epub（含 mimetype 项）时，整个文件存为 BookReader/file/.epub/书籍id/all.epub。
 * 解压在后台进行，回调在主线程；成功后删除 zip。
 */
public class EpubUnpacker {

    private static final String BOOK_INFO_ENTRY = "book.json";

    private DownloadListener2 mListener;
    /**
     * Bound to the main looper, so every listener call made through post runs on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public EpubUnpacker(Context context, DownloadListener2 listener) {
        mListener = listener;
    }

    /**
     * @param prefix "书籍id_"，包内以它开头的文件名去掉该前缀
     * @param what   发起下载的消息码（由调用方在回调里区分）
     */
    public void unpack(final String zipPath, final String prefix, int what) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.start();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // The zip is deleted only after extract returns normally. The result of delete
                    // is not checked.
                    extract(zipPath, prefix);
                    new File(zipPath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = "解压失败";
                }
                final String errorInfo = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (errorInfo == null) {
                            mListener.success();
                            mListener.finish(true);
                        } else {
                            mListener.error(errorInfo);
                            mListener.finish(false);
                        }
                    }
                });
            }
        }).start();
    }

    private void extract(String zipPath, String prefix) throws IOException {
        // The book id is the prefix without one trailing underscore, e.g. "123_" gives "123"; a
        // prefix without an underscore is used as it is.
        String bookId = prefix.endsWith("_") ? prefix.substring(0, prefix.length() - 1) : prefix;
        String fileDir = ReaderConstants.externalStorageDir + "/BookReader/file/";
        ZipFile zip = new ZipFile(zipPath);
        try {
            // A mimetype entry marks the package itself as an epub, so the raw file is copied
            // whole instead of being unpacked.
            if (zip.getEntry("mimetype") != null) {
                InputStream in = new FileInputStream(zipPath);
                try {
                    write(in, new File(fileDir + ".epub/" + bookId + "/all.epub"));
                } finally {
                    in.close();
                }
                return;
            }
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last segment of the entry name is kept, so folders inside the zip are
                // flattened into one directory.
                String name = new File(entry.getName()).getName();
                // Strips the book prefix, e.g. "123_5.txt" with prefix "123_" becomes "5.txt".
                if (name.startsWith(prefix)) {
                    name = name.substring(prefix.length());
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    if (BOOK_INFO_ENTRY.equals(name)) {
                        addToShelf(new String(readAll(in), "UTF-8"));
                    } else if (name.endsWith(".epub")) {
                        write(in, new File(fileDir + ".epub/" + bookId + "/all.epub"));
                    } else {
                        write(in, new File(fileDir + bookId + "/" + name));
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private void addToShelf(String json) {
        BaseBook book = MainApplication.getGson().fromJson(json, BaseBook.class);
        // A book already stored under that id and type is not added again.
        if (book != null && !BookInfoMod.getInstance().isBookInDB(book.getId() + "", book.getBookType())) {
            BookInfoMod.getInstance().addBookToShelf(book, true);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void write(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        // Missing parent folders are created. If that fails, an IOException aborts the unpack and
        // it is reported as an error.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
