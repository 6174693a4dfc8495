/*
 * Pairs an integer index with a table-of-contents tree node, both public and mutable.
 */
package com.alretec.reader.adapter.read;

import org.geometerplus.fbreader.bookmodel.TOCTree;

public class TocPosition {
    public int index;
    public TOCTree tocTree;

    public TocPosition(int index, TOCTree tocTree) {
        this.index = index;
        this.tocTree = tocTree;
    }
}
