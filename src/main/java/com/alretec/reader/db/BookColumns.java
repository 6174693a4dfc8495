package com.alretec.reader.db;

/**
 * Tables and columns of the app's database: the shelf (TABLE_NAME, one row per book id and
 * type) and the chapter lists (TABLE_BOOK_CHAPTER_INFO).
 */
public class BookColumns {

    /** Shelf books. */
    public static final String TABLE_NAME = "Book_Info";
    /** Chapter list rows of the online books. */
    public static final String TABLE_BOOK_CHAPTER_INFO = "Chapter_Info";
    /** Chapter ids of the comics. */
    public static final String TABLE_COMIC_CHAPTERS = "tb_comic_chapters";

    public static final String ID = "id";

    // shared by both tables
    public static final String BOOK_ID = "BookID";
    public static final String BOOK_TYPE = "BookType";
    public static final String CHAPTER_ID = "ChapterID";

    // shelf columns
    public static final String TITLE = "title";
    public static final String AUTHOR = "author";
    public static final String IMAGE_LINK = "image_link";
    public static final String CHAPTER_NAME = "ChapterName";
    public static final String IS_AUTO_BUY_NEXT = "isAutoBuyNext";
    public static final String BOOK_PATH = "bookPath";
    public static final String URL_ID = "url_id";
    public static final String LATEST_CHAPTER = "latest_chapter";
    public static final String OVER = "over";
    public static final String WORD = "word";
    public static final String VIP = "vip";
    public static final String TAG = "tag";
    public static final String PTAG = "ptag";
    public static final String CATEGORY = "category";
    public static final String STATISTICS = "statistics";
    public static final String OPEN_TIME = "openTime";
    public static final String ADD_TIME = "addTime";
    public static final String IS_NEW = "is_new";
    public static final String ADD_TYPE = "add_type";
    public static final String VIP_PRICE = "vip_price";
    public static final String TUSHU = "tushu";

    // chapter columns
    public static final String CHAPTER_TITLE = "ChapterTitle";
    public static final String IS_VIP = "is_vip";
    public static final String UPDATE_TIME = "update_time";
    public static final String WORDS = "words";
    public static final String PRICE = "price";
    public static final String BUY = "buy";
    public static final String LEVEL = "level";

    // comic chapter columns
    public static final String COMIC_ID = "comic_id";
}
