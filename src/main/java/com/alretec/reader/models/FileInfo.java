package com.alretec.reader.models;

/**
 * A file (or directory) found when scanning for local books.
 */
public class FileInfo {
    public String fileName;
    public String path;
    /**
     * Size in bytes, as a number string.
     */
    public String fileSize;
    public boolean isDir;
    /**
     * Ticked for import.
     */
    public boolean Selected;
    /**
     * Already on the local shelf (cannot be ticked).
     */
    public boolean isInLocalShelf;
}
