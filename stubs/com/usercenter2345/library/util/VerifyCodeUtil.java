// Stand-in for the maker's user-centre library (com.usercenter2345.library): image-code format check.
package com.usercenter2345.library.util;

public class VerifyCodeUtil {

    public static boolean isValid(String code) {
        return code != null && code.matches("[0-9A-Za-z]{4,6}");
    }
}
