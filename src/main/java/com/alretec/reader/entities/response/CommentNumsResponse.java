package com.alretec.reader.entities.response;

/**
 * Number of comments of a book (status 0 ok).
 */
public class CommentNumsResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
