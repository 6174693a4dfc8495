/*
 * Builds a loading indicator from one centered text child showing a fixed loading label. The label
 * sits in a strip that runs from the layout's top down by ScreenMetrics.boxWidth, and callers can
 * swap its paint.
 */
package com.alretec.reader.fbreader.draw;

import android.graphics.Paint;

import com.alretec.reader.fbreader.draw.widget.LoadingTextDrawLayout;
import com.alretec.reader.util.Logger;

/**
 * 加载章节绘制容器
 */
public class LoadingDrawLayout extends BaseDrawLayout {
    private static final String TAG = "LoadingDrawLayout";
    /**
     * Copied once when this class initializes, so later ScreenMetrics.setScreenSize calls do not
     * change these two sizes.
     */
    private static final int TEXT_SIZE = ScreenMetrics.textSize;
    private static final int TOP_OFFSET = ScreenMetrics.boxWidth;
    private static final String LOADING_TEXT = "加载中...";

    private LoadingTextDrawLayout loadingDraw;
    private Paint paint;

    public LoadingDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        Logger.d(TAG, "left top>>>" + left + "," + top + " right bottom>>> " + right + "," + bottom);
        createLoadingDraw();
    }

    private void createLoadingDraw() {
        paint = new Paint();
        loadingDraw = new LoadingTextDrawLayout(left, top, right, (top + TOP_OFFSET));

        paint.setTextSize(TEXT_SIZE);
        paint.setAntiAlias(true);
        loadingDraw.setPaint(paint);
        loadingDraw.setCentered(true);
        loadingDraw.setText(LOADING_TEXT);

        addChild(loadingDraw);
    }

    public void applyDefaultStyle() {
        setPaint(ChapterDrawer.PaintStyles.grayPaint);
    }

    /**
     * Replaces the child's paint, so the paint made in createLoadingDraw is used only until the
     * first call.
     */
    public void setPaint(Paint paint) {
        loadingDraw.setPaint(paint);
    }

    public LoadingTextDrawLayout getLoadingDraw() {
        return loadingDraw;
    }
}
