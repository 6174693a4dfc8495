// Stand-in for the maker's user-centre library (com.usercenter2345.library): the user centre's JSON answer.
package com.usercenter2345.library.bean;

public class CommonResponse {
    public int code;
    public String message;
    public String cookie;
    public String token;
    /** JSON text of the call's data. */
    public String data;
}
