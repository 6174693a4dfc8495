/*
 * Lays out a chapter preview page in two parts. A centered text line in the upper half shows the
 * chapter path. Below the screen middle sits a buy zone with price text and buy, auto-buy and
 * batch-buy buttons. Positions come from ScreenMetrics at construction, so the screen size must be
 * set first. ChapterDrawer refreshes it on each draw through applyStyles, setPaint, setDescrBook,
 * bindChapter and setFixZoneEnabled, and taps go to the child whose bounds contain the point.
 */
package com.alretec.reader.fbreader.draw;

import android.graphics.Paint;

import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.draw.widget.LineTextDrawLayout;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.StatisticsUtil;

/**
 * 预加载章节绘制容器
 */
public class PreContentDrawLayout extends BaseDrawLayout {
    private static final String TAG = "LoadPreContentDrawLayout";
    private static final int TEXT_SIZE = ScreenMetrics.textSize;
    private static final String LOADING_TEXT = "加载中...";
    private LineTextDrawLayout lineTextDraw;
    private BuyButtonsLayout fixZoneDraw;
    //购买区域相对屏幕中线的下移距离
    private int topMargin = ScreenMetrics.rowHeight;
    /**
     * Top edge of the buy zone. The text line spans from top down by lineTextOffset.
     */
    private int fixZoneTop;
    private int lineTextOffset;

    private DescrBookWithBookModel descrBook;
    private BookNode.Detail chapterContent;
    private Paint paint;

    public PreContentDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        Logger.d(TAG, "left top>>>" + left + "," + top + " right bottom>>> " + right + "," + bottom);
        initLayoutBounds();
        createDrawLayouts();
    }

    /**
     * Hit-tests children in the order they were added, text line first, and hands the tap to the
     * first one whose bounds contain it. With no children it returns false, and a miss falls
     * through to the base handling.
     */
    @Override
    public boolean onTouch(float x, float y) {
        if (getChildren() == null || getChildren().isEmpty())
            return false;
        for (BaseLayout child : getChildren()) {
            if (child.getBounds().contains(x, y)) {
                return child.onTouch(x, y);
            }
        }
        return super.onTouch(x, y);
    }

    /**
     * Always reports false whatever the point; the coordinates are only logged.
     */
    @Override
    public boolean contains(float x, float y) {
        Logger.d(TAG, "onTouch x>>>" + x + " y>>>" + y);
        return false;
    }

    /**
     * Example with screen height 1280 at ratio 1 and top 100: half height is 640, the buy zone
     * starts at 70 + 640 = 710, and the text line ends at 100 + 540 = 640, the screen middle. With
     * no screen height yet it falls back to boxHeight and boxWidth.
     */
    private void initLayoutBounds() {
        if (ScreenMetrics.screenHeight <= 0) {
            fixZoneTop = ScreenMetrics.boxHeight;
            lineTextOffset = ScreenMetrics.boxWidth;
        } else {
            int offsetH = ScreenMetrics.screenHeight / 2;
            fixZoneTop = topMargin + offsetH;
            lineTextOffset = offsetH - top;
        }

    }

    private void createDrawLayouts() {
        paint = new Paint();

        Logger.d(TAG, "LineTextDraw>>>"+top+" locationY>>> " + (top + lineTextOffset));
        // Both children keep the full width, and the buy zone runs to this layout's bottom.
        lineTextDraw = new LineTextDrawLayout(left, top, right, (top + lineTextOffset));
        Logger.d(TAG, "FixZoneDrawLayout>>>"+fixZoneTop+" locationY>>> " + bottom);
        fixZoneDraw = new BuyButtonsLayout(left, fixZoneTop, right, bottom);

        paint.setTextSize(TEXT_SIZE);
        paint.setAntiAlias(true);
        lineTextDraw.setPaint(paint);
        lineTextDraw.setCentered(true);
        lineTextDraw.setText(LOADING_TEXT);

        addChild(lineTextDraw);
        addChild(fixZoneDraw);
    }

    private void setLoadingText(String loadingString) {
        lineTextDraw.setText(loadingString);
    }

    private void showPrice(BookNode.Detail chapterContent) {
        int needPrice = chapterContent.getLength();
        int currentBalance = StatisticsUtil.getCurrentBalance();
        // The condition reduces to currentBalance < needPrice, so the balance figure shown is the
        // smaller of getLength and the balance. For example, 50 and 30 give 30, while 50 and 80
        // give 50. The price figure is getCount.
        if (needPrice != currentBalance && currentBalance < needPrice) {
            needPrice = currentBalance;
        }
        String title = "价格：" + chapterContent.getCount() + "阅读币（当前余额：" + needPrice + "阅读币）";
        fixZoneDraw.getTitleLayout().setText(title);
    }

    public void setPaint(Paint paint){
        lineTextDraw.setPaint(paint);
    }

    public LineTextDrawLayout getLineTextDraw() {
        return lineTextDraw;
    }

    public BuyButtonsLayout getFixZoneDraw() {
        return fixZoneDraw;
    }

    public void setDescrBook(DescrBookWithBookModel descrBook) {
        this.descrBook = descrBook;
    }

    /**
     * A null chapter leaves the previous text and price in place. A null path keeps the old text
     * but still updates the price.
     */
    public void bindChapter(BookNode.Detail chapterContent){
        this.chapterContent = chapterContent;
        if (this.chapterContent != null){
            if (this.chapterContent.getPath()!=null)
                setLoadingText(this.chapterContent.getPath().trim());
            showPrice(chapterContent);
        }
    }

    public void setFixZoneEnabled(boolean enabled) {
        fixZoneDraw.getAutoBuyButton().setChecked(enabled);
    }

    /**
     * Hands the shared PaintStyles paints to the parts of the buy zone, so their look follows any
     * restyle of those paints.
     */
    public void applyStyles() {
        applyHeaderPaint(ChapterDrawer.PaintStyles.grayPaint);
        applySubheaderPaint(ChapterDrawer.PaintStyles.grayPaint);
        applyPricePaint(ChapterDrawer.PaintStyles.darkGrayPaint);
        applyBuyButtonPaint(ChapterDrawer.PaintStyles.darkGrayPaint);
        applyBorderPaint(ChapterDrawer.PaintStyles.whitePaint);
        applyHighlightPaint(ChapterDrawer.PaintStyles.accentPaint);
        applyCheckPaint(ChapterDrawer.PaintStyles.accentTextPaint);
        applyOutlinePaint(ChapterDrawer.PaintStyles.accentStrokePaint);
    }

    private void applyHeaderPaint(Paint paint) {
        fixZoneDraw.setLinePaint(paint);
    }

    private void applySubheaderPaint(Paint paint) {
        fixZoneDraw.setSupportPaint(paint);
    }

    private void applyPricePaint(Paint paint) {
        fixZoneDraw.setTitlePaint(paint);
    }

    private void applyBuyButtonPaint(Paint paint) {
        fixZoneDraw.setAutoBuyPaint(paint);
    }

    private void applyBorderPaint(Paint paint) {
        fixZoneDraw.setBuyPaint(paint);
    }

    private void applyHighlightPaint(Paint paint) {
        fixZoneDraw.setBuyBorderPaint(paint);
    }

    private void applyCheckPaint(Paint paint) {
        fixZoneDraw.setBatchPaint(paint);
    }

    private void applyOutlinePaint(Paint paint) {
        fixZoneDraw.setBatchBorderPaint(paint);
    }
}
