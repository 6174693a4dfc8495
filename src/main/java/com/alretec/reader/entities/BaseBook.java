/*
 * Serializable holder of one book's shelf data. Most field names repeat the shelf column names in
 * BookColumns. The accessors are plain, except that setId, setWord and setVip also accept another
 * type and convert it. toString prints only the id, type, title and chapter id.
 */
package com.alretec.reader.entities;

import java.io.Serializable;

/**
 * A book on the shelf (and as the server describes it). Book types: "0" novel, "1" local file,
 * "2"/"3" published book (txt/epub), "4" comic. Times are milliseconds as text.
 */
public class BaseBook implements Serializable {
    /**
     * Plain int, matching the INTEGER BookID column; the string setter falls back to 0.
     */
    private int id;
    private String title;
    private String author;
    private String image_link;
    private String bookType;
    private String chapterID;
    private String chapterName;
    /**
     * Kept as text; the shelf column defaults to '0'.
     */
    private String isAutoBuyNext;
    private String bookPath;
    /**
     * Matches the INTEGER url_id column, which defaults to 0.
     */
    private int url_id;
    private String latest_chapter;
    private String over;
    /**
     * Word count stored as text; setWord(int) converts it, so 12000 becomes "12000".
     */
    private String word;
    /**
     * Stored as text; setVip(int) converts it, so 1 becomes "1".
     */
    private String vip;
    private String tag;
    private String ptag;
    private String category;
    private String statistics;
    private String openTime;
    private String addTime;
    private int is_new;
    private int fromRecentReading;
    /**
     * Serializing a BaseBook whose tushu is set requires Tushu to be Serializable too, otherwise
     * Java serialization throws NotSerializableException.
     */
    private Tushu tushu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** A numeric id given as text; other text leaves 0. */
    public void setId(String id) {
        // The input is trimmed first, so " 42 " gives 42. Null gives 0. Text such as "abc", or a
        // number past the int range such as "99999999999", throws NumberFormatException and also
        // gives 0.
        try {
            this.id = id == null ? 0 : Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            this.id = 0;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getIsAutoBuyNext() {
        return isAutoBuyNext;
    }

    public void setIsAutoBuyNext(String isAutoBuyNext) {
        this.isAutoBuyNext = isAutoBuyNext;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public int getUrl_id() {
        return url_id;
    }

    public void setUrl_id(int url_id) {
        this.url_id = url_id;
    }

    public String getLatest_chapter() {
        return latest_chapter;
    }

    public void setLatest_chapter(String latest_chapter) {
        this.latest_chapter = latest_chapter;
    }

    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWord(int word) {
        this.word = String.valueOf(word);
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVip(int vip) {
        this.vip = String.valueOf(vip);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPtag() {
        return ptag;
    }

    public void setPtag(String ptag) {
        this.ptag = ptag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setFromRecentReading(int fromRecentReading) {
        this.fromRecentReading = fromRecentReading;
    }

    public Tushu getTushu() {
        return tushu;
    }

    public void setTushu(Tushu tushu) {
        this.tushu = tushu;
    }

    @Override
    public String toString() {
        // Only four fields are printed; the rest are left out.
        return "BaseBook{id=" + id + ", bookType=" + bookType + ", title=" + title + ", chapterID=" + chapterID + "}";
    }
}
