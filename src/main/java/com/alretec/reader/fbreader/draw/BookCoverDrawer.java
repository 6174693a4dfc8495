package com.alretec.reader.fbreader.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.util.BitmapUtils;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.TextLayoutUtils;

import java.util.Vector;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;

public class BookCoverDrawer{

    private ZLPaintContext paintContext;
    private int left;
    private int centerX;
    private int textWidth;
    private Context context;
    private BookModel bookModel;

    private int viewWidth;
    private int viewHeight;

    public BookCoverDrawer(ZLPaintContext paintContext, int leftMargin, int textWidth, int viewWidth, int viewHeight){
        this.paintContext = paintContext;
        this.left = leftMargin;
        this.textWidth = textWidth;
        // Horizontal anchor for all text, e.g. leftMargin 40 and textWidth 400 give 240.
        this.centerX = this.left + this.textWidth/2;
        this.context = MainApplication.getContext();

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setBookModel(BookModel bookModel) {
        this.bookModel = bookModel;
    }


    /**
     * When null at draw time, drawCoverImage decodes the default cover resource instead.
     */
    private Bitmap coverBitmap;
    public void setCoverBitmap(Bitmap coverBitmap) {this.coverBitmap = coverBitmap;}

    /***
     * 画封面步骤
     * 1. 画背景
     * 2. 画封面
     * 3. 画封面标题
     */
    public void draw(Canvas canvas){

        if (canvas == null){
            return;
        }

        /**
         * 画背景
         */
        drawBackground(canvas);

        /**
         * 画封面
         */
        drawCoverImage(canvas, coverBitmap, (viewWidth - DisplayUtils.dp2px(context, context.getResources().getInteger(R.integer.reader_cover_width)))/2, DisplayUtils.dp2px(context, 60));

        /**
         * 画封面标题
         */
        String bookName = "";
        String auther = "";
        // A local book with a parsed Book uses its title and the fixed author text; any other book
        // with a description uses its name and, when non-empty, its author; with no model or
        // description both stay empty, and an empty name makes drawTitle draw nothing.
        if (bookModel != null && bookModel.getDescrBook() != null && bookModel.getDescrBook().isLocalBook() && bookModel.Book != null){ // 本地书籍
            bookName =  bookModel.Book.getTitle();
            auther = "匿名";

        }else if (bookModel != null && bookModel.getDescrBook() != null){
            bookName = bookModel.getDescrBook().getBookName();
            if (!TextUtils.isEmpty(bookModel.getDescrBook().getAuthor())){
                auther = bookModel.getDescrBook().getAuthor();
            }
        }

        String bookNameEllipsize = TextLayoutUtils.ellipsize( bookName, paintContext.getBookNamePaint(), 2, textWidth);
        int bookNameMarginTop = DisplayUtils.dp2px(context, context.getResources().getInteger(R.integer.reader_cover_book_name_margin_top));
        drawTitle(canvas, bookNameEllipsize, bookNameMarginTop);

        /**
         * 画作者
         */
        int authorLineMarginTop = bookNameMarginTop +
                TextLayoutUtils.measureHeight(paintContext.getBookNamePaint(), bookNameEllipsize, textWidth) + DisplayUtils.dp2px(context, context.getResources().getInteger(R.integer.reader_cover_book_author_margin_top));
        // The author starts below the title by the title's measured height plus a resource margin,
        // so a taller title pushes the author down.
        drawAuthorLines( canvas, auther, centerX, authorLineMarginTop);


        /**
         * 如果是本地书籍，版权声明不画
         */
        boolean isLocalBook = bookModel != null && bookModel.getDescrBook() != null && bookModel.getDescrBook().isLocalBook();
        if (!isLocalBook){
            /**
             * 画版权声明
             */
            int copyrightLinesMarginBottom = DisplayUtils.dp2px(context, 55);
            int lineHeight = TextLayoutUtils.measureHeight(paintContext.getCopyRightPaint(), "版权所有 侵权必究", textWidth);
            copyrightLinesMarginBottom += lineHeight;

            copyrightLinesMarginBottom = viewHeight - copyrightLinesMarginBottom;
            drawCopyrightLines(canvas, "版权所有 侵权必究", centerX, copyrightLinesMarginBottom,  DisplayUtils.sp2px(context, context.getResources().getInteger(R.integer.reader_cover_copyright_2)) );

            // The upper line sits 5dp plus its own measured height above the lower one;
            // drawCopyrightLines treats y as the last line's position and stacks earlier lines
            // upward.
            copyrightLinesMarginBottom = copyrightLinesMarginBottom - (DisplayUtils.dp2px(context, 5) + TextLayoutUtils.measureHeight(paintContext.getCopyRightPaint(), "本书已授予示例书城进行电子制作与发行", textWidth));
            drawCopyrightLines(canvas, "本书已授予示例书城进行电子制作与发行", centerX, copyrightLinesMarginBottom, DisplayUtils.sp2px(context, context.getResources().getInteger(R.integer.reader_cover_copyright_1)));
        }


    }

    private void drawBackground(Canvas canvas){

        // Reads the colour profile from the FBReaderApp singleton; the three listed profiles pick
        // the dark frame, defaultLight the default frame, and any other name keeps read_cover_bg.
        String colorProfile = ((FBReaderApp)FBReaderApp.Instance()).ViewOptions.ColorProfileName.getValue();
        int bgImageResId = R.drawable.read_cover_bg;
        if ("defaultDark".equals(colorProfile)
                || "defaultBrown".equals(colorProfile)
                || "defaultNewDark".equals(colorProfile)){
            bgImageResId = R.drawable.read_cover_bg_dark;
        }else if ("defaultLight".equals(colorProfile)){
            bgImageResId = R.drawable.read_cover_bg_default;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bgImageResId);
        // The bitmap's nine-patch chunk lets the frame stretch to any rectangle; the resource is
        // decoded again on every draw.
        NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

        // The frame is inset 15dp at each side, 32dp from the top and 19dp from the bottom of the
        // view.
        ninePatch.draw(canvas, new Rect(DisplayUtils.dp2px(context,15), DisplayUtils.dp2px(context, 32), viewWidth - DisplayUtils.dp2px(context,15), viewHeight - DisplayUtils.dp2px(context, 19)));
    }

    /**
     * 画封面
     */
    private void drawCoverImage(Canvas canvas, Bitmap coverBitmap, int left, int top){

        if (canvas == null ){
            return;
        }

        if (coverBitmap == null){
            coverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_book_cover_default);
        }

        if (coverBitmap != null){
            int coverWidth = context.getResources().getInteger(R.integer.reader_cover_width);
            int coverHeight = context.getResources().getInteger(R.integer.reader_cover_height);
            // Scaled to the same reader_cover_width that draw uses to compute left, so the cover
            // lands centred, e.g. viewWidth 1080 and a 300 px cover give left 390.
            coverBitmap = BitmapUtils.scaleBitmap(coverBitmap, DisplayUtils.dp2px(context, coverWidth), DisplayUtils.dp2px(context, coverHeight));
            if (coverBitmap != null){
                canvas.drawBitmap(coverBitmap, left, top, null);
            }

        }
    }

    /**
     * 画标题
     */
    private void drawTitle(Canvas canvas, String bookName, int top){

        if (canvas == null || TextUtils.isEmpty(bookName)){
            return;
        }

        int textSize = context.getResources().getInteger(R.integer.reader_cover_book_name);
        Paint paint = paintContext.getBookNamePaint();
        // The size set here stays on the shared paint from paintContext after this method returns.
        paint.setTextSize(DisplayUtils.sp2px(context, textSize));

        int count = bookName.length();
        // breakText counts how many leading characters fit in textWidth and the rest forms the
        // second line, e.g. 20 characters with 12 fitting split into [0,12) and [12,20); if all
        // fit, the second line is empty.
        int measureTextCount = paint.breakText(bookName, true, textWidth, null);
        Rect textBounds = new Rect();
        paint.getTextBounds(bookName, 0, measureTextCount, textBounds);
        // Line height comes from the first line's glyph bounds; the second line is drawn that
        // height plus 2 px lower.
        int lineHeight = textBounds.height();

        String firstLine = bookName.substring(0, measureTextCount);
        drawTitleLines(canvas, firstLine, centerX, top);

        String secondLine = bookName.substring(measureTextCount, count);
        drawTitleLines(canvas, secondLine, centerX, top + lineHeight + 2);
    }

    private void drawTitleLines(Canvas canvas, String bookName, int x, int y){
        // 将字先拆分为行
        Vector<String> lines = TextLayoutUtils.splitLines(paintContext.getBookNamePaint(), bookName, textWidth);
        // Returns without drawing when splitting yields null; the size is applied after splitting,
        // so the split uses whatever size the paint already had.
        if (lines == null){
            return;
        }

        int textSize = context.getResources().getInteger(R.integer.reader_cover_book_name); // 封面書名文字大小
        Paint paint = paintContext.getBookNamePaint();
        paint.setTextSize(DisplayUtils.sp2px(context, textSize));

        // 开始画
        int originX = x;
        int originY = y;

        // Each line moves down by 1.5 times the text size, e.g. 48 px text advances 72 px.
        for (String line : lines){
            drawTextLine(canvas, line, originX, originY, paint);
            // 设置后递增到下一行
            originY = (int)(originY + (paint.getTextSize() + paint.getTextSize()/2.0f));
        }

    }

    // 分各行画作者
    private void drawAuthorLines(Canvas canvas, String auther, int x, int y){

        // 将字先拆分为行
        Vector<String> lines = TextLayoutUtils.splitLines(paintContext.getAuthorPaint(), auther, textWidth);
        if (lines == null){
            return;
        }

        int textSize = context.getResources().getInteger(R.integer.reader_cover_book_author); // 封面作者文字大小
        Paint paint = paintContext.getAuthorPaint();
        paint.setTextSize(DisplayUtils.sp2px(context, textSize));

        // 开始画
        int originX = x;
        int originY = y;

        // Same 1.5x spacing as the title, using the author paint and its resource size.
        for (String line : lines){
            drawTextLine(canvas, line, originX, originY, paint);
            // 设置后递增到下一行
            originY = (int)(originY + (paint.getTextSize() + paint.getTextSize()/2.0f));
        }

    }

    /**
     * 画版权信息
     */
    private void drawCopyrightLines(Canvas canvas, String text, int x, int y, int textSize){

        // 将字先拆分为行
        Vector<String> lines = TextLayoutUtils.splitLines(paintContext.getCopyRightPaint(), text, textWidth);
        if (lines == null){
            return;
        }

        Paint paint = paintContext.getCopyRightPaint();
        // Unlike the title and author, the size arrives from the caller already in pixels.
        paint.setTextSize(textSize);

        // 开始画
        int originX = x;
        int originY = y;

        // Walks the lines backwards so y marks the last line and earlier lines rise by 1.5 times
        // the text size.
        for (int i = lines.size()-1; i>=0; i--){
            drawTextLine(canvas, lines.get(i), originX, originY, paint);
            // 设置后递增到上一行
            originY = (int)(originY - (paint.getTextSize() + paint.getTextSize()/2.0f));
        }
    }

    protected void drawTextLine(Canvas canvas, String line, float x, float y, Paint paint) {
        if (canvas != null && line != null && paint != null) {
            // A CustomPaint carries a vertical offset that is added to y; other paints draw at y
            // as given.
            if (paint instanceof ZLPaintContext.CustomPaint) {
                canvas.drawText(line, x, ((ZLPaintContext.CustomPaint)paint).mYOffset + y, paint);
            } else {
                canvas.drawText(line, x, y, paint);
            }
        }
    }
}
