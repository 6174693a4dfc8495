/*
 * Reads a book one chapter file at a time. It loads the chapter catalog from the local store or
 * the server and keeps it in chapterCatalog. It then picks which neighbouring chapter files to
 * fetch ahead of the reader. Loading the book starts a download of the current chapter through the
 * abstract downloadChapter, which subclasses supply. The pre-download helpers turn a catalog index
 * into a comma-separated list of chapter IDs whose .txt files are absent under bookDir, and each
 * ID is passed to downloadChapter. Those helpers read chapterCatalog, so loadCatalog or
 * loadRemoteCatalog must have filled it first. DownloadHandler turns download result messages into
 * callback success or failure.
 */
package com.alretec.reader.fbreader.book;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.entities.response.ChapterInfoResponse;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.models.ChapterInfoMod;
import com.alretec.reader.util.BackgroundTasks;
import com.alretec.reader.util.FileUtils;
import com.alretec.reader.util.Logger;
import com.km.easyhttp.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;

public abstract class ChapterBook extends CatalogBook {

    private static final String TAG = "KMBookWithChapter";
    /**
     * Ordered catalog of the book. When built by loadRemoteCatalog, index 0 holds a "COVER"
     * pseudo-entry and real chapters start at index 1. loadCatalog assigns the stored list
     * directly, so this can become null or empty.
     */
    protected ArrayList<ChapterCatalogEntity> chapterCatalog;

    @Override
    protected void loadAsync(BookTaskCallback callback) {
        // Loading means fetching the current chapter, and isReady below always reports true.
        downloadCurrentChapter(callback);
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    /**
     * 加载目录
     */
    @Override
    protected void loadCatalog(final ReadListener listener) {
        // Without a book nothing can be looked up, so the listener gets a progress code in place
        // of a catalog.
        if (book == null) {
            listener.onProgress(200211);
            return;
        }
        // The local store is read off the main thread, and each outcome is posted to the main
        // handler so the listener runs on the main thread.
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                chapterCatalog = ChapterInfoMod.getInstance().getChapterCatalogList(book.getId(), book.getBookType());
                // An empty store is reported with its own code, and chapterCatalog keeps the null
                // or empty result assigned just above.
                if (chapterCatalog == null || chapterCatalog.isEmpty()) {
                    MainApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(200212);
                        }
                    });
                    return;
                }
                setChapterCatalog(chapterCatalog);
                MainApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCatalogLoaded(chapterCatalog);
                    }
                });
            }
        });

    }


    @Override
    public boolean hasBookFile() {
        if (book == null) return false;
        // The cover pseudo-chapter has no text file, so it counts as present without a file check.
        if ("COVER".equals(book.getChapterID())) return true;
        return getBookFile().exists();
    }


    @Override
    public File getBookFile() {
        // The path is bookDir, then the book id, "/", the chapter ID and ".txt". For book 12 and
        // chapter 345 that is bookDir followed by "12/345.txt".
        return book == null ? null : new File(bookDir + book.getId() + "/" + book.getChapterID() + ".txt");
    }

    /**
     * 获取书籍文件路径
     */
    @Override
    public String getBookPath() {
        return book == null ? "" : bookDir + book.getId() + "/" + book.getChapterID() + ".txt";

    }


    /**
     * 远程加载目录
     */
    protected void loadRemoteCatalog(String chapterId, final ReadListener listener) {
        if (book == null) {
            listener.onProgress(200207);
            return;
        }
        // The stored catalog version for this book is sent with the request, and on success the
        // version in the response replaces it.
        String version = ChapterInfoMod.getInstance().getChapterListVersion("" + book.getId());
        ApiClient.getChapterList("" + book.getId(), chapterId, version, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ChapterInfoResponse) o);
            }

            public void handleResponse(ChapterInfoResponse chapterInfoResponse) {
                // Only status 1 with non-null data counts as success. A missing response, another
                // status or null data report one code, and a network failure reports another.
                if (chapterInfoResponse != null && 1 == chapterInfoResponse.getStatus()) {
                    if (chapterInfoResponse.getData() != null) {
                        String currentVersion = chapterInfoResponse.getChapter_ver();
                        // The new version is saved before the list is checked, so it is kept even
                        // when the list below turns out to be empty.
                        ChapterInfoMod.getInstance().setChapterListVersion("" + book.getId(), currentVersion);
                        ArrayList<ChapterCatalogEntity> catalogList = new ArrayList<>();
                        // The "COVER" pseudo-entry goes first, so real chapters start at index 1,
                        // which the index 0 and 1 cases of the pre-download windows follow.
                        catalogList.add(0, new ChapterCatalogEntity("COVER", "", 0, 0, 0, 0,
                                0));
                        ArrayList<ChapterInfo> chapterInfos = chapterInfoResponse.getData();
                        if (chapterInfos == null || chapterInfos.isEmpty()) {
                            listener.onProgress(200210);
                            return;
                        }

                        for (int i = 0; i < chapterInfos.size(); i++) {
                            ChapterInfo chapterInfo = chapterInfos.get(i);
                            // Null entries are dropped, so a catalog position can differ from the
                            // chapter's position in the server list.
                            if (chapterInfo == null) continue;
                            ChapterCatalogEntity chapterCatalogEntity = new ChapterCatalogEntity(chapterInfo.getId(),
                                    chapterInfo.getTitle(), chapterInfo.getIs_vip(), chapterInfo.getUpdate_time());
                            catalogList.add(chapterCatalogEntity);
                        }
                        // The catalog is set in memory, then persisted, then handed to the
                        // listener, in that order.
                        setChapterCatalog(catalogList);
                        saveChapterCatalog(catalogList);
                        listener.onCatalogLoaded(catalogList);
                    } else {
                        listener.onProgress(200208);
                    }
                } else {
                    listener.onProgress(200208);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                listener.onProgress(200209);
            }
        });
    }


    /**
     * 设置目录
     */
    protected void setChapterCatalog(ArrayList<ChapterCatalogEntity> chapterCatalog) {
        // Null or empty lists are ignored, so an empty result passed here keeps the current
        // catalog.
        if (chapterCatalog != null && !chapterCatalog.isEmpty()) {
            this.chapterCatalog = chapterCatalog;
        }
    }


    /**
     * 保存章节目录
     */
    protected void saveChapterCatalog(ArrayList<ChapterCatalogEntity> chapterCatalog) {
        // The catalog is stored under both book id and book type, the same keys loadCatalog reads
        // with.
        if (book != null) {
            ChapterInfoMod.getInstance().insertOrUpdateChapterCatalog(chapterCatalog, book.getId(), book.getBookType());
        }
    }


    /**
     * 下载当前章节
     */
    private void downloadCurrentChapter(BookTaskCallback callback) {
        if (book == null) return;
        // The flag passed to downloadChapter is 1 when the book is marked for automatic buying,
        // and 0 otherwise.
        if (BookInfoMod.getInstance().isAutoBuyBook(book.getId(), book.getBookType())) {
            downloadChapter(book.getId(), book.getChapterID(), 1, callback);
        } else {
            downloadChapter(book.getId(), book.getChapterID(), 0, callback);
        }
    }


    /**
     * 预加载运算不存在的章节
     */
    public synchronized void preDownloadMissing(String chapterId, BookTaskCallback callback) {
        // Calls are serialized on this object, so two scans and their download requests never
        // interleave.
        Log.d(TAG, "preDownLoadNoExistsChapters: mChapterCatalogCacheList=" + chapterCatalog);
        // Returns without doing anything when the catalog isn't loaded or the chapter isn't in it.
        if (chapterCatalog == null || chapterCatalog.isEmpty()) return;
        int chapterIndex = indexOfChapter(chapterId);
        if (chapterIndex < 0) return;
        // The current chapter's VIP flag picks the strategy: VIP chapters use the
        // previous-and-next window, and free chapters use the wider free window.
        if (chapterCatalog.get(chapterIndex).getIs_vip() == 1) {
            preDownloadVipChapters(chapterIndex, callback);
            return;
        }
        preDownloadFreeChapters(chapterIndex, callback);
    }

    /**
     * 预加载免费章节
     */
    protected void preDownloadFreeChapters(int index, BookTaskCallback callback) {
        Logger.log(TAG, "preDownloadFreeChapters");
        // The flag is checked again because this protected method can be called directly. Every
        // free chapter is requested with flag 1.
        if (chapterCatalog.get(index).getIs_vip() == 0) {
            String preDownloadFreeChapterIds = getPreDownloadFreeIds(index);
            if (!TextUtils.isEmpty(preDownloadFreeChapterIds)) {
                String[] needDownFreeChapterIdes = preDownloadFreeChapterIds.split(",");
                for (String needDownFreeChapterId : needDownFreeChapterIdes) {
                    Logger.log(TAG, "needDownFreeChapterId=" + needDownFreeChapterId);
                    Logger.log(TAG, "preDownloadFreeChapters open or pre needDownFreeChapterId：" +
                            needDownFreeChapterId);
                    downloadChapter(book.getId(), needDownFreeChapterId, 1, callback);
                }
            }
        }
    }

    /**
     * 预加载VIP章节
     */
    protected void preDownloadVipChapters(int index, BookTaskCallback callback) {
        Log.d(TAG, "preDownloadVipChapter: ");
        if (chapterCatalog.get(index).getIs_vip() == 1) {
            // Book types "2" and "3" get no VIP pre-download at all.
            if (book.getBookType().equals("2") || book.getBookType().equals("3")) {
                return;
            }
            boolean isAutoBuyChapter = BookInfoMod.getInstance().isAutoBuyBook(book.getId(), book.getBookType());
            String preDownloadNextIds = getPreDownloadNextIds(index);
            if (!TextUtils.isEmpty(preDownloadNextIds)) {
                String[] needDownNextChapterIdes = preDownloadNextIds.split(",");
                for (String needDownNextChapterId : needDownNextChapterIdes) {
                    Logger.log(TAG, "preDownloadFreeChapters open or pre needDownFreeChapterId：" +
                            needDownNextChapterId);
                    // Flag 1 goes only to the chapter right after the current one, and only when
                    // auto-buy is on. For example, at index 7 with auto-buy on, chapter 8's ID
                    // gets 1 and chapter 6's ID gets 0.
                    if (isValidIndex(index + 1) && isAutoBuyChapter && needDownNextChapterId.equals
                            (chapterCatalog.get(index + 1).getId())) {
                        downloadChapter(book.getId(), needDownNextChapterId, 1, callback);
                    } else {
                        downloadChapter(book.getId(), needDownNextChapterId, 0, callback);
                    }
                }
            }

        }
    }

    /**
     * 获取免费章节附近需要预下载的章节ID,以逗号分隔
     */
    protected String getPreDownloadFreeIds(int chapterIdIndex) {
        // The window is start..end-1 as offsets from the current index, with offset 0 skipped.
        // For index 5 with free neighbours, the scan covers 4, 6, 7 and 8; index 0 and 1 (the
        // "COVER" entry and the first chapter) look only forward.
        int start = -1;
        int end = -1;
        if (chapterIdIndex == 0) {
            //当前章节是第一章
            start = 0;
            end = 6;
        } else if (chapterIdIndex == 1) {
            start = 0;
            end = 5;
        } else {
            start = -1;
            end = 4;
        }
        ArrayList<String> needDownChapterIds = new ArrayList<>();
        // When the next chapter is VIP, end drops to 2, so only the previous and next chapters are
        // scanned. The VIP stop below is also turned off, so that VIP next chapter can still be
        // listed.
        boolean isFreeBeforeVip = isFreeBeforeVip(chapterIdIndex);
        if (isFreeBeforeVip) {
            //下一章为VIP时只判断前后各一章
            end = 2;
        }
        for (int i = start; i < end; i++) {
            int needJudgeDownChapterIndex = chapterIdIndex + i;
            boolean isValidJudgeDownChapterIndex = isValidIndex(needJudgeDownChapterIndex);
            if (needJudgeDownChapterIndex == chapterIdIndex) {
                continue;
            }
            // A VIP neighbour ends the scan. The backward step runs first, so a VIP previous
            // chapter stops everything before any forward chapter is checked.
            if (isValidJudgeDownChapterIndex && !isFreeBeforeVip && chapterCatalog.get
                    (needJudgeDownChapterIndex).getIs_vip() != 0) {
                //免费向后章节 出现VIP 则不需要再去判断是否需要下载,结束循环
                break;
            }

            // Running past the end of the catalog ends the scan, so near the last chapter fewer
            // IDs come back.
            if (!isValidJudgeDownChapterIndex) {
                Logger.log(TAG, "getNeedPreDownloadFreeChaptersIds open or pre 该章节不存在：" +
                        needJudgeDownChapterIndex);
                break;
            }
            // Missing files are collected in scan order. An existing file is skipped, but an
            // existing next chapter ends the scan and leaves the later chapters unchecked.
            if (!new File(bookDir + "/" + book.getId() + "/" + chapterCatalog.get
                    (needJudgeDownChapterIndex).getId() + ".txt").exists()) {
                Logger.log(TAG, "getNeedPreDownloadFreeChaptersIds open or pre 预下载章节 从needJudgeDownChapterIndex起:"
                        + chapterCatalog.get(needJudgeDownChapterIndex).getId() + "/" + chapterCatalog.get
                        (needJudgeDownChapterIndex).getTitle());
                needDownChapterIds.add(chapterCatalog.get(needJudgeDownChapterIndex).getId());
            } else {
                //紧邻的后一章已下载则停止
                if (needJudgeDownChapterIndex == chapterIdIndex + 1) {
                    break;
                }
            }
        }
        String needDownchapterIds = "";
        // The IDs are joined with commas and no trailing comma, so [a, b] becomes "a,b". No IDs
        // gives "".
        if (needDownChapterIds.size() > 0) {
            for (int i = 0; i < needDownChapterIds.size(); i++) {
                needDownchapterIds = i < needDownChapterIds.size() - 1 ? needDownchapterIds +
                        needDownChapterIds.get(i) + "," : needDownchapterIds + needDownChapterIds.get(i);
            }
            Logger.log(TAG, "getNeedPreDownloadFreeChaptersIds open or pre needDownchapterIds：" + needDownchapterIds);
        }
        return needDownchapterIds;
    }

    /**
     * 获取VIP章节前后各一章中需要预下载的章节ID,以逗号分隔
     */
    protected String getPreDownloadNextIds(int chapterIdIndex) {
        int start = -1;
        int end = -1;
        // The window is the previous and next chapter, or only the next at index 0 or 1. Unlike
        // the free window there is no VIP stop, so VIP neighbours are listed too.
        start = chapterIdIndex == 0 || chapterIdIndex == 1 ? 0 : -1;
        end = 2;
        ArrayList<String> needDownChapterIds = new ArrayList<>();
        for (int i = start; i < end; i++) {
            int needJudgeDownChapterIndex = chapterIdIndex + i;
            boolean isValidJudgeDownChapterIndex = isValidIndex(needJudgeDownChapterIndex);
            if (needJudgeDownChapterIndex == chapterIdIndex) {
                continue;
            }


            if (!isValidJudgeDownChapterIndex) {
                Logger.log(TAG, "getNeedPreDownloadFreeChaptersIds open or pre 该章节不存在：" +
                        needJudgeDownChapterIndex);
                break;
            }
            // As in the free window, an already downloaded next chapter stops the scan.
            if (!new File(bookDir + "/" + book.getId() + "/" + chapterCatalog.get
                    (needJudgeDownChapterIndex).getId() + ".txt").exists()) {
                Logger.log(TAG, "getNeedPreDownloadFreeChaptersIds open or pre 预下载章节 从needJudgeDownChapterIndex起:"
                        + chapterCatalog.get(needJudgeDownChapterIndex).getId() + "/" + chapterCatalog.get
                        (needJudgeDownChapterIndex).getTitle());
                needDownChapterIds.add(chapterCatalog.get(needJudgeDownChapterIndex).getId());
            } else {
                //紧邻的后一章已下载则停止
                if (needJudgeDownChapterIndex == chapterIdIndex + 1) {
                    break;
                }
            }
        }
        String needDownchapterIds = "";
        if (needDownChapterIds.size() > 0) {
            for (int i = 0; i < needDownChapterIds.size(); i++) {
                needDownchapterIds = i < needDownChapterIds.size() - 1 ? needDownchapterIds +
                        needDownChapterIds.get(i) + "," : needDownchapterIds + needDownChapterIds.get(i);
            }
            Logger.log(TAG, "getNeedPreDownloadFreeChaptersIds open or pre needDownchapterIds：" + needDownchapterIds);
        }
        return needDownchapterIds;
    }


    /**
     * 批量章节购买
     */
    protected void requestBatchBuyInfo(String chapterId, int auto_buy, final BookTaskCallback<BatchChapterBuyInfoResponse> callback) {
        // The outcome goes to the callback. Status 0 with data succeeds. Status 0 without data,
        // any other status, a null response and a network failure each fail with their own code.
        ApiClient.getBatchChapterBuyInfo(book.getBookType(), book.getId(), chapterId,
                auto_buy, new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BatchChapterBuyInfoResponse) o);
                    }

                    public void handleResponse(BatchChapterBuyInfoResponse batchChapterBuyInfoResponse) {
                        if (batchChapterBuyInfoResponse != null) {
                            if (batchChapterBuyInfoResponse.getStatus() == 0) {
                                if (batchChapterBuyInfoResponse.getData() != null) {
                                    callback.onTaskSuccess(batchChapterBuyInfoResponse);
                                }else {
                                    callback.onTaskFail(batchChapterBuyInfoResponse, 200203);
                                }
                            } else {
                                callback.onTaskFail(batchChapterBuyInfoResponse, 200204);
                            }
                        } else {
                            callback.onTaskFail(batchChapterBuyInfoResponse, 200205);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        callback.onTaskFail(null, 200206);
                    }
                });
    }


    /**
     * 获取该书未下载的首个章节ID
     */
    public String getFirstUndownloadedId(String chapterId) {
        // Returns "" when the chapter isn't in the catalog or every file from it to the end
        // already exists.
        int chapterIndex = indexOfChapter(chapterId);
        if (!isValidIndex(chapterIndex)) return "";
        int size = chapterCatalog.size();
        int read_chapter = chapterIndex;
        // The scan runs through the last catalog entry.
        for (int i = read_chapter; i < size; i++) {
            // When starting at index 0, the "COVER" entry is skipped because it has no text file.
            // For example, starting at COVER with chapter 1 present and chapter 2 missing returns
            // chapter 2's ID.
            if (chapterIndex == 0 && "COVER".equals(chapterCatalog.get(i).getId())) continue;
            String chapterPath = bookDir + "/" + book.getId() + "/" + chapterCatalog.get(i).getId() + ".txt";
            File file = new File(chapterPath);
            if (!file.exists()) return chapterCatalog.get(i).getId();
        }
        return "";
    }


    /**
     * Linear search that returns the first match and skips null entries and null IDs. It returns
     * -1 when the ID is absent or the catalog is null or empty, and a null chapterId matches
     * nothing.
     */
    protected int indexOfChapter(String chapterId) {
        if (chapterCatalog != null && !chapterCatalog.isEmpty()) {
            int size = chapterCatalog.size();
            for (int i = 0; i < size; i++) {
                if (chapterCatalog.get(i) == null || chapterCatalog.get(i).getId() == null) continue;
                if (chapterCatalog.get(i).getId().equals(chapterId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Indexes that hold null also count as invalid, so a caller that passes this check can read
     * the entry.
     */
    protected boolean isValidIndex(int chapterIndex) {
        return chapterCatalog != null && chapterIndex >= 0 && chapterCatalog.size() > chapterIndex &&
                chapterCatalog.get(chapterIndex) != null;
    }


    /**
     * True only for a free chapter whose next chapter exists and is VIP, that is the last free
     * chapter before the paid ones. chapterIndex is read without a range check, so it must be
     * valid.
     */
    protected boolean isFreeBeforeVip(int chapterIndex) {
        if (chapterCatalog.get(chapterIndex).getIs_vip() == 0) {
            //免费向后
            int nextChapterIndex = chapterIndex + 1;
            if (isValidIndex(nextChapterIndex) && chapterCatalog.get(nextChapterIndex).getIs_vip() == 1) {
                //其中向后一章 有vip
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a VIP chapter whose previous chapter is free, that is the first VIP chapter.
     * As above, chapterIndex must be in range.
     */
    protected boolean isVipAfterFree(int chapterIndex) {
        if (chapterCatalog.get(chapterIndex).getIs_vip() == 1) {
            int backChapterIndex = chapterIndex - 1;
            if (isValidIndex(backChapterIndex) && chapterCatalog.get(backChapterIndex).getIs_vip() == 0) {
                //前一章为免费 则为首个VIP章节
                return true;
            }
        }
        return false;
    }


    /**
     * Receives the book id, the chapter ID, the 0 or 1 flag chosen by the callers above, and the
     * callback to report to.
     */
    protected abstract void downloadChapter(int id, String chapterID, int isLoadNextAfterDownLoad, BookTaskCallback callback);


    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so
     * messages are handled on that thread.
     */
    public static class DownloadHandler extends Handler {

        private BaseBook book;
        private BookTaskCallback<BookNode> callback;

        public DownloadHandler(BaseBook book, BookTaskCallback<BookNode> callback) {
            super();
            this.book = book;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For 200, the zip named after the book id is looked up and extracted. Success is
                // reported only if a file was found and unzip returned content.
                case 200:
                    boolean unzip = false;
                    File file = FileUtils.getZipFile(book.getId() + ".zip");
                    if (file != null) {
                        String content = FileUtils.unzip(file.getAbsolutePath(), null);
                        // The zip is deleted whether or not extraction produced content.
                        file.delete();
                        if (content != null) unzip = true;
                    }
                    if (unzip) {
                        callback.onTaskSuccess(null);
                    } else {
                        callback.onTaskFail(null, 200202);
                    }
                    break;
                // 201, 204 and 100007 each map to their own failure code. Any other what value is
                // ignored and the callback is never called.
                case 201:
                    callback.onTaskFail(null, 200201);
                    break;
                case 204:
                    callback.onTaskFail(null, 200200);
                    break;
                case 100007:
                    callback.onTaskFail(null, 200213);
                    break;
            }
        }
    }

}
