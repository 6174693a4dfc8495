/*
 * Encodes a text's UTF-8 bytes as Base64 on a single line (NO_WRAP), and gives "" if UTF-8
 * encoding is unsupported.
 */
package com.alretec.reader.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of texts (UTF-8), without line breaks.
 */
public class Base64Utils {

    public static String encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
