// Stand-in for the maker's user-centre library (com.usercenter2345.library): mobile number checks.
package com.usercenter2345.library.util;

public class PhoneUtil {

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean checkPhoneNumber(String phone) {
        return phone != null && isPhoneNumber(phone.trim());
    }
}
