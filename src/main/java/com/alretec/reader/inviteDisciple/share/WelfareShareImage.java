/*
 * Renders the welfare card: the base builder decodes welfare_share_bg, this class writes the app
 * name and the invite code in 13 dp #333333 text at fixed left-aligned spots, and save() stores
 * the result as welfare_share.jpeg. The layout matches the income card without the amount line,
 * except that the code sits at design y 327 instead of 326. The code comes from the extras under
 * codeKey. Positions are given in a 720×1100 design space and mapped to the bitmap by scaleX and
 * scaleY.
 */
package com.alretec.reader.inviteDisciple.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.alretec.reader.R;
import com.alretec.reader.util.DisplayUtils;

public class WelfareShareImage extends ShareImageBuilder {
    public static final String codeKey = "CODE_KEY";
    public static final String fileName = "welfare_share.jpeg";

    public WelfareShareImage(Context context, Bundle extras){
        super(context, extras);
    }

    @Override
    protected String getFileName(){
        return fileName;
    }

    @Override
    protected int getBackgroundResId(){
        return R.drawable.welfare_share_bg;
    }

    @Override
    protected void draw(Bitmap bitmap, Bundle extras){
        if (bitmap == null || extras == null){
            return;
        }

        // A missing key yields an empty string, and the code line then draws nothing.
        String inviteCode = extras.getString(codeKey, "");

        //计算贺卡宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //画应用名称
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 13f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        Rect rect = new Rect();

        paint.getTextBounds(appName, 0, appName.length(), rect);
        int phoneNumHeight = rect.height();
        float phoneNumX = scaleX(195, width);
        // scaleY(308, 1100) is 616 on an 1100-high bitmap. The font terms centre the line box on
        // that anchor, and half the glyph height moves the text down.
        float phoneNumY = scaleY(308, height) + phoneNumHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
        canvas.drawText(appName, phoneNumX, phoneNumY, paint);

        //画畅读卡
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 13f));
        fm = paint.getFontMetrics();
        rect = new Rect();

        paint.getTextBounds(inviteCode, 0, inviteCode.length(), rect);
        int inviteCodeHeight = rect.height();
        // The code starts at design x 172, left of the app name's 195, which is 344 px against 390
        // px on a 720-wide bitmap.
        float inviteCodeX = scaleX(172, width);
        // The code sits 19 design units below the app name's anchor, which is 38 px on an
        // 1100-high bitmap.
        float inviteCodeY = scaleY(327, height) + inviteCodeHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
        canvas.drawText(inviteCode, inviteCodeX, inviteCodeY, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    @Override
    protected int getDesignWidth(){
        return 720;
    }

    @Override
    protected int getDesignHeight(){
        return 1100;
    }
}
