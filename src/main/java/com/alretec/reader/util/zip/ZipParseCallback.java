package com.alretec.reader.util.zip;

/**
 * Turns decoded chapter text into the chapter markup the reader's files hold: every non-empty
 * line becomes one paragraph &lt;p&gt;...&lt;/p&gt; (text escaped), one paragraph a line. Empty text
 * gives "".
 */
public class ZipParseCallback {

    public String parse(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.length() == 0) {
                continue;
            }
            sb.append("<p>").append(escape(trimmed)).append("</p>\n");
        }
        return sb.toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
