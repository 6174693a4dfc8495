package com.alretec.reader.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages for the app's error codes. Callers show them as messages.get(code), often followed by
 * the code in brackets.
 */
public class ErrorCodes {
    public static final int NO_NETWORK = 100000;
    public static final int REQUEST_FAILED = 100001;
    public static final int PARSE_FAILED = 100002;
    public static final int BOOK_NOT_FOUND = 100003;
    public static final int LOAD_FAILED = 100004;
    public static final int CONTENT_EMPTY = 100006;
    public static final int STORAGE_UNAVAILABLE = 100007;
    public static final int CHAPTER_LIST_EMPTY = 100008;

    public static final Map<Integer, String> messages = new HashMap<Integer, String>();

    static {
        messages.put(NO_NETWORK, "网络不可用，请检查网络设置");
        messages.put(REQUEST_FAILED, "请求失败，请稍后重试");
        messages.put(PARSE_FAILED, "数据解析失败");
        messages.put(BOOK_NOT_FOUND, "书籍不存在");
        messages.put(LOAD_FAILED, "获取数据失败");
        messages.put(100005, "获取数据失败");
        messages.put(CONTENT_EMPTY, "章节内容为空");
        messages.put(STORAGE_UNAVAILABLE, "存储卡不可用");
        messages.put(CHAPTER_LIST_EMPTY, "章节目录为空");
        // reader handlers: book chapters 2001xx, chapter book 2002xx, published book 2004xx,
        // chapter download 2006xx, chapter buy 2007xx, catalogue 2008xx
        putRange(200100, 200120, "章节加载失败");
        putRange(200200, 200213, "章节加载失败");
        putRange(200400, 200413, "书籍加载失败");
        putRange(200600, 200608, "章节下载失败");
        putRange(200700, 200704, "购买失败");
        putRange(200800, 200809, "目录加载失败");
        messages.put(201001, "内容缓存失败");
        messages.put(201002, "书籍打开失败");
    }

    private static void putRange(int from, int to, String message) {
        for (int code = from; code <= to; code++) {
            messages.put(code, message);
        }
    }
}
