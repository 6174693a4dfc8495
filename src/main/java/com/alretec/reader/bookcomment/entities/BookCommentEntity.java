package com.alretec.reader.bookcomment.entities;

import java.util.List;

/**
 * A book's comment page: the book and one page of its comments.
 */
public class BookCommentEntity {
    private Book book;
    private CommentToBookDatas comments;

    public Book getBook() {
        return book;
    }

    public CommentToBookDatas getComments() {
        return comments;
    }

    public static class Book {
        private String id;
        private String bookCoverUrl;
        private String bookName;
        private String bookAuthor;
        private String bookScore;
        private boolean is_follow;

        public String getId() {
            return id;
        }

        public String getBookCoverUrl() {
            return bookCoverUrl;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public String getBookScore() {
            return bookScore;
        }

        public boolean is_follow() {
            return is_follow;
        }

        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }
    }

    public static class CommentToBookDatas {
        private List<CommentToBook> list;
        private int pageCount;
        private int total;

        public List<CommentToBook> getList() {
            return list;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getTotal() {
            return total;
        }
    }

    /** One comment; commentTime in seconds, honourTitleId "1".."4". */
    public static class CommentToBook {
        private String id;
        private int passid;
        private String userAvatar;
        private String userName;
        private int is_tmp;
        private boolean vip;
        private boolean hot;
        private int replyCount;
        private long commentTime;
        private String commentContent;
        private int expLv;
        private String honourTitleId;
        private boolean liked;
        private int likedCount;

        public String getId() {
            return id;
        }

        public int getPassid() {
            return passid;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public int getIs_tmp() {
            return is_tmp;
        }

        public boolean isVip() {
            return vip;
        }

        public boolean isHot() {
            return hot;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public long getCommentTime() {
            return commentTime;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public int getExpLv() {
            return expLv;
        }

        public String getHonourTitleId() {
            return honourTitleId;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public int getLikedCount() {
            return likedCount;
        }

        public void setLikedCount(int likedCount) {
            this.likedCount = likedCount;
        }
    }
}
