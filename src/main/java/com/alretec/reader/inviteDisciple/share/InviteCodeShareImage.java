/*
 * Renders the invite-code card: the base builder decodes the invite-code background, this class
 * draws the code in 29 dp white text at one fixed, left-aligned spot, and save() writes
 * invitecode_share.jpeg. The code comes from the extras under codeKey, and a missing key draws an
 * empty string. Positions use a 720×1100 design space.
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

public class InviteCodeShareImage extends ShareImageBuilder {
    public static final String codeKey = "CODE_KEY";
    private final String fileName = "invitecode_share.jpeg";

    public InviteCodeShareImage(Context context, Bundle extras){
        super(context, extras);
    }

    @Override
    protected String getFileName(){
        return fileName;
    }

    @Override
    protected int getBackgroundResId(){
        return R.drawable.invite_code_share_bg;
    }

    @Override
    protected void draw(Bitmap bitmap, Bundle extras){
        if (bitmap == null || extras == null){
            return;
        }

        String code = extras.getString(codeKey, "");

        //计算图片宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 29f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        Rect rect = new Rect();

        paint.getTextBounds(code, 0, code.length(), rect);
        int codeTextHeight = rect.height();
        // scaleX and scaleY double the design value before mapping it, so on a 720×1100 bitmap the
        // anchor is (190, 544); on a 360×550 bitmap it would be (95, 272).
        float codeTextX = scaleX(95, width);
        // The baseline centres the font's line box on the anchor, then moves down by half the
        // measured height of the code.
        float codeTextY = scaleY(272, height) + codeTextHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
        canvas.drawText(code, codeTextX, codeTextY, paint);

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
