/*
 * Carries the classify page's reply, where data wraps a rank tile list and a category card list.
 * Each getter returns the list it holds as is, or null if that list was never filled.
 */
package com.alretec.reader.entities.response;

import com.alretec.reader.entities.ClassifyEntity;
import com.alretec.reader.entities.RankEntity;

import java.util.ArrayList;

/**
 * Classify page: the rank tiles and the category cards.
 */
public class BookStoreResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<RankEntity> rank;
        private ArrayList<ClassifyEntity> category;

        public ArrayList<RankEntity> getRank() {
            return rank;
        }

        public ArrayList<ClassifyEntity> getCategory() {
            return category;
        }
    }
}
