package com.alretec.reader.entities.response;

import java.util.ArrayList;

/**
 * Tag blocks: a title and its tags; a tag opens the book list at its url.
 */
public class TagResponse {
    private int status;
    private ArrayList<Block> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<Block> getData() {
        return data;
    }

    public static class Block {
        private String title;
        private ArrayList<Tag> list;

        public String getTitle() {
            return title;
        }

        public ArrayList<Tag> getList() {
            return list;
        }
    }

    public static class Tag {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
