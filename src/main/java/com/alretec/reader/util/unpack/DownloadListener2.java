package com.alretec.reader.util.unpack;

/**
 * 书籍包解压回调（主线程）：start，然后 success 或 error，最后 finish(是否成功)
 */
public interface DownloadListener2 {

    void start();

    void success();

    void finish(boolean result);

    void error(String errorInfo);
}
