/*
 * Lays out a chapter purchase panel as a column of drawable children inside the given rectangle: a
 * support message flanked by two divider lines, a title row whose second text covers the right
 * half, an auto-buy checkbox that starts checked, a buy-chapter button and a batch-buy button.
 * Every text row shares one height taken from the support paint's font metrics at construction,
 * and positions are fixed then; the paint setters swap paints on the children without moving them.
 * Callers reach the children through the getters.
 */
package com.alretec.reader.fbreader.draw;

import android.graphics.Paint;

import com.alretec.reader.fbreader.draw.widget.ButtonDrawLayout;
import com.alretec.reader.fbreader.draw.widget.CheckBoxDrawLayout;
import com.alretec.reader.fbreader.draw.widget.LineDrawLayout;
import com.alretec.reader.fbreader.draw.widget.LoadingTextDrawLayout;

public class BuyButtonsLayout extends BaseDrawLayout {

    // 支持正版 text
    private static final String SUPPORT_TEXT = "支持正版阅读，激励作者创作";
    // 自动购买下一章 text
    private static final String AUTO_BUY_TEXT = "自动购买下一章";
    // 批量购买
    private static final String BATCH_BUY_TEXT = "批量购买";
    // 购买本章
    private static final String BUY_CHAPTER_TEXT = "购买本章";

    /**
     * Pixel gap kept between the support text and each divider line.
     */
    private static final int SIDE_GAP = 10;

    /**
     * 布局配置
     */
    private static final int GAP_SMALL = ScreenMetrics.gapSmall;
    private static final int GAP_MEDIUM = ScreenMetrics.gapMedium;
    private static final int OFFSET_TOP = ScreenMetrics.offsetTop;
    private static final int CONTENT_WIDTH = ScreenMetrics.contentWidth; // btn 宽度
    /**
     * Used as the height of both buttons: their bottom edge and setSize's second argument.
     */
    private static final int BUTTON_WIDTH = ScreenMetrics.buttonWidth; // btn 高度
    private static final int MARGIN_LARGE = ScreenMetrics.marginLarge; // btn 圆角

    private LineDrawLayout lineLeft; // 左边分割线
    private LineDrawLayout lineRight; // 右边分割线

    private LoadingTextDrawLayout supportLayout; // 支持正版 text
    private LoadingTextDrawLayout titleLayout; // 标题 text
    private LoadingTextDrawLayout secondLayout; // 第二个标题 text

    private CheckBoxDrawLayout autoBuyButton; // 自动购买下一章
    private ButtonDrawLayout buyButton; // 购买本章
    private ButtonDrawLayout batchBuyButton; // 批量购买

    /**
     * Defaults point at shared PaintStyles objects; the divider lines and both buttons get a paint
     * only through the setters below, while the text rows and checkbox get theirs in initViews.
     */
    private Paint linePaint = ChapterDrawer.PaintStyles.grayPaint;
    private Paint supportPaint = ChapterDrawer.PaintStyles.grayPaint; // 支持正版 paint
    private Paint titlePaint = ChapterDrawer.PaintStyles.darkGrayPaint; // tittle paint
    private Paint autoBuyPaint = ChapterDrawer.PaintStyles.darkGrayPaint; // 自动购买下一章的paint
    private Paint buyPaint = ChapterDrawer.PaintStyles.whitePaint; // 购买本章的paint
    private Paint buyBorderPaint = ChapterDrawer.PaintStyles.accentPaint; // 购买本章的描边paint
    private Paint batchPaint = ChapterDrawer.PaintStyles.accentTextPaint; // 批量购买的paint
    private Paint batchBorderPaint = ChapterDrawer.PaintStyles.accentStrokePaint;

    public BuyButtonsLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);

        initViews();
        initTexts();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // Running offset from top; every row is placed at top + yOffset, and the offset grows past
        // each row and its gap.
        int yOffset = 0;

        // 支持正版text height
        int height = (int)Math.ceil(measureTextHeight(supportPaint));
        // 支持正版text layout
        supportLayout = new LoadingTextDrawLayout(left, top + yOffset,
                right, top + yOffset + height);
        supportLayout.setPaint(supportPaint);
        supportLayout.setText(SUPPORT_TEXT);

        // 左右分割线
        float textLeft = supportLayout.getTextBounds().left;
        float textRight = supportLayout.getTextBounds().right;
        // Dividers are zero-height lines at the text's top edge: the left one runs from this.left
        // to SIDE_GAP before the text, the right one from SIDE_GAP after it to this.right, so the
        // text must be set before its bounds are read.
        lineLeft = new LineDrawLayout(this.left, (int) supportLayout.getTextBounds().top,
                (int) (textLeft - SIDE_GAP), (int) supportLayout.getTextBounds().top);
        lineRight = new LineDrawLayout((int) (textRight + SIDE_GAP), (int) supportLayout.getTextBounds().top,
                this.right, (int) supportLayout.getTextBounds().top);

        // 标题 text
        yOffset += height + GAP_MEDIUM;
        // Horizontal midpoint, e.g. left 0 and right 1000 give 500; the second title and the
        // checkbox split the width at it.
        int right4One = (this.left + this.right) / 2;
        titleLayout = new LoadingTextDrawLayout(left, top + yOffset,
                this.right, top + yOffset + height);
        titleLayout.setPaint(titlePaint);

        // 第二个标题 text，位于右半部分
        secondLayout = new LoadingTextDrawLayout(right4One, top + yOffset,
                this.right, top + yOffset + height);

        // 自动购买
        yOffset += height + GAP_SMALL;
        autoBuyButton = new CheckBoxDrawLayout(left, top + yOffset,
                right4One, top + yOffset + height);
        autoBuyButton.setPaint(autoBuyPaint);
        autoBuyButton.setChecked(true);
        autoBuyButton.setText(AUTO_BUY_TEXT);

        // 购买本章btn
        yOffset += height + OFFSET_TOP;
        // With row height 40, GAP_MEDIUM 20, GAP_SMALL 10 and OFFSET_TOP 30, rows start at top+0,
        // +60, +110 and +180, and the batch button at +190 plus BUTTON_WIDTH.
        buyButton = new ButtonDrawLayout(left, top + yOffset,
                right, top + yOffset + BUTTON_WIDTH);
        buyButton.setSize(CONTENT_WIDTH, BUTTON_WIDTH);
        buyButton.setRadius(MARGIN_LARGE);

        // 批量购买
        yOffset += BUTTON_WIDTH + GAP_SMALL;
        batchBuyButton = new ButtonDrawLayout(left, top + yOffset,
                right, top + yOffset + BUTTON_WIDTH);
        batchBuyButton.setSize(CONTENT_WIDTH, BUTTON_WIDTH);
        batchBuyButton.setRadius(MARGIN_LARGE);


        // 添加到容器中
        addChild(supportLayout);
        addChild(lineLeft);
        addChild(lineRight);
        addChild(titleLayout);
        addChild(secondLayout);
        addChild(autoBuyButton);
        addChild(buyButton);
        addChild(batchBuyButton);
    }

    private void initTexts() {
        // Runs after initViews, which creates the buttons it labels.
        buyButton.setText(BUY_CHAPTER_TEXT);
        batchBuyButton.setText(BATCH_BUY_TEXT);
    }

    /**
     * 测量字高
     * @param paint 测量的画笔
     * @return 测量的字高，为 top bottom 差值
     */
    private float measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Uses top and bottom rather than ascent and descent, so the height covers the font's full
        // extent.
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * 设置分割线画笔
     */
    public void setLinePaint(Paint paint) {
        this.linePaint = paint;
        lineLeft.setPaint(paint);
        lineRight.setPaint(paint);
    }

    public void setSupportPaint(Paint paint) {
        this.supportPaint = paint;
        supportLayout.setPaint(paint);
    }

    public void setTitlePaint(Paint paint) {
        this.titlePaint = paint;
        titleLayout.setPaint(paint);
    }

    public void setAutoBuyPaint(Paint paint) {
        this.autoBuyPaint = paint;
        autoBuyButton.setPaint(paint);
    }

    public void setBuyPaint(Paint paint) {
        this.buyPaint = paint;
        // The buy paint colours the button's label; the border paint draws its shape.
        buyButton.setBackgroundPaint(paint);
    }

    public void setBuyBorderPaint(Paint paint) {
        this.buyBorderPaint = paint;
        buyButton.setBorderPaint(paint);
    }

    public void setBatchPaint(Paint paint) {
        this.batchPaint = paint;
        batchBuyButton.setBackgroundPaint(paint);
    }

    public void setBatchBorderPaint(Paint paint) {
        this.batchBorderPaint = paint;
        batchBuyButton.setBorderPaint(paint);
    }

    /**
     * Changes only the text; the row's bounds stay as laid out.
     */
    public void setTitle(String title) {
        titleLayout.setText(title);
    }

    public void setSecondText(String text) {
        secondLayout.setText(text);
    }

    public void setBuyText(String text) {
        buyButton.setText(text);
    }

    public LoadingTextDrawLayout getTitleLayout() {
        return titleLayout;
    }

    public LoadingTextDrawLayout getSecondLayout() {
        return secondLayout;
    }

    public CheckBoxDrawLayout getAutoBuyButton() {
        return autoBuyButton;
    }

    public ButtonDrawLayout getBuyButton() {
        return buyButton;
    }

    public ButtonDrawLayout getBatchBuyButton() {
        return batchBuyButton;
    }

}
