package com.alretec.reader.activity.shelf;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the book files whose extension is one of the given formats ("txt", "epub" ...), and
 * directories when acceptDirs is set. Hidden files are never accepted.
 */
public class BookFormatFilter implements FileFilter {
    private final boolean acceptDirs;
    private final String[] formats;

    public BookFormatFilter(boolean acceptDirs, String[] formats) {
        this.acceptDirs = acceptDirs;
        this.formats = formats == null ? new String[0] : formats;
    }

    @Override
    public boolean accept(File file) {
        if (file.getName().startsWith(".")) {
            return false;
        }
        if (file.isDirectory()) {
            return acceptDirs;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String extension = name.substring(dot + 1);
        for (String format : formats) {
            if (format != null && extension.equals(format.replace(".", "").toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
