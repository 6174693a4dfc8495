/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;

/**
 * A file of the device by its path.
 */
public class ZLFile {
    private final String path;

    private ZLFile(String path) {
        this.path = path;
    }

    public static ZLFile createFileByPath(String path) {
        return path == null ? null : new ZLFile(path);
    }

    public boolean exists() {
        return new File(path).exists();
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }
}
