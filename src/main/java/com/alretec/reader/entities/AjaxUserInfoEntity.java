package com.alretec.reader.entities;

/**
 * The signed-in user's account as the server keeps it: coin balance, VIP state and expiry
 * (seconds), cash balance and read time.
 */
public class AjaxUserInfoEntity {
    private String passid;
    private int is_tmp;
    private int currency_total;
    private String username;
    private String nickname;
    private int vip_status;
    private long vip_expire_time;
    private String cash;
    private int readtime;

    public String getPassid() {
        return passid;
    }

    public int getIs_tmp() {
        return is_tmp;
    }

    public int getCurrency_total() {
        return currency_total;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public int getVip_status() {
        return vip_status;
    }

    public long getVip_expire_time() {
        return vip_expire_time;
    }

    public String getCash() {
        return cash;
    }

    public int getReadtime() {
        return readtime;
    }
}
