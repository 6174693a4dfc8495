package com.alretec.reader.bookcomment.entities;

import java.util.List;

/**
 * A comment with its book and one page of its replies.
 */
public class BookCommentToUserEntity {
    private BookCommentEntity.CommentToBook comment;
    private Book book;
    private CommentToUserDatas replies;

    public BookCommentEntity.CommentToBook getComment() {
        return comment;
    }

    public Book getBook() {
        return book;
    }

    public CommentToUserDatas getReplies() {
        return replies;
    }

    public static class Book {
        private String bookCoverUrl;
        private int commentTotal;

        public String getBookCoverUrl() {
            return bookCoverUrl;
        }

        public int getCommentTotal() {
            return commentTotal;
        }
    }

    public static class CommentToUserDatas {
        private List<CommentToUser> list;
        private int pageCount;
        private int total;

        public List<CommentToUser> getList() {
            return list;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getTotal() {
            return total;
        }
    }

    /** One reply; commentTime in seconds; replyTo the name replied to ("" for the comment). */
    public static class CommentToUser {
        private int passid;
        private String userAvatar;
        private String userName;
        private boolean vip;
        private int expLv;
        private String honourTitleId;
        private long commentTime;
        private String commentContent;
        private String replyTo;

        public CommentToUser() {
        }

        public void setPassid(int passid) {
            this.passid = passid;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public int getExpLv() {
            return expLv;
        }

        public String getHonourTitleId() {
            return honourTitleId;
        }

        public long getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(long commentTime) {
            this.commentTime = commentTime;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String getReplyTo() {
            return replyTo;
        }

        public void setReplyTo(String replyTo) {
            this.replyTo = replyTo;
        }
    }
}
