/*
 * Carries the user's cloud shelf reply, split by kind into three lists under data. Novels and
 * comics share the BaseBook type while published books use Tushu, so code merging them must handle
 * two element types.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.Tushu;

import java.util.ArrayList;

/**
 * The user's cloud shelf: novels (yc), published books (ts) and comics (dm).
 */
public class CloudShelfRespone {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<BaseBook> yc;
        private ArrayList<Tushu> ts;
        private ArrayList<BaseBook> dm;

        public ArrayList<BaseBook> getYc() {
            return yc;
        }

        public ArrayList<Tushu> getTs() {
            return ts;
        }

        public ArrayList<BaseBook> getDm() {
            return dm;
        }
    }
}
