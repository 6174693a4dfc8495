package com.alretec.reader.activity.shelf;

import java.util.Map;

/**
 * Tells the local file lists whether a file is already a book on the shelf.
 */
public class BookShelfHelper {

    /**
     * @param shelfPaths paths of the local books on the shelf, with their book ids
     */
    public boolean isInShelf(String path, Map<String, Integer> shelfPaths) {
        return shelfPaths != null && path != null && shelfPaths.containsKey(path);
    }
}
