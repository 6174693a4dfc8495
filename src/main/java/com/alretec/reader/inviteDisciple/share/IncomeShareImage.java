/*
 * Renders the income card: the base builder decodes the income background, this class writes three
 * lines of #333333 text on it, and save() stores the result as income_share.jpeg. The amount with
 * a 元 suffix is centred horizontally, while the app name and the invite code start at fixed left
 * offsets. Positions are given in a 720×1100 design space and mapped to the bitmap by scaleX and
 * scaleY. Text sizes come from dp values, so they follow screen density rather than bitmap size.
 * Callers put the amount and code in the extras under moneyKey and codeKey.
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

public class IncomeShareImage extends ShareImageBuilder {
    public static final String moneyKey = "MONEY_KEY";
    public static final String codeKey = "CODE_KEY";
    public static final String fileName = "income_share.jpeg";

    public IncomeShareImage(Context context, Bundle extras){
        super(context, extras);
    }

    @Override
    protected String getFileName(){
        return fileName;
    }

    @Override
    protected int getBackgroundResId(){
        return R.drawable.income_share_bg;
    }

    @Override
    protected void draw(Bitmap bitmap, Bundle extras){
        if (bitmap == null || extras == null){
            return;
        }

        // A missing key becomes an empty string, so the amount line reads only "元" and the code
        // line draws nothing.
        String moneyNum = extras.getString(moneyKey, "");
        String inviteCode = extras.getString(codeKey, "");

        //计算贺卡宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //画收入额度
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 17f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        Rect rect = new Rect();

        String money = moneyNum + "元";
        paint.getTextBounds(money, 0, money.length(), rect);
        int nicknameWidth = rect.width();
        int nicknameHeight = rect.height();
        // Centres the measured text using integer division; a 720-wide bitmap with text 120 px
        // wide gives x = 300.
        float nickNameX = (width - nicknameWidth) / 2;
        // scaleY(197, 1100) is 394 on a 1100-high bitmap. The font-metric terms put the baseline
        // where the font's line box is centred on that anchor, and the added half of the measured
        // glyph height shifts the text down by half its height.
        float nickNameY = scaleY(197, height) + nicknameHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
        canvas.drawText(money, nickNameX, nickNameY, paint);

        //画应用名称
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 13f));
        fm = paint.getFontMetrics();
        rect = new Rect();

        paint.getTextBounds(appName, 0, appName.length(), rect);
        int phoneNumHeight = rect.height();
        // The app name is left-aligned at design x 195, which is 390 px on a 720-wide bitmap.
        float phoneNumX = scaleX(195, width);
        float phoneNumY = scaleY(308, height) + phoneNumHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
        canvas.drawText(appName, phoneNumX, phoneNumY, paint);

        //画畅读卡
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 13f));
        fm = paint.getFontMetrics();
        rect = new Rect();

        paint.getTextBounds(inviteCode, 0, inviteCode.length(), rect);
        int inviteCodeHeight = rect.height();
        float inviteCodeX = scaleX(172, width);
        // Same baseline rule as above, anchored 18 design units below the app name, which is 36 px
        // on an 1100-high bitmap.
        float inviteCodeY = scaleY(326, height) + inviteCodeHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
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
