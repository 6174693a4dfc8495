/*
 * Holds pixel sizes for the chapter drawing layouts, scaled from a 720 by 1280 base design. Every
 * field is static and public, so the values are global. Until setScreenSize runs they hold the
 * unscaled base values, and copies taken earlier are not updated.
 */
package com.alretec.reader.fbreader.draw;

/**
 * 屏幕尺寸适配参数
 */
public class ScreenMetrics {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Design dimensions the scale ratio is measured against.
     */
    private static final int BASE_SCREEN_WIDTH = 720;
    private static final int BASE_SCREEN_HEIGHT = 1280;
    private static final int BASE_PADDING_TINY = 50;
    private static final int BASE_COLUMN_WIDTH = 450;
    private static final int BASE_BLOCK_HEIGHT = 310;
    private static final int BASE_MARGIN_LARGE = 60;
    private static final int BASE_MARGIN_SMALL = 30;
    private static final int BASE_PADDING = 30;
    private static final int BASE_BOX_WIDTH = 350;
    private static final int BASE_TEXT_SIZE = 36;
    private static final int BASE_BOX_HEIGHT = 400;
    private static final int BASE_ROW_HEIGHT = 70;
    private static final int BASE_BUTTON_HEIGHT = 120;
    private static final int BASE_FONT_SIZE = 28;
    private static final int BASE_STROKE_WIDTH = 2;
    private static final int BASE_CONTENT_WIDTH = 400;
    private static final int BASE_BUTTON_WIDTH = 80;
    private static final int BASE_ICON_SIZE = 14;

    private static final int BASE_GAP_SMALL = 30;
    private static final int BASE_GAP_MEDIUM = 40;
    private static final int BASE_GAP_LARGE = 50;
    private static final int BASE_OFFSET_TOP = 60;


    public static int paddingTiny = 50;
    public static int columnWidth = 450;
    public static int blockHeight = 310;
    public static int marginLarge = 60;
    public static int marginSmall = 30;
    public static int paddingSmall = 30;
    public static int boxWidth = 350;
    public static int textSize = 36;
    public static int boxHeight = 400;
    public static int rowHeight = 70;
    public static int buttonHeight = 120;
    public static int fontSize = 28;
    public static int strokeWidth = 2;
    public static int contentWidth = 400;
    public static int maxWidth = 400;
    public static int buttonWidth = 80;
    public static int iconSize = 14;
    public static int gapSmall = 30;
    public static int gapMedium = 40;
    public static int gapLarge = 50;
    public static int offsetTop = 60;


    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Takes the smaller of the two axis ratios so the base design fits both ways. For example,
        // 1080x2340 gives min(1.5, 1.83) = 1.5 and a textSize of 54. A zero width or height gives
        // a ratio of 0 and every scaled size 0.
        float ratio = Math.min(screenWidth * 1.0f / BASE_SCREEN_WIDTH, screenHeight * 1.0f / BASE_SCREEN_HEIGHT);
        // Casts truncate toward zero, so ratio 0.75 gives paddingTiny 37.
        paddingTiny = (int) (BASE_PADDING_TINY * ratio);
        columnWidth = (int) (BASE_COLUMN_WIDTH * ratio);
        blockHeight = (int) (BASE_BLOCK_HEIGHT * ratio);

        marginLarge = (int) (BASE_MARGIN_LARGE * ratio);
        marginSmall = (int) (BASE_MARGIN_SMALL * ratio);
        paddingSmall = (int) (BASE_PADDING * ratio);

        boxWidth = (int) (BASE_BOX_WIDTH * ratio);
        textSize = (int) (BASE_TEXT_SIZE * ratio);
        boxHeight = (int) (BASE_BOX_HEIGHT * ratio);
        rowHeight = (int) (BASE_ROW_HEIGHT * ratio);
        buttonHeight = (int) (BASE_BUTTON_HEIGHT * ratio);
        fontSize = (int) (BASE_FONT_SIZE * ratio);
        // Small ratios truncate this to 0; for example, 2 × 0.4 = 0.8 becomes 0.
        strokeWidth = (int) (BASE_STROKE_WIDTH * ratio);
        // Not scaled from a base width: it is the screen width minus the scaled large margin, so
        // 1080 at ratio 1.5 gives 990.
        contentWidth = (int) (screenWidth - BASE_MARGIN_LARGE * ratio);
        // Scaled from the 400 base box height, so it always equals boxHeight.
        maxWidth = (int) (BASE_BOX_HEIGHT * ratio);
        buttonWidth = (int) (BASE_BUTTON_WIDTH * ratio);

        iconSize = (int) (BASE_ICON_SIZE * ratio);
        gapSmall = (int) (BASE_GAP_SMALL * ratio);
        gapMedium = (int) (BASE_GAP_MEDIUM * ratio);
        gapLarge = (int) (BASE_GAP_LARGE * ratio);
        offsetTop = (int) (BASE_OFFSET_TOP * ratio);
    }
}
