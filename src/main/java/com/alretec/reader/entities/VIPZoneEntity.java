/*
 * Holds VIP zone data in nested classes: User with a nickname and avatar, and Vip with the expiry,
 * times, currency, exp and a list of nested Book entries. These nested User and Book classes are
 * distinct from other classes of the same simple names, so a file that uses both must qualify one
 * of them.
 */
package com.alretec.reader.entities;

import java.util.List;

/**
 * VIP zone data: the user, the VIP state (expireTime in seconds, 0 = none) and a few VIP books.
 */
public class VIPZoneEntity {
    private User user;
    private Vip vip;

    public User getUser() {
        return user;
    }

    public Vip getVip() {
        return vip;
    }

    public static class User {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class Vip {
        /**
         * expireTime is an int of seconds. To use it as milliseconds, multiply by 1000L rather
         * than 1000 to avoid int overflow; for example, 1 becomes 1000 ms. 0 stays 0.
         */
        private int expireTime;
        private int times;
        private int currency;
        private int exp;
        private List<Book> books;

        public int getExpireTime() {
            return expireTime;
        }

        public int getTimes() {
            return times;
        }

        public int getCurrency() {
            return currency;
        }

        public int getExp() {
            return exp;
        }

        /**
         * Returns the stored list reference, not a copy.
         */
        public List<Book> getBooks() {
            return books;
        }
    }

    public static class Book {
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
