/*
 * Sorts a URL into one of four results: a book-detail page, a publication-detail page, a
 * custom-scheme link, or no match, and extracts the id. Query-string forms such as ?c=detail&id=…
 * and ?c=publish&id=… are checked first. Otherwise a UriMatcher holding path patterns for three
 * hosts decides. A "reader" scheme link that matches no pattern is returned with its host, path
 * and id query parameter.
 */
package com.alretec.reader.models;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

public class BookURLMatcher {

    public static final int NO_MATCH = -1;
    public static final int MATCH_BOOK_DETAIL = 1;
    public static final int MATCH_TUSHU_DETAIL = 2;
    public static final int MATCH_SCHEMA = 3;

    private static BookURLMatcher instance = null;

    private UriMatcher mURIMatcher;

    public static BookURLMatcher getInstance(){
        if (instance == null)
            instance = new BookURLMatcher();
        return instance;
    }

    private BookURLMatcher(){
        init();
    }

    private void init(){

        // Each host gets the same path patterns, where # matches one segment made of digits.
        mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String[] hosts = new String[]{"reader-a.example", "reader-b.example", "reader-c.example"};
        for (int i = 0; i < hosts.length; i ++) {
            mURIMatcher.addURI(hosts[i], "app/index.php/c/detail/id/#/", MATCH_BOOK_DETAIL);
            mURIMatcher.addURI(hosts[i], "app/index.php/c/detail/id/#", MATCH_BOOK_DETAIL);
            mURIMatcher.addURI(hosts[i], "app/index.php/c/detail/a/index/id/#", MATCH_BOOK_DETAIL);
            mURIMatcher.addURI(hosts[i], "app/index.php/c/publish/id/#/", MATCH_TUSHU_DETAIL);
            mURIMatcher.addURI(hosts[i], "app/index.php/c/publish/id/#", MATCH_TUSHU_DETAIL);
        }

    }

    public MatchResult match(String url) {
        // Empty or null input gives NO_MATCH without parsing.
        if (TextUtils.isEmpty(url)) {
            MatchResult result = new MatchResult();
            result.match_result = NO_MATCH;
            return result;
        }
        Uri uri = Uri.parse(url);
        return match(uri);
    }

    public MatchResult match(Uri uri) {
        MatchResult result = new MatchResult();
        String id;
        // A detail or publish query with an empty id falls through to the path patterns.
        if(!TextUtils.isEmpty(uri.getQuery())){
            String c = uri.getQueryParameter("c");
            if("detail".equals(c)){
                id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    result.match_result = MATCH_BOOK_DETAIL;
                    result.match_id = id;
                    result.is_book = true;
                    return result;
                }
            } else if ("publish".equals(c)) {
                id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    result.match_result = MATCH_TUSHU_DETAIL;
                    result.match_id = id;
                    result.is_book = false;
                    return result;
                }
            }
        }
        long id_long;
        result.match_result = mURIMatcher.match(uri);
        switch (result.match_result) {
            case NO_MATCH:
                if ("reader".equals(uri.getScheme())) {
                    result.match_result = MATCH_SCHEMA;
                    result.host = uri.getHost();
                    result.path = uri.getPath();
                    result.id = uri.getQueryParameter("id");
                }
                break;
            case MATCH_BOOK_DETAIL:
                // parseId reads the last path segment as a number, so …/c/detail/id/123 gives
                // "123".
                id_long = ContentUris.parseId(uri);
                result.is_book = true;
                result.match_id = Long.toString(id_long);
                break;
            case MATCH_TUSHU_DETAIL:
                id_long = ContentUris.parseId(uri);
                result.is_book = false;
                result.match_id = Long.toString(id_long);
                break;
        }

        return result;
    }

    /**
     * Result holder. match_id and is_book are set only for the two detail matches, and host, path
     * and id only for MATCH_SCHEMA.
     */
    public class MatchResult {
        public int match_result;
        public String match_id;
        public boolean is_book;
        public String host;
        public String path;
        public String id;
    }
}
