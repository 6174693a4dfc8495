package com.alretec.reader.entities.response;

import com.alretec.reader.entities.RecentRecord;

import java.util.ArrayList;

/**
 * One page of the user's recent-reading records on the server, with the record total and the
 * number of pages.
 */
public class RecentRecordRespone {
    private int status;
    private int total;
    private int pageCount;
    private ArrayList<RecentRecord> data;

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<RecentRecord> getData() {
        return data;
    }
}
