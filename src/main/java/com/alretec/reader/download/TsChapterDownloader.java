/*
 * Fetches published-edition chapters. Both methods ask ApiClient.requestTsChapter about a chapter.
 * A reply whose data has content but no order info starts a file download through
 * DownloadBooks.download, and one with order info but no content reports the price through
 * onTaskFail. Other outcomes end in BookTaskCallback.onTaskFail with a BookNode for the book and
 * chapter and a distinct code for each stopping point. Here status 0 marks a usable reply, unlike
 * the status 1 checked by DownloadBooks' handlers.
 */
package com.alretec.reader.download;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.TSChapterEntity;
import com.alretec.reader.fbreader.book.response.TSChapterResponse;
import com.alretec.reader.callback.DownloadCallback;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StorageUtil;
import com.km.easyhttp.callback.ModelResponseHandler;

/**
 * 出版章节下载管理
 */
public class TsChapterDownloader extends BaseDownloader {

    /**
     * Created lazily by getInstance and then reused; the constructor stores the application
     * context in mContext.
     */
    private static TsChapterDownloader instance = null;
    private final String moduleName = "book";

    private TsChapterDownloader() {
        mContext = MainApplication.getContext();
    }

    public static TsChapterDownloader getInstance() {
        if (instance == null)
            instance = new TsChapterDownloader();
        return instance;
    }

    /**
     * 章节购买并下载
     */
    public void downloadChapterWithOrder(final int bookId, final String chapterId, final BookTaskCallback eventHandler) {
        // No storage check is made before this request. If storage is missing, download() later
        // posts its 100007 message to the DownloadCallback rather than calling eventHandler
        // directly.
        if (NetworkUtil.isNetworkAvailable()) {
            ApiClient.requestTsChapter(chapterId, "1", bookId + "", new ModelResponseHandler() {
                @Override
                public void onSuccess(Object response) {
                    TSChapterResponse tsChapterResponse = (TSChapterResponse) response;
                    handleResponse(tsChapterResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String content) {

                    if (eventHandler != null) {
                        BookNode current = new BookNode(bookId, chapterId, null);
                        eventHandler.onTaskFail(current, 200606);
                    }
                }

                public void handleResponse(TSChapterResponse tsChapterResponse) {

                    // success starts true and only the failure branches clear it, so the order
                    // branch, which reports through onTaskFail itself, does not also trigger the
                    // generic 200607 call.
                    boolean success = true;
                    if (tsChapterResponse != null && tsChapterResponse.getStatus() == 0) {
                        TSChapterEntity tsChapterEntity = tsChapterResponse.getData();
                        if (tsChapterEntity == null) {
                            success = false;
                        } else {
                            if (tsChapterEntity.getOrderInfo() == null && tsChapterEntity.getContent() != null) {//已经购买过的需要下载下来
                                String downUrl = tsChapterEntity.getContent().getUrl();
                                String format = tsChapterEntity.getContent().getFormat();
                                // With isBatch true, an epub lands at .epub/<bookId>/all.epub;
                                // other formats go to <bookId>.zip.
                                boolean isBatch = true;
                                // DownloadCallback wraps eventHandler and serves as the Handler
                                // that download() requires, so the file result reaches the caller
                                // through it.
                                DownloadBooks.getInstance().download(bookId, downUrl, isBatch, format, new DownloadCallback(bookId, chapterId, eventHandler));
                                Integer currency = tsChapterEntity.getContent().getCurrency();
                                // The balance is updated right after the download starts, not
                                // after it completes; a null or negative currency leaves it
                                // unchanged.
                                if (currency != null && currency >= 0) {
                                    StatisticsUtil.updateBalance(currency);
                                }
                            } else if (tsChapterEntity.getOrderInfo() != null && tsChapterEntity.getContent() == null) {//下单
                                if (eventHandler != null) {
                                    TSChapterEntity.TSChapterOrder chapterOrder = tsChapterEntity.getOrderInfo();
                                    // The order's original, current and user currency values go
                                    // into BookNode.Detail with a fixed first argument, and 200608
                                    // marks this outcome.
                                    BookNode.Detail detailPrice = new BookNode.Detail(13010026, chapterOrder.getOrig_currency(),
                                            chapterOrder.getCurrency(), chapterOrder.getUser_currency());
                                    BookNode current = new BookNode(bookId, chapterId, detailPrice);
                                    eventHandler.onTaskFail(current, 200608);
                                }
                            } else {//出其他问题了
                                // Data with both an order and content, or with neither, counts as
                                // a failure.
                                success = false;
                            }
                        }
                    } else {
                        success = false;
                    }
                    if (!success && eventHandler != null) {
                        BookNode current = new BookNode(bookId, chapterId, null);
                        eventHandler.onTaskFail(current, 200607);
                    }
                }
            });
        } else {
            if (eventHandler != null) {
                BookNode current = new BookNode(bookId, chapterId, null);
                eventHandler.onTaskFail(current, 200605);
            }
        }
    }

    /**
     * 从网络下载章节内容
     */
    public void downloadChapterContent(final int bookId, final String chapterId, final boolean isBatch, final BookTaskCallback eventHandler) {
        // Storage is checked before any request here, and the early return keeps the request from
        // being made.
        if (!StorageUtil.isSdCardAvailable()) {
            if (eventHandler != null) {
                BookNode current = new BookNode(bookId, chapterId, null);
                eventHandler.onTaskFail(current, 200604);
            }
            return;
        }
        if (NetworkUtil.isNetworkAvailable()) {
            ApiClient.requestTsChapter(chapterId, "0", bookId + "", new ModelResponseHandler() {
                @Override
                public void onSuccess(Object response) {
                    TSChapterResponse tsChapterResponse = (TSChapterResponse) response;
                    handleResponse(tsChapterResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String content) {

                    if (eventHandler != null) {
                        BookNode current = new BookNode(bookId, chapterId, null);
                        eventHandler.onTaskFail(current, 200601);
                    }
                }

                public void handleResponse(TSChapterResponse tsChapterResponse) {

                    // Here success starts false and only the two recognised shapes set it. A null
                    // data object, any other shape or a non-zero status all end in 200602.
                    boolean success = false;
                    if (tsChapterResponse != null && tsChapterResponse.getStatus() == 0) {
                        TSChapterEntity tsChapterEntity = tsChapterResponse.getData();
                        if (tsChapterEntity != null) {
                            if (tsChapterEntity.getOrderInfo() == null && tsChapterEntity.getContent() != null) {//已经购买过的需要下载下来
                                success = true;
                                String downUrl = tsChapterEntity.getContent().getUrl();
                                String format = tsChapterEntity.getContent().getFormat();
                                // isBatch comes from the caller: with epub format, true saves
                                // all.epub and false saves free.epub.
                                DownloadBooks.getInstance().download(bookId, downUrl, isBatch, format, new DownloadCallback(bookId, chapterId, eventHandler));
                            } else if (tsChapterEntity.getOrderInfo() != null && tsChapterEntity.getContent() == null) {//下单
                                success = true;
                                if (eventHandler != null) {
                                    TSChapterEntity.TSChapterOrder chapterOrder = tsChapterEntity.getOrderInfo();
                                    BookNode.Detail detailPrice = new BookNode.Detail(13010029, chapterOrder.getOrig_currency(),
                                            chapterOrder.getCurrency(), chapterOrder.getUser_currency());
                                    BookNode current = new BookNode(bookId, chapterId, detailPrice);
                                    // The order case reports 200603 with the price detail; neither
                                    // branch of this method updates the balance.
                                    eventHandler.onTaskFail(current, 200603);
                                }
                            }
                        }
                    }

                    if (!success && eventHandler != null) {
                        BookNode current = new BookNode(bookId, chapterId, null);
                        eventHandler.onTaskFail(current, 200602);
                    }
                }
            });
        } else {
            if (eventHandler != null) {
                BookNode current = new BookNode(bookId, chapterId, null);
                // Codes 200600 (no network), 200601 (transport failure), 200602 (unusable reply)
                // and 200604 (missing storage) mark where this method stops.
                eventHandler.onTaskFail(current, 200600);
            }
        }
    }
}
