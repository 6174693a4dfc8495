/*
 * Holds a book's detail response: the book itself, a review wrapper with its comment list, and the
 * recommendation boards. Each board has a title, a "more" link and a list of short book entries.
 * These classes expose getters only, and any getter returns null (or 0 or false for primitives)
 * when its part was never filled.
 */
package com.alretec.reader.entities;

import com.alretec.reader.bookcomment.entities.BookCommentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's detail page: the book, its latest comments and the recommendation boards.
 */
public class BookDetailEntity {
    private Book book;
    private Review review;
    /**
     * May be null when no boards were filled, so callers must check before iterating.
     */
    private ArrayList<Boards> boards;

    public Book getBook() {
        return book;
    }

    public Review getReview() {
        return review;
    }

    public ArrayList<Boards> getBoards() {
        return boards;
    }

    /** over "1" finished / "0" ongoing; update_time in seconds; content_type "txt"/"epub" (types 2/3). */
    public static class Book {
        private int id;
        private String image_link;
        private String title;
        /**
         * Score, word count and price are kept as text, not numbers.
         */
        private String score;
        private String over;
        private String author;
        private String category;
        private String word;
        private String currency;
        private String read_once;
        private String read_now;
        private String comment;
        private String latest_chapter_title;
        /**
         * A boxed Integer, unlike the other counters, so it can be null; unboxing it to int then
         * throws NullPointerException.
         */
        private Integer chapters;
        private long update_time;
        /**
         * Its getter is is_vip_book() rather than a get-prefixed name; is_beat_board follows the
         * same pattern.
         */
        private boolean is_vip_book;
        private String vip;
        private boolean is_beat_board;
        private String source;
        private String content_type;
        /**
         * The first chapter's id and title come with the book as text.
         */
        private String first_chapter_id;
        private String first_chapter_title;

        public int getId() {
            return id;
        }

        public String getImage_link() {
            return image_link;
        }

        public String getTitle() {
            return title;
        }

        public String getScore() {
            return score;
        }

        public String getOver() {
            return over;
        }

        public String getAuthor() {
            return author;
        }

        public String getCategory() {
            return category;
        }

        public String getWord() {
            return word;
        }

        public String getCurrency() {
            return currency;
        }

        public String getRead_once() {
            return read_once;
        }

        public String getRead_now() {
            return read_now;
        }

        public String getComment() {
            return comment;
        }

        public String getLatest_chapter_title() {
            return latest_chapter_title;
        }

        public Integer getChapters() {
            return chapters;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public boolean is_vip_book() {
            return is_vip_book;
        }

        public String getVip() {
            return vip;
        }

        public boolean is_beat_board() {
            return is_beat_board;
        }

        public String getSource() {
            return source;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getFirst_chapter_id() {
            return first_chapter_id;
        }

        public String getFirst_chapter_title() {
            return first_chapter_title;
        }
    }

    /**
     * Wraps the comment list, which is null if it was never filled.
     */
    public static class Review {
        private List<BookCommentEntity.CommentToBook> list;

        public List<BookCommentEntity.CommentToBook> getList() {
            return list;
        }
    }

    /**
     * One recommendation board: its title, an optional "more" entry and its books.
     */
    public static class Boards {
        private String title;
        private More more;
        private ArrayList<BoardsBook> list;

        public String getTitle() {
            return title;
        }

        public More getMore() {
            return more;
        }

        public ArrayList<BoardsBook> getList() {
            return list;
        }
    }

    /**
     * A board's "more" entry: the text shown and the link it opens.
     */
    public static class More {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Short book entry on a board; its id is text, unlike the int id of Book.
     */
    public static class BoardsBook {
        private String id;
        private String title;
        private String image_link;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage_link() {
            return image_link;
        }
    }
}
