/*
 * Loads a book's chapter catalog from the server, opens or downloads single chapters, asks for
 * whole-book purchase info and picks which local epub file backs the book. Every server call is
 * asynchronous. Each HttpCallback casts the reply to its response type and passes it to a local
 * handleResponse, which reports to the caller's listener or BookTaskCallback with a numeric code.
 * The inherited chapterCatalog set by loadRemoteCatalog is read later: downloadChapter takes VIP
 * flags from it, openChapter and requestBatchBuyInfo take chapter ids from it, and getBookPath
 * searches it, so those calls expect the catalog to be loaded first. File downloads go through the
 * DownloadBooks singleton with a DownloadCallback.
 */
package com.alretec.reader.fbreader.book;

import com.alretec.reader.download.DownloadBooks;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.BatchChapterBuyInfoEntity;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.entity.TSChapterEntity;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.fbreader.book.response.TSChapterCatalogResponse;
import com.alretec.reader.fbreader.book.response.TSChapterResponse;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.callback.DownloadCallback;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.StatisticsUtil;
import com.km.easyhttp.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * 图书版书籍（有章节目录）
 */

public class TsChapterBook extends ChapterBook {

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = "TSBookWithChapter";

    public TsChapterBook(BaseBook book) {
        this.book = book;
    }

    @Override
    protected void loadRemoteCatalog(String catalogId, BookLifecycle.ReadListener readListener) {
        // Without a book no request can be built, so the listener gets code 200409 and no catalog
        // is loaded.
        if (book == null) {
            readListener.onProgress(200409);
            return;
        }

        ApiClient.requestChapterCatalog(book.getBookType(), book.getId(), catalogId, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((TSChapterCatalogResponse) o);
            }

            public void handleResponse(TSChapterCatalogResponse response) {
                // Only status 0 counts as success; a null response or any other status falls to
                // the 200406 branch at the end.
                if (response != null && response.getStatus()== 0) {
                    if (response.getData()==null) {
                        readListener.onProgress(200405);
                        return;
                    }

                    ArrayList<ChapterCatalogEntity> result = response.getData().getChapters();

                    // A null or empty chapter list is reported as 200407 instead of being stored,
                    // so this path never stores an empty catalog.
                    if (result != null && !result.isEmpty()) {
                        //图书的封面算目录的第一章，这里假的一章，方便逻辑
                        if (book.getBookType().equals("2")) {
                            // For book type "2" a placeholder entry with id "COVER" is put at the
                            // front of the response list itself, so the first real chapter moves
                            // to index 1, which is the index openChapter reads for a null or
                            // "COVER" id. Example: a reply of [c1, c2] is stored as [COVER, c1,
                            // c2].
                            result.add(0, new ChapterCatalogEntity("COVER", "", 0, 0L, 0, 0, 0));
                        }
                    } else {
                        readListener.onProgress(200407);
                        return;
                    }

                    // The catalog is set in memory before it is saved and before the listener
                    // hears of it, so a listener that opens a chapter at once already sees the new
                    // list, placeholder included.
                    setChapterCatalog(result);
                    saveChapterCatalog(result);
                    readListener.onCatalogLoaded(result);
                } else {
                    readListener.onProgress(200406);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                // A network or parse failure reaches the listener only as code 200408; the
                // throwable and message are not passed on.
                readListener.onProgress(200408);
            }
        });
    }

    @Override
    public synchronized void downloadBook(String downLink, BookTaskCallback callback) {
    }

    @Override
    protected void downloadChapter(int reqBookId, final String chapterId, int permit_flag, final BookTaskCallback callback) {
        // The second argument is "0" here, while openChapter passes "1" to the same request.
        ApiClient.requestTsChapter(chapterId, "0", book.getId() + "", new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((TSChapterResponse) o);
            }

            public void handleResponse(TSChapterResponse response) {
                boolean handleSuccess = false;
                if (response != null && response.getStatus() == 0) {
                    TSChapterEntity entity = response.getData();
                    if (entity != null) {
                        // Two exclusive reply shapes are handled: content without order info
                        // starts the file download, and order info without content becomes a
                        // purchase Detail. Both or neither fall through to the 200410 report
                        // below.
                        if (entity.getOrderInfo() == null && entity.getContent() != null) {//单章下载，直接下载
                            Logger.log(TAG, "单章下载：免费章节或者是已购买过的章节，直接下载, chapterId=" + chapterId);
                            String url = entity.getContent().getUrl();
                            String format = entity.getContent().getFormat();
                            int ischeck = 0;
                            // The VIP flag comes from the loaded catalog, not from the reply. If
                            // the chapter id is not in the catalog, indexOfChapter gives -1,
                            // ischeck stays 0 and the download gets false as its third argument.
                            int i = indexOfChapter(chapterId);
                            if (i != -1) {
                                ischeck = chapterCatalog.get(i).getIs_vip();
                            }
                            DownloadBooks.getInstance().download(book.getId(), url, ischeck == 1, format, new DownloadCallback(reqBookId, chapterId, callback));
                            handleSuccess = true;
                        } else if (entity.getOrderInfo() != null && entity.getContent() == null) {
                            Logger.log(TAG, "" + chapterId);
                            TSChapterEntity.TSChapterOrder orderEntity = entity.getOrderInfo();
                            // The order amounts from the reply are packed into a Detail tagged
                            // 13010029 and sent to onTaskFail with 200404, not onTaskSuccess.
                            BookNode.Detail detail = new BookNode.Detail(13010029, orderEntity.getOrig_currency(), orderEntity.getCurrency(), orderEntity.getUser_currency());
                            BookNode node = new BookNode(book.getId(), chapterId, detail);
                            callback.onTaskFail(node, 200404);
                            handleSuccess = true;
                        }
                    }
                }

                // This covers a non-zero status, a null body or entity, and a reply with both or
                // neither of content and order info; the node carries no Detail.
                if (!handleSuccess) {
                    Logger.log(TAG, "图书下载：数据出错, chapterId=" + chapterId);
                    BookNode node = new BookNode(book.getId(), chapterId, null);
                    callback.onTaskFail(node, 200410);
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                Logger.log(TAG, "图书下载：数据出错, chapterId=" + chapterId);
                // A transport failure differs from a bad reply only by its code: 200411 here,
                // 200410 above.
                BookNode node = new BookNode(book.getId(), chapterId, null);
                callback.onTaskFail(node, 200411);
            }
        });
    }

    @Override
    protected void openChapter(String chapterId, String refer, final BookTaskCallback<BookNode> callback) {
        // A null or "COVER" id is replaced by the id at catalog index 1, the first real chapter
        // when the placeholder is present. That case needs a catalog of at least two entries, or
        // get(1) throws.
        ApiClient.requestTsChapter(chapterId == null || chapterId.equals("COVER") ? chapterCatalog.get(1).getId() : chapterId, "1", book.getId() + "", new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((TSChapterResponse) o);
            }

            public void handleResponse(TSChapterResponse response) {
                boolean handleSuccess = false;
                if (response!=null && response.getStatus() == 0) {
                    TSChapterEntity entity = response.getData();
                    if (entity != null) {
                        if (entity.getOrderInfo() == null && entity.getContent() != null) {
                            Logger.log(TAG, "整本购买：余额充足，直接下载, chapterId=" + chapterId);
                            String url = entity.getContent().getUrl();
                            String format = entity.getContent().getFormat();
                            // Unlike downloadChapter, this download always passes true as its
                            // third argument and uses the book id as the request id of the
                            // DownloadCallback.
                            DownloadBooks.getInstance().download(book.getId(), url, true, format, new DownloadCallback(book.getId(), chapterId, callback));
                            Integer afterBanlance = entity.getContent().getCurrency();
                            // The balance after purchase is stored only when the server sent one
                            // that is zero or more; a null or negative value leaves the stored
                            // balance unchanged.
                            if (afterBanlance != null && afterBanlance >= 0) {
                                StatisticsUtil.updateBalance(afterBanlance);
                            }
                            handleSuccess = true;
                        }
                    }
                } else if (response!=null && response.getStatus() == 13010026) {
                    // Status 13010026 is the only non-zero status handled. A reply with order info
                    // and no content becomes a Detail sent with 200401.
                    TSChapterEntity entity = response.getData();
                    if (entity != null) {
                        if (entity.getOrderInfo() != null && entity.getContent() == null) {
                            Logger.log(TAG, "整本购买：余额不足，弹层充值, chapterId=" + chapterId);
                            TSChapterEntity.TSChapterOrder orderEntity = entity.getOrderInfo();

                            BookNode.Detail detail = new BookNode.Detail(13010026, orderEntity.getOrig_currency(), orderEntity.getCurrency(), orderEntity.getUser_currency());
                            BookNode node = new BookNode(book.getId(), chapterId, detail);
                            callback.onTaskFail(node, 200401);
                            handleSuccess = true;
                        }
                    }
                }

                // Every other outcome, including status 0 without content or with order info,
                // reports 200403 with no Detail.
                if (!handleSuccess) {
                    Logger.log(TAG, "整本购买：数据出错, chapterId=" + chapterId);
                    BookNode node = new BookNode(book.getId(), chapterId, null);
                    callback.onTaskFail(node, 200403);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                Logger.log(TAG, chapterId + "");
                BookNode node = new BookNode(book.getId(), chapterId, null);
                callback.onTaskFail(node, 200402);
            }
        });
    }

    @Override
    protected void onChapterChanged() {

    }

    @Override
    protected void requestBatchBuyInfo(String chapterId, int count, final BookTaskCallback<BatchChapterBuyInfoResponse> callback) {
        // The request is keyed on the id of the last catalog entry, whatever chapterId and count
        // are passed; chapterId only labels the returned data. The catalog must not be empty, or
        // get(size - 1) throws.
        ApiClient.requestTsBatchBuyInfo(chapterCatalog.get(chapterCatalog.size() - 1).getId(), "", book.getId() + "", new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((TSChapterResponse) o);
            }

            public void handleResponse(TSChapterResponse response) {
                boolean handleSuccess = false;
                if (response!=null && response.getStatus() == 0) {
                    TSChapterEntity entity = response.getData();
                    if (entity != null) {
                        BatchChapterBuyInfoResponse buyInfoResponse = new BatchChapterBuyInfoResponse();
                        // Content without order info becomes status 13010028 with a message. Order
                        // info, with or without content, becomes status 0 carrying the amounts. If
                        // neither is present, the response is still delivered with no status or
                        // data set here.
                        if (entity.getOrderInfo() == null && entity.getContent() != null) {//已经购买过
                            buyInfoResponse.setStatus(13010028);
                            buyInfoResponse.setMessage("已经购买过了");
                        } else if (entity.getOrderInfo() != null) {
                            TSChapterEntity.TSChapterOrder orderEntity = entity.getOrderInfo();
                            BatchChapterBuyInfoEntity data = new BatchChapterBuyInfoEntity(chapterId, orderEntity.getOrig_currency(), orderEntity.getCurrency(), orderEntity.getUser_currency());
                            data.setChapter(chapterId);
                            buyInfoResponse.setStatus(0);
                            buyInfoResponse.setData(data);
                        }
                        // Success is reported for any non-null entity, even when neither branch
                        // above matched.
                        callback.onTaskSuccess(buyInfoResponse);
                        handleSuccess = true;
                    }
                }

                // Failures reach the caller as a response with status 1: an empty message with
                // 200412 for a bad reply, or the transport message with 200413 below.
                if (!handleSuccess) {
                    BatchChapterBuyInfoResponse result = new BatchChapterBuyInfoResponse();
                    result.setStatus(1);
                    result.setMessage("");
                    callback.onTaskFail(result, 200412);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                BatchChapterBuyInfoResponse result = new BatchChapterBuyInfoResponse();
                result.setStatus(1);
                result.setMessage(s);
                callback.onTaskFail(result, 200413);
            }
        });
    }

    @Override
    public File getBookFile() {
        // The File wraps whatever path getBookPath picks; that file may not exist.
        return new File(getBookPath());
    }

    @Override
    public String getBookPath() {
        /**
         * 图书类型为3时，按当前章节是否收费选择全本或免费的epub文件
         */
        if (book != null && book.getBookType() != null && book.getBookType().equals("3")) {
            // Only book type "3" is handled here. The catalog entry whose id equals the book's
            // current chapter id decides between the full epub and the free epub.
            ChapterCatalogEntity catalogEntity = null;
            if (chapterCatalog != null && !chapterCatalog.isEmpty()) {
                for (ChapterCatalogEntity entity : chapterCatalog) {
                    if (entity.getId() != null) {
                        if (entity.getId().equals(book.getChapterID())) {
                            catalogEntity = entity;
                            break;
                        }
                    }
                }
            }

            if (catalogEntity != null) {
                // The full-book file bookDir + ".epub/<bookId>/all.epub" wins whenever it exists.
                // Otherwise a chapter with is_vip other than 1 maps to free.epub in the same
                // folder, and a VIP chapter still gets the all.epub path. Example: book 42, a
                // chapter with is_vip 0 and no all.epub on disk gives bookDir +
                // ".epub/42/free.epub".
                File f = new File(bookDir + ".epub/" + book.getId() + "/" + "all" + ".epub");
                if (f.exists()) {
                    return f.getPath();
                } else {
                    if (!(catalogEntity.getIs_vip() == 1)) {
                        return bookDir + ".epub/" + book.getId() + "/" + "free" + ".epub";
                    } else {
                        return f.getPath();
                    }
                }
            }
        }
        // Other book types, or a type "3" book whose current chapter is not in the catalog, use
        // the parent's path.
        return super.getBookPath();
    }


}
