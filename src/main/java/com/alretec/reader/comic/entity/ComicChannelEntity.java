/*
 * Models the comic channel home as a list of modules, each with a title, an int layout type and
 * its items. Each item carries title, cover address, comment, author, latest chapter and category
 * as strings. ModuleMore has no fields and carries no data.
 */
package com.alretec.reader.comic.entity;

import java.util.ArrayList;

/**
 * 漫画频道首页：模块列表，每个模块有标题、样式（0 横排三本，1 竖排五本）和漫画
 */
public class ComicChannelEntity {

    public static class Module {
        private String title;
        /**
         * Layout style, 0 or 1 per the class comment; nothing here checks the value.
         */
        private int type;
        private ArrayList<ModuleItem> lists;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public ArrayList<ModuleItem> getLists() {
            return lists;
        }
    }

    public static class ModuleItem {
        private String title;
        private String image_link;
        private String comment;
        private String author;
        private String last_chapter;
        private String category;

        public String getTitle() {
            return title;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getComment() {
            return comment;
        }

        public String getAuthor() {
            return author;
        }

        public String getLast_chapter() {
            return last_chapter;
        }

        public String getCategory() {
            return category;
        }
    }

    /**
     * 模块的“更多”入口
     */
    public static class ModuleMore {
    }
}
