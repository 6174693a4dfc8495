/*
 * Describes which chapter a reader model holds and how far its loading has got, as a mutable set
 * of fields filled one at a time through setters. The copy constructor copies field by field, so a
 * caller can change the copy's chapter or status without touching the source. isCover and
 * isLocalBook derive flags from the chapterId and bookType strings.
 */
package com.alretec.reader.entities;

import com.alretec.reader.fbreader.book.BookNode;

/**
 * Describes the chapter a reader book model holds: the book, the chapter, and its load status
 * (0 loading, 1 ready or cover, 2 preview with a buy box, 3 error, 4 placeholder).
 */
public class DescrBookWithBookModel {
    private int bookId;
    private String bookType;
    private String author;
    private String bookName;
    private String bookPath;
    private String chapterId;
    private String chapterName;
    private int chapterIndex;
    private BookNode.Detail chapterPreContent;
    private String errorCode;
    private String imageUrl;
    /**
     * setLoadStatus stores any int it is given; nothing limits the value to the codes in the class
     * comment.
     */
    private int loadStatus;
    private boolean toLastChapter;

    /**
     * Starts with every int at 0, so loadStatus is 0 and chapterIndex is 0, every string null, and
     * toLastChapter false.
     */
    public DescrBookWithBookModel() {
    }

    /**
     * Copies all thirteen fields, so a field added to the class must also be added here or copies
     * will silently drop it.
     */
    public DescrBookWithBookModel(DescrBookWithBookModel other) {
        this.bookId = other.bookId;
        this.bookType = other.bookType;
        this.author = other.author;
        this.bookName = other.bookName;
        this.bookPath = other.bookPath;
        this.chapterId = other.chapterId;
        this.chapterName = other.chapterName;
        this.chapterIndex = other.chapterIndex;
        // Only the reference is copied, so source and copy share one BookNode.Detail, and a change
        // made through one shows in the other.
        this.chapterPreContent = other.chapterPreContent;
        this.errorCode = other.errorCode;
        this.imageUrl = other.imageUrl;
        this.loadStatus = other.loadStatus;
        this.toLastChapter = other.toLastChapter;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public BookNode.Detail getChapterPreContent() {
        return chapterPreContent;
    }

    public void setChapterPreContent(BookNode.Detail chapterPreContent) {
        this.chapterPreContent = chapterPreContent;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void setToLastChapter(boolean toLastChapter) {
        this.toLastChapter = toLastChapter;
    }

    /**
     * Returns the flag stored by setToLastChapter, which is false unless it has been set.
     */
    public boolean isLastChapter() {
        return toLastChapter;
    }

    /** The virtual cover page, entry "COVER" of the catalogue. */
    public boolean isCover() {
        // Calling equals on the constant makes a null chapterId give false rather than throw;
        // "COVER" gives true, and null or any other id gives false.
        return "COVER".equals(chapterId);
    }

    /** A book from the device (type "1"). */
    public boolean isLocalBook() {
        // This is the same null-tolerant comparison; a bookType of null or "2" gives false.
        return "1".equals(bookType);
    }
}
