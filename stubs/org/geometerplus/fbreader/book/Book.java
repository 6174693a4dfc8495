/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.book;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A book file known to the collection: its path, title, language and labels.
 */
public class Book {
    private final String path;
    private String title;
    private String language = "zh";
    private final List<String> labels = new ArrayList<String>();

    public Book(String path) {
        this.path = path;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        this.title = dot > 0 ? name.substring(0, dot) : name;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getLanguage() {
        return language;
    }

    public void addNewLabel(String label) {
        if (!labels.contains(label)) {
            labels.add(label);
        }
    }

    public List<String> labels() {
        return labels;
    }
}
