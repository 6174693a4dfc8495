/*
 * Builds a load-failure panel of an icon, a centred message and a retry button stacked vertically,
 * with positions worked out from ScreenMetrics before the children are created. Touches go to the
 * first child whose bounds hold the point, while the panel's own contains always reports false.
 */
package com.alretec.reader.fbreader.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.DescrBookWithBookModel;
import com.alretec.reader.fbreader.draw.widget.ButtonDrawLayout;
import com.alretec.reader.fbreader.draw.widget.IconDrawLayout;
import com.alretec.reader.fbreader.draw.widget.LoadingTextDrawLayout;
import com.alretec.reader.util.Logger;

/**
 * 加载失败布局：图标、文字提示和重试按钮
 */
public class LoadFailedLayout extends BaseDrawLayout {

    private static final String TAG = "LoadFailedDrawLayout";

    // "加载失败，点击重试" 文字
    private static final String LOAD_FAILED_TEXT = "加载失败，点击重试";
    // "重试" 文字
    private static final String RETRY_TEXT = "重试";

    private static final int ICON_SIZE = ScreenMetrics.iconSize;
    private static final int GAP_SMALL = ScreenMetrics.gapSmall;
    private static final int MAX_WIDTH = ScreenMetrics.maxWidth; // 按钮宽度
    private static final int BUTTON_WIDTH = ScreenMetrics.buttonWidth;
    private static final int MARGIN_LARGE = ScreenMetrics.marginLarge; // 按钮圆角半径
    private static final int PADDING_TINY = ScreenMetrics.paddingTiny;
    private static final int COLUMN_WIDTH = ScreenMetrics.columnWidth;
    private static final int BLOCK_HEIGHT = ScreenMetrics.blockHeight;

    // 宽高比例
    private static final float ASPECT_RATIO = (COLUMN_WIDTH / BLOCK_HEIGHT);
    private static final int TEXT_SIZE = ScreenMetrics.textSize; // 文字大小
    /**
     * Filled by computeLayoutBounds, which the constructor runs before initViews reads them.
     */
    private int iconTop;
    private int iconBottom;
    private int textTop;
    private int textBottom;
    private int buttonTop;

    private int iconWidth = COLUMN_WIDTH;
    private int iconHeight = BLOCK_HEIGHT;
    private int buttonHeight = ScreenMetrics.buttonHeight;

    private IconDrawLayout iconLayout; // 加载失败图标
    private LoadingTextDrawLayout textLayout; // 加载失败文字
    private ButtonDrawLayout retryButton; // 重试按钮

    private DescrBookWithBookModel descrBook;
    private Paint paint;
    private int offsetY;

    private LoadFailedListener listener;

    public LoadFailedLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);

        Logger.debug(TAG, "left top>>>" + left + "," + top + " right bottom>>> " + right + "," + bottom);

        computeLayoutBounds();
        initViews();
    }

    @Override
    public boolean onTouch(float x, float y) {
        // Children are checked in the order added; the first whose bounds hold the point decides
        // the result even if it rejects the touch, a point outside every child falls back to the
        // parent's onTouch, and an empty or null child list gives false.
        if (getChildren() != null && !getChildren().isEmpty()) {

            for (BaseLayout layout : getChildren()) {
                if (layout.getBounds().contains(x, y)) {
                    return layout.onTouch(x, y);
                }
            }
            return super.onTouch(x, y);
        }
        return false;
    }

    @Override
    public boolean contains(float x, float y) {
        Logger.debug(TAG, "onTouch x>>>" + x + " y>>>" + y);
        // Only logs the point; always false.
        return false;
    }

    private void computeLayoutBounds() {

        // Without a screen height the box metrics are used; otherwise the button starts
        // buttonHeight below the screen middle, e.g. height 1920 and buttonHeight 120 give 1080.
        if (ScreenMetrics.screenHeight <= 0) {
            buttonTop = (ScreenMetrics.boxHeight);
            offsetY = (ScreenMetrics.boxWidth);
        } else {
            int middle = ScreenMetrics.screenHeight / 2;
            buttonTop = (middle + buttonHeight);
            offsetY = (middle - top);
        }
        // Works upward from the button, e.g. with ICON_SIZE 60, PADDING_TINY 40, GAP_SMALL 20 and
        // BLOCK_HEIGHT 200, 1080 gives text 980 to 1020 and icon 760 to 960.
        textBottom = (buttonTop - ICON_SIZE);
        textTop = (textBottom - PADDING_TINY);
        iconBottom = (textTop - GAP_SMALL);
        iconTop = (iconBottom - BLOCK_HEIGHT);

        // 图标超出顶部时从顶部开始向下排列
        if (iconTop <= top) {
            iconTop = (top);
            iconBottom = (top + BLOCK_HEIGHT);
            textTop = (iconBottom + GAP_SMALL);
            textBottom = (textTop + PADDING_TINY);
            buttonTop = (textBottom + ICON_SIZE);
        }
    }

    private void initViews() {
        paint = new Paint();
        iconLayout = new IconDrawLayout(left, iconTop, right, iconBottom);
        Bitmap icon = BitmapFactory.decodeResource(MainApplication.getContext().getResources(), R.drawable.ic_online_error);
        iconLayout.setIcon(icon);
        // The icon box spans the full width while the bitmap is sized COLUMN_WIDTH by
        // BLOCK_HEIGHT.
        iconLayout.setIconSize(iconWidth, iconHeight);

        textLayout = new LoadingTextDrawLayout(left, textTop, right, textBottom);

        // The button's height is BUTTON_WIDTH and its width MAX_WIDTH; buttonHeight only shifts
        // where it starts.
        retryButton = new ButtonDrawLayout(left, buttonTop,
                right, buttonTop + BUTTON_WIDTH);
        retryButton.setText(RETRY_TEXT);
        retryButton.setSize(MAX_WIDTH, BUTTON_WIDTH);
        retryButton.setRadius(MARGIN_LARGE);


        // A fresh Paint whose size is set in raw pixels; setTitlePaint can later replace it on the
        // message.
        paint.setTextSize(TEXT_SIZE);
        paint.setAntiAlias(true);
        textLayout.setPaint(paint);
        textLayout.setCentered(true);
        textLayout.setText(LOAD_FAILED_TEXT);

        addChild(iconLayout);
        addChild(textLayout);
        addChild(retryButton);
    }

    public void setModel(DescrBookWithBookModel descrBook) {
        this.descrBook = descrBook;
    }

    public void setTitlePaint(Paint paint) {
        textLayout.setPaint(paint);
    }

    public LoadingTextDrawLayout getTitleLayout() {
        return textLayout;
    }

    public ButtonDrawLayout getRetryButton() {
        return retryButton;
    }

    public LoadFailedListener getListener() {
        return listener;
    }

    public void setTitle(String title) {
        textLayout.setText(title);
    }

    /**
     * Puts back the shared defaults: gray message, white button background and accent border.
     */
    public void resetPaints() {
        setTitlePaint(ChapterDrawer.PaintStyles.grayPaint);
        setRetryPaint(ChapterDrawer.PaintStyles.whitePaint);
        setRetryTextPaint(ChapterDrawer.PaintStyles.accentPaint);
    }

    private void setRetryPaint(Paint paint) {
        retryButton.setBackgroundPaint(paint);
    }

    private void setRetryTextPaint(Paint paint) {
        // The accent paint draws the button's shape; the white paint (setRetryPaint) its label.
        retryButton.setBorderPaint(paint);
    }
}
