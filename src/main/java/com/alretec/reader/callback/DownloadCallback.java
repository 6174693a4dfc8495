package com.alretec.reader.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.unpack.DownloadListener2;
import com.alretec.reader.util.unpack.EpubUnpacker;

import java.io.File;

/**
 * Receives the messages of a chapter/book file download (what 200 done, 201/204 failed, 100007
 * no storage). A zip package (BookReader/file/&lt;bookId&gt;.zip) is unpacked (EpubUnpacker) before
 * success is reported; an epub is ready as saved.
 */
public class DownloadCallback extends Handler {

    private final int bookId;
    private final String chapterId;
    private final BookTaskCallback callback;

    public DownloadCallback(int bookId, String chapterId, BookTaskCallback callback) {
        super(Looper.getMainLooper());
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                File zip = new File(ReaderConstants.externalStorageDir + "/BookReader/file/" + bookId + ".zip");
                if (!zip.isFile()) {
                    success();
                    break;
                }
                new EpubUnpacker(MainApplication.getContext(), new DownloadListener2() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void success() {
                        DownloadCallback.this.success();
                    }

                    @Override
                    public void finish(boolean result) {
                    }

                    @Override
                    public void error(String errorInfo) {
                        fail(200202);
                    }
                }).unpack(zip.getAbsolutePath(), bookId + "_", 200);
                break;
            case 201:
                fail(200201);
                break;
            case 204:
                fail(200200);
                break;
            case 100007:
                fail(200213);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void success() {
        if (callback != null) {
            callback.onTaskSuccess(new BookNode(bookId, chapterId, null));
        }
    }

    @SuppressWarnings("unchecked")
    private void fail(int code) {
        if (callback != null) {
            callback.onTaskFail(new BookNode(bookId, chapterId, null), code);
        }
    }
}
