package com.alretec.reader.models;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.Tushu;

import java.util.ArrayList;

/**
 * Books a fresh install puts on the shelf: novels (yc) and published books (ts).
 */
public class MetaBookInfo {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<BaseBook> yc;
        private ArrayList<Tushu> ts;

        public ArrayList<BaseBook> getYc() {
            return yc;
        }

        public ArrayList<Tushu> getTs() {
            return ts;
        }
    }
}
