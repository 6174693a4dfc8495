package com.alretec.reader.entities.response;

import com.alretec.reader.entities.CommonBookItem;

import java.util.ArrayList;

/**
 * One page of a book list (rank or category) and the number of pages.
 */
public class BookRankResponse {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<CommonBookItem> list;
        private int pageCount;

        public ArrayList<CommonBookItem> getList() {
            return list;
        }

        public int getPageCount() {
            return pageCount;
        }
    }
}
