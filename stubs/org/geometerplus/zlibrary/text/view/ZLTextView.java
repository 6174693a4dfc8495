/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a text model: paragraphs wrap at a number of characters a line, pages hold a number of
 * lines. Keeps the current page.
 */
public class ZLTextView extends ZLView {
    private ZLTextModel model;
    private int charsPerLine = 20;
    private int linesPerPage = 20;
    /** Lines of the model, each with the paragraph it belongs to. */
    private final List<String> lines = new ArrayList<String>();
    private final List<Integer> lineParagraphs = new ArrayList<Integer>();
    private int currentPage;

    public static class PagePosition {
        public final int Current;
        public final int Total;

        PagePosition(int current, int total) {
            Current = current;
            Total = total;
        }
    }

    public void setModel(ZLTextModel model) {
        this.model = model;
        currentPage = 0;
        layout();
    }

    public ZLTextModel getModel() {
        return model;
    }

    public void setPageMetrics(int charsPerLine, int linesPerPage) {
        int paragraph = getStartCursor().getParagraphIndex();
        this.charsPerLine = Math.max(1, charsPerLine);
        this.linesPerPage = Math.max(1, linesPerPage);
        layout();
        gotoPosition(new ZLTextPosition(paragraph, 0, 0));
    }

    private void layout() {
        lines.clear();
        lineParagraphs.clear();
        if (model == null) {
            return;
        }
        for (int p = 0; p < model.getParagraphsNumber(); p++) {
            String text = "\u3000\u3000" + model.getParagraph(p);
            for (int i = 0; i < text.length(); i += charsPerLine) {
                lines.add(text.substring(i, Math.min(text.length(), i + charsPerLine)));
                lineParagraphs.add(p);
            }
        }
    }

    public int getPageCount() {
        return Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
    }

    public PagePosition pagePosition() {
        return new PagePosition(currentPage + 1, getPageCount());
    }

    /** The lines of the current page. */
    public List<String> getPageLines() {
        int from = Math.min(lines.size(), currentPage * linesPerPage);
        return new ArrayList<String>(lines.subList(from, Math.min(lines.size(), from + linesPerPage)));
    }

    public boolean canScroll(boolean forward) {
        return forward ? currentPage < getPageCount() - 1 : currentPage > 0;
    }

    public void turnPage(boolean forward) {
        if (canScroll(forward)) {
            currentPage += forward ? 1 : -1;
        }
    }

    public void gotoHome() {
        currentPage = 0;
    }

    public void gotoLastPage() {
        currentPage = getPageCount() - 1;
    }

    /** Pages count from 1. */
    public void gotoPage(int page) {
        currentPage = Math.max(0, Math.min(getPageCount() - 1, page - 1));
    }

    public void gotoPosition(ZLTextPosition position) {
        if (position == null) {
            return;
        }
        for (int i = 0; i < lineParagraphs.size(); i++) {
            // the line holding the position's character of its paragraph (a line takes charsPerLine of them)
            int paragraph = lineParagraphs.get(i);
            if (paragraph > position.getParagraphIndex() || paragraph == position.getParagraphIndex()
                    && (i - lineParagraphs.indexOf(paragraph) + 1) * charsPerLine > position.getCharIndex()) {
                currentPage = i / linesPerPage;
                return;
            }
        }
    }

    public ZLTextPosition getStartCursor() {
        int line = currentPage * linesPerPage;
        if (line >= lineParagraphs.size()) {
            return new ZLTextPosition(0, 0, 0);
        }
        // a page may start inside a paragraph: the character it starts at
        int paragraph = lineParagraphs.get(line);
        return new ZLTextPosition(paragraph, 0, (line - lineParagraphs.indexOf(paragraph)) * charsPerLine);
    }

    /** Lays the model out again (after a change of the text or of the page metrics). */
    public void updatePosition() {
        ZLTextPosition start = getStartCursor();
        layout();
        gotoPosition(start);
    }
}
