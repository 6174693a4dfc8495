/*
 * Extends the base reply with a data object holding one photo string, which getPhoto returns
 * unchanged.
 */
package com.alretec.reader.entities.response;

/**
 * 上传头像返回：data.photo is the new avatar's address.
 */
public class UserPhotoResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
