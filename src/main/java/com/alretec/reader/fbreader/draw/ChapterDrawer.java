/*
 * Draws the top and bottom of a chapter page in one of three states: loading, error, or paid
 * preview with buy controls. Taps go to whichever state was last drawn. The constructor scales the
 * shared ScreenMetrics to the display and styles the shared PaintStyles paints before building the
 * three layouts, which read those values when built. draw records the mode that onTouchAt later
 * uses. The error and content modes read the BookModel given through setBook. Button handlers
 * forward reload, buy and batch-buy actions to the FBReader instance.
 */
package com.alretec.reader.fbreader.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.Logger;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.bookmodel.BookModel;

/**
 * 章节对应头尾绘制内容容器
 */
public class ChapterDrawer {
    private static final String TAG = "PreDrawChapter";
    /**
     * Mode values passed to draw. Any other value draws the error layout and makes onTouchAt
     * return false.
     */
    public static final int MODE_LOADING = 1;
    public static final int MODE_ERROR = 2;
    public static final int MODE_CONTENT = 3;


    private BookModel book;
    private FBReader reader;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Last mode given to draw. It starts as loading, so taps before the first draw go to the
     * loading layout.
     */
    private int mode = MODE_LOADING;
    /**
     * Text paint handed to the loading and content layouts on each draw. setTextPaint changes it
     * in place.
     */
    private Paint paint;
    private LoadingDrawLayout loadingLayout;
    private LoadFailedLayout errorLayout;
    private PreContentDrawLayout contentLayout;

    /**
     * Static, so one value is shared by every ChapterDrawer. Each content-mode draw writes it into
     * the auto-buy button's checked state.
     */
    private static Boolean buyEnabled = true;


    public ChapterDrawer(FBReader reader, int left, int top, int right, int bottom) {
        Logger.d(TAG, "left top>>>" + left + "," + top + " right bottom>>> " + right + "," + bottom);
        this.reader = reader;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // Must run before the layouts are built, because their constructors and constants read
        // ScreenMetrics. PaintStyles also takes its fontSize and strokeWidth from there.
        initScreenMetrics();
        initPaintStyles();

        paint = new Paint();
        loadingLayout = new LoadingDrawLayout(left, top, right, bottom);
        errorLayout = new LoadFailedLayout(left, top, right, bottom);
        contentLayout = new PreContentDrawLayout(left, top, right, bottom);

        bindErrorListeners();
        bindContentListeners();
    }

    private void initScreenMetrics() {
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();

        Logger.d(TAG, "screenWidth>>>" + screenWidth + " screenHeight>>> " + screenHeight);
        ScreenMetrics.setScreenSize(screenWidth, screenHeight);
    }

    private void initPaintStyles() {
        PaintStyles.applyStyle(PaintStyles.STYLE_NORMAL);
    }

    public void draw(Canvas canvas, int mode){
        this.mode = mode;
        switch (this.mode){
            case MODE_LOADING:
                loadingLayout.setPaint(paint);
                loadingLayout.drawContent(canvas);
                break;
            case MODE_ERROR:
                // setBook must have been called first, since book is dereferenced here and in the
                // content branch.
                errorLayout.setTitle(book.getDescrBook().getErrorCode());
                errorLayout.resetPaints();
                errorLayout.drawContent(canvas);
                break;
            case MODE_CONTENT:
                contentLayout.applyStyles();
                contentLayout.setPaint(paint);
                contentLayout.setDescrBook(book.getDescrBook());
                contentLayout.bindChapter(book.getDescrBook().getChapterPreContent());
                contentLayout.setFixZoneEnabled(buyEnabled);
                contentLayout.drawContent(canvas);
                break;
            default:
                // An unknown mode falls back to the error layout, using the text paint as its
                // title paint, and leaves its title as it was.
                errorLayout.setTitlePaint(paint);
                errorLayout.drawContent(canvas);
                break;
        }
    }

    /**
     * Routes the tap to the layout of the mode last passed to draw and returns that layout's
     * result, or false for an unknown mode.
     */
    public boolean onTouchAt(float x, float y){
        Logger.d(TAG, "onTouch x>>>" + x + " y>>>" + y);
        boolean isOver = false;
        switch (mode){
            case MODE_LOADING:
                isOver = loadingLayout.onTouch(x, y);
                break;
            case MODE_ERROR:
                isOver = errorLayout.onTouch(x, y);
                break;
            case MODE_CONTENT:
                isOver = contentLayout.onTouch(x, y);
                break;
        }
        return isOver;
    }

    public void reloadContent(){
        contentLayout.applyStyles();
    }

    public void setTextPaint(Paint paint) {
        this.paint.setColor(paint.getColor());
        // Only the color is copied from the argument. The size always comes from the scaled
        // ScreenMetrics.textSize.
        this.paint.setTextSize(ScreenMetrics.textSize);
    }

    private void updateBuyEnabled(){
        // Stores the inverse of the button's current checked state. The next content-mode draw
        // pushes it back through setFixZoneEnabled.
        buyEnabled = !contentLayout.getFixZoneDraw().getAutoBuyButton().isChecked();
    }

    public void setBook(BookModel book) {
        this.book = book;
    }

    private void bindErrorListeners(){
        errorLayout.getRetryButton().setTouchHandler(new BaseLayout.TouchHandler() {
            @Override
            public boolean onTouch(float x, float y) {
                // Reloads the chapter the book currently describes. The tap is reported as handled
                // even when there is no reader.
                if (reader != null)
                    reader.reload(book.getDescrBook().getChapterId());
                return true;
            }
        });
    }

    private void bindContentListeners(){
        contentLayout.getFixZoneDraw().getAutoBuyButton().setTouchHandler(new BaseLayout.TouchHandler() {
            @Override
            public boolean onTouch(float x, float y) {
                // Flips the shared buyEnabled before asking the reader to repaint the current
                // page.
                updateBuyEnabled();
                if (reader != null)
                    reader.repaintCurrentPage();
                return true;
            }
        });
        contentLayout.getFixZoneDraw().getBuyButton().setTouchHandler(new BaseLayout.TouchHandler() {
            @Override
            public boolean onTouch(float x, float y) {
                if (reader != null){
                    // Passes the auto-buy checked state, the chapter id and the preview URL.
                    // Nothing is bought when the descriptor or its preview content is missing.
                    boolean isAutoBuy = contentLayout.getFixZoneDraw().getAutoBuyButton().isChecked();
                    DescrBookWithBookModel descrBook = book.getDescrBook();
                    if (descrBook != null && descrBook.getChapterPreContent() != null){
                        reader.buyChapter(isAutoBuy,
                                descrBook.getChapterId(),
                                descrBook.getChapterPreContent().getUrl(),
                                null);
                    }

                }
                return true;
            }
        });
        contentLayout.getFixZoneDraw().getBatchBuyButton().setTouchHandler(new BaseLayout.TouchHandler() {
            @Override
            public boolean onTouch(float x, float y) {
                if (reader != null){
                    reader.showBatchBuyPopup();
                }
                return true;
            }
        });
    }

    /**
     * Paints shared by every drawer and layout, so restyling one affects all users. Colors are
     * read from app resources once, when this class is first used, so the application context must
     * be available by then.
     */
    public static class PaintStyles {
        private static final int STYLE_NORMAL = 1;
        private static final int STYLE_ALT = 2;
        public static Paint grayPaint = new Paint();
        public static Paint darkGrayPaint = new Paint();
        public static Paint whitePaint = new Paint();
        public static Paint accentPaint = new Paint();
        public static Paint accentTextPaint = new Paint();
        public static Paint accentStrokePaint = new Paint();

        private static int mainColor = MainApplication.getContext().getResources().getColor(R.color.app_main_color);
        private static int grayColor = MainApplication.getContext().getResources().getColor(R.color.color_999999);
        private static int darkGrayColor = MainApplication.getContext().getResources().getColor(R.color.color_666666);

        /**
         * Only STYLE_NORMAL sets anything; other values leave the paints as they are. Sizes are
         * read from ScreenMetrics at call time, so this must run after setScreenSize.
         */
        private static void applyStyle(int style) {
            switch (style) {
                case STYLE_NORMAL:
                    grayPaint.setColor(grayColor);
                    grayPaint.setTextSize(ScreenMetrics.fontSize);
                    darkGrayPaint.setColor(darkGrayColor);
                    darkGrayPaint.setTextSize(ScreenMetrics.fontSize);
                    whitePaint.setColor(Color.WHITE);
                    whitePaint.setTextSize(ScreenMetrics.fontSize);
                    accentPaint.setAntiAlias(true);
                    accentPaint.setColor(mainColor);
                    accentTextPaint.setColor(mainColor);
                    accentTextPaint.setTextSize(ScreenMetrics.fontSize);
                    accentStrokePaint.setAntiAlias(true);
                    accentStrokePaint.setStyle(Paint.Style.STROKE);
                    accentStrokePaint.setColor(mainColor);
                    accentStrokePaint.setStrokeWidth(ScreenMetrics.strokeWidth);
                    break;
                default:
                    break;
            }
        }
    }
}
