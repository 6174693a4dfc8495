/*
 * Extends the base reply with a data object whose single read_time integer is returned unchanged
 * by getRead_time.
 */
package com.alretec.reader.entities.response;

/**
 * 上报阅读时长的结果：本周读书时长（分钟）
 */
public class ReadTimeResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int read_time;

        public int getRead_time() {
            return read_time;
        }
    }
}
