package com.alretec.reader.util.localimport;

/**
 * Steps of a local book import.
 */
public interface ImportListener {

    void start();

    void success();

    void error(String info);

    /**
     * Called last; isError tells whether the import failed.
     */
    void finish(boolean isError);
}
