// Stand-in for the maker's user-centre library (com.usercenter2345.library): the signed-in account.
package com.usercenter2345.library.bean;

public class UserInfo {
    private int uid;
    private String phone;

    public int getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }
}
