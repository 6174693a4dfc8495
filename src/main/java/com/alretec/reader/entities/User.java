/*
 * Holds the signed-in user's profile and account figures as read-only fields with getters only.
 * Most counts and flags are ints, vip_expire_time is a long, and user_type and cash are strings,
 * so each must be read with its own type in mind.
 */
package com.alretec.reader.entities;

/**
 * 登录用户 (data of the session sync); StatisticsUtil.saveUser keeps it in the prefs of the same names.
 */
public class User {
    private int passid;
    private String username;
    private String nickname;
    private String photo;
    private int gender;
    private String birthday;
    private String bio;
    private String user_type;
    private int is_auto_register;
    private int vip_status;
    /**
     * Kept as a long, unlike the other numeric fields, so it can hold values beyond the int range.
     */
    private long vip_expire_time;
    private int currency_total;
    /**
     * cash is a String, unlike the int currency_total, so it must be parsed before any arithmetic
     * with other amounts.
     */
    private String cash;
    /**
     * Read through getDo_merge, where 1 has the meaning given there; any other value is passed on
     * unchanged.
     */
    private int do_merge;

    public int getPassid() {
        return passid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBio() {
        return bio;
    }

    public String getUser_type() {
        return user_type;
    }

    public int getIs_auto_register() {
        return is_auto_register;
    }

    public int getVip_status() {
        return vip_status;
    }

    public long getVip_expire_time() {
        return vip_expire_time;
    }

    public int getCurrency_total() {
        return currency_total;
    }

    public String getCash() {
        return cash;
    }

    /** 1: the guest account's data was merged into this account. */
    public int getDo_merge() {
        return do_merge;
    }
}
