/*
 * Fetches a book's chapters one at a time or as one batch file, stores decoded chapter text on
 * disk and reports each outcome through a BookTaskCallback with a numeric code. A single chapter
 * goes through fetchChapter. Its content is decoded by ContentDecoder, turned into text by
 * ZipParseCallback and written as <bookId>/<chapterId>.txt. A reply with only preview text yields
 * that preview plus price details. openChapter picks between fetchChapter and downloadBatch, which
 * hands a server link to DownloadBooks. preDownloadFreeChapters uses the inherited catalog to
 * cache upcoming chapters, and onChapterChanged refreshes the book's shelf entry.
 */
package com.alretec.reader.fbreader.book;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.download.DownloadBooks;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.XSBatchDownloadEntity;
import com.alretec.reader.fbreader.book.entity.XSChapterEntity;
import com.alretec.reader.fbreader.book.entity.XSPreDownloadFreeChapterEntity;
import com.alretec.reader.fbreader.book.response.BookInfoResponse;
import com.alretec.reader.fbreader.book.response.XSBatchDownloadResponse;
import com.alretec.reader.fbreader.book.response.XSChapterResponse;
import com.alretec.reader.fbreader.book.response.XSPreDownloadFreeChapterResponse;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.codec.ContentDecoder;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.zip.ZipParseCallback;
import com.alretec.reader.models.BookInfoMod;
import com.km.easyhttp.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * 小说版书籍，按章节下载和购买
 */

public class XsChapterBook extends ChapterBook {

    /**
     * Stores the book whose id keys every request and file path below.
     */
    public XsChapterBook(BaseBook book) {
        this.book = book;
    }

    @Override
    protected void downloadChapter(int reqBookId, final String chapterId, int permit_flag, final BookTaskCallback callback) {

        // Catalog downloads use the same path as opening a chapter, with an empty accendChapterId
        // and the caller's permit flag.
        fetchChapter(reqBookId, chapterId, permit_flag, "", callback);

    }

    /**
     * 预缓存免费章节
     *
     * @param chapterIndex 当前章节下标
     */
    @Override
    protected void preDownloadFreeChapters(int chapterIndex, final BookTaskCallback callback) {
        // Nothing is cached unless the current chapter's is_vip is 0; chapterIndex must be a valid
        // catalog index, or get throws.
        if (chapterCatalog.get(chapterIndex).getIs_vip() == 0) {
            // needDownload is a comma-separated id list, split on commas below.
            final String needDownload = getPreDownloadFreeIds(chapterIndex);
            // When isFreeBeforeVip holds, each id is fetched on its own through downloadChapter
            // instead of the bulk request in the else branch.
            if (isFreeBeforeVip(chapterIndex)) {
                if (!TextUtils.isEmpty(needDownload)) {
                    String[] needDownloadArray = needDownload.split(",");
                    for (String id : needDownloadArray) {
                        boolean needBuy = false;
                        // Only the chapter right after the current one can get permit flag 0, and
                        // only when the book is not set to auto-buy; every other id uses flag 1.
                        // The index check stops the last chapter from reading past the catalog.
                        // Example: at index 5 with auto-buy off, the id of entry 6 is fetched with
                        // 0 and the rest with 1.
                        if (isValidIndex(chapterIndex + 1)) {
                            if (id.equals(chapterCatalog.get(chapterIndex + 1).getId())) {
                                if (BookInfoMod.getInstance().isAutoBuyBook(book.getId(), book.getBookType())) {
                                    needBuy = false;
                                } else {
                                    needBuy = true;
                                }
                            }
                        }
                        if (needBuy) {
                            downloadChapter(book.getId(), id, 0, callback);
                        } else {
                            downloadChapter(book.getId(), id, 1, callback);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(needDownload)) {
                    // One request covers every id in the list, so the failure paths below report
                    // each requested id separately.
                    ApiClient.requestPreDownloadFreeChapters(book.getId(), needDownload, new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((XSPreDownloadFreeChapterResponse) o);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            String[] needDownloadArray = needDownload.split(",");
                            for (String id : needDownloadArray) {
                                BookNode node = new BookNode(book.getId(), id, null);
                                callback.onTaskFail(node, 200105);
                            }
                        }

                        public void handleResponse(XSPreDownloadFreeChapterResponse response) {
                            // This endpoint treats status 1 as success, unlike the status 0 that
                            // fetchChapter and downloadBatch expect.
                            if (response != null && response.getStatus() == 1) {
                                ArrayList<XSPreDownloadFreeChapterEntity> arrayList = response.getData();
                                if (arrayList != null && !arrayList.isEmpty()) {
                                    try {
                                        for (XSPreDownloadFreeChapterEntity content : arrayList) {
                                            int chapterId = content.getChapter_id();

                                            // Each returned chapter is decoded and parsed the same
                                            // way as fetchChapter's content, then written as
                                            // <bookId>/<chapterId>.txt.
                                            String rawData = ContentDecoder.decode(content.getContent());
                                            BookNode node = new BookNode(book.getId(), String.valueOf(chapterId), null);
                                            if (!TextUtils.isEmpty(rawData)) {
                                                String xmlData = new ZipParseCallback().parse(rawData);
                                                // A parse result of "" skips the write, but the
                                                // chapter is still reported as a success below.
                                                if (!xmlData.equals("") && !xmlData.equals("")) {
                                                    // A failed write reports that chapter with 200101
                                                    // and returns, so later entries in the list get no
                                                    // callback.
                                                    if (!FileUtils.writeFile(book.getId() + "/", chapterId + ".txt", xmlData)) {
                                                        callback.onTaskFail(node, 200101);
                                                        return;
                                                    }
                                                }
                                                callback.onTaskSuccess(node);
                                            } else {
                                                // An empty decode reports only this chapter and
                                                // moves on to the next entry.
                                                callback.onTaskFail(node, 200102);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception in the loop reports every requested id
                                        // with 200103, including chapters already reported as
                                        // successful.
                                        e.printStackTrace();
                                        String[] needDownloadArray = needDownload.split(",");
                                        for (String id : needDownloadArray) {
                                            BookNode node = new BookNode(book.getId(), id, null);
                                            callback.onTaskFail(node, 200103);
                                        }
                                    }
                                } else {
                                    // An empty data list fails every requested id with 200100; a
                                    // null response or any other status uses 200104 below.
                                    String[] needDownloadArray = needDownload.split(",");
                                    for (String id : needDownloadArray) {
                                        BookNode node = new BookNode(book.getId(), id, null);
                                        callback.onTaskFail(node, 200100);
                                    }
                                }
                            } else {
                                String[] needDownloadArray = needDownload.split(",");
                                for (String id : needDownloadArray) {
                                    BookNode node = new BookNode(book.getId(), id, null);
                                    callback.onTaskFail(node, 200104);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onChapterChanged() {
        // Requests book info with "0" and, on status 1, rebuilds the shelf entry from it.
        ApiClient.requestBookInfo("0", book.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((BookInfoResponse) o);
            }

            public void handleResponse(BookInfoResponse response) {
                if (response != null && response.getStatus() == 1) {
                    BaseBook bookItemEntity = response.getData();
                    // The fresh entity gets type "0", and the current chapter id and name are
                    // copied from the local book, so the shelf keeps the reading position instead
                    // of the server's values.
                    bookItemEntity.setBookType("0");
                    bookItemEntity.setChapterID(book.getChapterID());
                    bookItemEntity.setChapterName(book.getChapterName());
                    BookInfoMod.getInstance().addBookToShelf(bookItemEntity);
                    // Notifies the shelf's receiver action with code 2014004 once the book is
                    // added; a failed request changes nothing.
                    StatisticsUtil.sendBroadcast(MainApplication.getContext(), "com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt.RECEIVER", 2014004);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {

            }
        });
    }

    @Override
    protected void openChapter(String chapterId, String refer, BookTaskCallback<BookNode> callback) {
        // With a chapter id this is a single-chapter fetch with permit flag 1 and refer as
        // accendChapterId. A null or empty id sends the same refer to a whole-batch request
        // instead.
        if (!TextUtils.isEmpty(chapterId)) {
            fetchChapter(book.getId(), chapterId, 1, refer, callback);
        } else {
            downloadBatch(refer, callback);
        }
    }

    protected void downloadBatch(String accendChapterId, final BookTaskCallback<BookNode> callback) {
        // Every callback from this request carries a null node, so callers get no BookNode on any
        // of these failures.
        ApiClient.requestBatchDownload(accendChapterId, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((XSBatchDownloadResponse) o);
            }

            public void handleResponse(XSBatchDownloadResponse response) {
                if (response != null && response.getStatus() == 0) {
                    XSBatchDownloadEntity entity = response.getData();
                    if (entity == null) {
                        callback.onTaskFail(null, 200106);
                        return;
                    }

                    String link = entity.getDownloadLink();
                    if (!TextUtils.isEmpty(link)) {
                        // The link is handed to downloadFile, and DownloadHandler reports its
                        // outcome; this handler makes no success call itself.
                        downloadFile(link, callback);
                    } else {
                        callback.onTaskFail(null, 200118);
                    }
                    // The balance is updated whenever the reply carries one, even when the link
                    // was empty and a failure was already reported.
                    Integer afterBanlance = entity.getCurrency();
                    if (afterBanlance != null) {
                        StatisticsUtil.updateBalance(afterBanlance.intValue());
                    }
                } else {
                    callback.onTaskFail(null, 200107);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                callback.onTaskFail(null, 200108);
            }
        });
    }

    /**
     * Replies are branched first on the response status (0, 13010026, or anything else). For
     * status 0 they are branched again on the entity's own status and on whether content or only
     * preview text came back. Full content is decoded, parsed and written to disk. A preview-only
     * reply still reaches onTaskSuccess, but its node carries a Detail with status, price,
     * currency, buy link and preview text, which is how callers tell the two apart.
     */
    private void fetchChapter(final int reqBookId, final String chapterId, int permitFlag, final String accendChapterId, final BookTaskCallback<BookNode> callback) {
        ApiClient.requestXsChapter(reqBookId, chapterId, permitFlag, accendChapterId, new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((XSChapterResponse) o);
            }

            public void handleResponse(XSChapterResponse response) {
                if (response != null) {
                    if (response.getStatus() == 0) {
                        XSChapterEntity entity = response.getData();
                        if (entity == null) {
                            BookNode node = new BookNode(reqBookId, chapterId, null);
                            callback.onTaskFail(node, 200109);
                            return;
                        }

                        // A non-zero entity status ends in 200113, carrying that status and
                        // message.
                        if (entity.getStatus() == 0) {
                            String rawData = entity.getContent();

                            if (!TextUtils.isEmpty(rawData)) {
                                String description = null;
                                try {
                                    // A decode exception is caught and leaves description null,
                                    // which the empty check below turns into 200111.
                                    description = ContentDecoder.decode(rawData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (!TextUtils.isEmpty(description)) {
                                    String xmlData = new ZipParseCallback().parse(description);
                                    // The balance is updated before the file is written, so it
                                    // changes even if the write then fails.
                                    StatisticsUtil.updateBalance(entity.getCurrency());
                                    if (!xmlData.equals("") && !xmlData.equals("")) {
                                        // Text goes to <reqBookId>/<chapterId>.txt, and a failed
                                        // write gives 200110 with no success call. An empty parse
                                        // result writes nothing yet still counts as success.
                                        if (!FileUtils.writeFile(reqBookId + "/", chapterId + ".txt", xmlData)) {
                                            BookNode node = new BookNode(reqBookId, chapterId, null);
                                            callback.onTaskFail(node, 200110);
                                            return;
                                        }
                                    }
                                    BookNode node = new BookNode(reqBookId, chapterId, null);
                                    callback.onTaskSuccess(node);
                                } else {
                                    BookNode node = new BookNode(reqBookId, chapterId, null);
                                    callback.onTaskFail(node, 200111);
                                }
                            } else {
                                String preContent = null;
                                try {
                                    preContent = entity.getPre_content();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // No content but a preview gives success with a Detail; neither
                                // gives 200112.
                                if (!TextUtils.isEmpty(preContent)) {
                                    BookNode.Detail detail = new BookNode.Detail(entity.getStatus(), entity.getPrice(), entity.getCurrency(), entity.getBuy_link(), preContent);
                                    BookNode node = new BookNode(reqBookId, chapterId, detail);
                                    callback.onTaskSuccess(node);
                                } else {
                                    BookNode node = new BookNode(reqBookId, chapterId, null);
                                    callback.onTaskFail(node, 200112);
                                }
                            }
                        } else {
                            BookNode.Detail detail = new BookNode.Detail(entity.getStatus(), entity.getMessage());
                            BookNode node = new BookNode(reqBookId, chapterId, detail);
                            callback.onTaskFail(node, 200113);
                        }
                    } else if (response.getStatus() == 13010026) {
                        XSChapterEntity entity = response.getData();
                        if (entity == null) {
                            // A 13010026 reply without an entity still reports the response status
                            // and message, with price 0.
                            BookNode.Detail detail = new BookNode.Detail(response.getStatus(), response.getMessage(), 0);
                            BookNode node = new BookNode(reqBookId, chapterId, detail);
                            callback.onTaskFail(node, 200114);
                            return;
                        }
                        if (TextUtils.isEmpty(entity.getPre_content())) {
                            BookNode.Detail detail = new BookNode.Detail(response.getStatus(), response.getMessage(), entity.getPrice());
                            BookNode node = new BookNode(reqBookId, chapterId, detail);
                            // With no preview text, an empty server message selects 200120 and any
                            // other message, null included, selects 200119; both carry the
                            // entity's price.
                            if ("".equals(response.getMessage())) {
                                callback.onTaskFail(node, 200120);
                            } else {
                                callback.onTaskFail(node, 200119);
                            }

                            return;
                        }

                        String rawData = null;
                        try {
                            rawData = entity.getPre_content();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With preview text, the 13010026 reply is reported as a success, and the
                        // Detail uses the entity's status rather than the response's.
                        if (!TextUtils.isEmpty(rawData)) {
                            BookNode.Detail detail = new BookNode.Detail(entity.getStatus(), entity.getPrice(), entity.getCurrency(), entity.getBuy_link(), rawData);
                            BookNode node = new BookNode(reqBookId, chapterId, detail);
                            callback.onTaskSuccess(node);
                        } else {
                            BookNode.Detail detail = new BookNode.Detail(response.getStatus(), response.getMessage(), entity.getPrice());
                            BookNode node = new BookNode(reqBookId, chapterId, detail);
                            callback.onTaskFail(node, 200115);
                        }
                    } else {
                        BookNode node;
                        // Any other response status gives 200116. Status and message are attached
                        // only when accendChapterId is non-empty, which happens for openChapter
                        // calls with a refer value and never for downloadChapter.
                        if (!TextUtils.isEmpty(accendChapterId)) {
                            BookNode.Detail detail = new BookNode.Detail(response.getStatus(), response.getMessage());
                            node = new BookNode(reqBookId, chapterId, detail);
                        } else {
                            node = new BookNode(reqBookId, chapterId, null);
                        }
                        callback.onTaskFail(node, 200116);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                // A transport failure always gives 200117 with no Detail, whatever accendChapterId
                // is.
                BookNode node = new BookNode(reqBookId, chapterId, null);
                callback.onTaskFail(node, 200117);
            }
        });
    }

    private void downloadFile(String link, BookTaskCallback<BookNode> callback) {
        // The batch file is fetched with format "txt" and false as the third argument;
        // DownloadHandler passes the result to the callback.
        DownloadHandler downloadHandler = new DownloadHandler(book, callback);
        DownloadBooks.getInstance().download(book.getId(), link, false, "txt", downloadHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the parent's pause handling and builds the path
        // bookDir/<bookId>/<chapterId>.txt for the chapter recorded on the book.
        File f = new File(bookDir + "/" + book.getId() + "/" + book.getChapterID() + ".txt");
        if (!f.exists()) {
        }
        Uri uri = Uri.parse(f.getPath());

        Intent intent4u = new Intent();
        intent4u.setData(uri);
    }
}
