/*
 * Holds a profile page as two nested parts: a User with identity, level, bio and follow figures,
 * and a Posts with a post total. This nested User is a separate class from
 * com.alretec.reader.entities.User, with different fields such as avatar instead of photo and a
 * boolean vip instead of vip_status, so code that uses both must name one fully.
 */
package com.alretec.reader.entities;

/**
 * 个人主页数据: the user and the count of their posts.
 */
public class UserGeneralInfoEntity {
    private User user;
    private Posts posts;

    public User getUser() {
        return user;
    }

    public Posts getPosts() {
        return posts;
    }

    public static class User {
        private int passid;
        private String nickname;
        private String avatar;
        /** Total reading time in minutes. */
        private String readtime;
        private boolean vip;
        private int expLv;
        private String honourTitleId;
        private String bio;
        /**
         * following and followers are two separate ints and neither is derived from the other.
         */
        private int following;
        private int followers;
        private boolean followed;

        public int getPassid() {
            return passid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getReadtime() {
            return readtime;
        }

        public boolean isVip() {
            return vip;
        }

        public int getExpLv() {
            return expLv;
        }

        public String getHonourTitleId() {
            return honourTitleId;
        }

        public String getBio() {
            return bio;
        }

        public int getFollowing() {
            return following;
        }

        public int getFollowers() {
            return followers;
        }

        public boolean isFollowed() {
            return followed;
        }
    }

    /**
     * Wraps only the total count of posts.
     */
    public static class Posts {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
