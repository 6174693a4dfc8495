/*
 * Extends the base reply with release data: an integer version code, a display name, a download
 * url and a description text.
 */
package com.alretec.reader.entities.response;

/**
 * 版本检测: the newest release (version_code compares with MainApplication.INNER_VERSION_CODE).
 */
public class VersionResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A plain integer, so releases compare numerically here and not by the version_name
         * string.
         */
        private int version_code;
        private String version_name;
        private String url;
        private String desc;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }
    }
}
