/*
 * Renders the QR-code card on the qrcode background. The top holds a scaled avatar and a shortened
 * nickname, the middle a centred white "畅读卡:" line with the invite code, and the lower part a QR
 * code for the URL. save() then writes the card as qrcode_share.jpeg. draw stops early when the
 * URL or code is empty, the avatar can't be loaded, the nickname is empty, or QR generation fails.
 * The base class still saves whatever was drawn up to that point. Positions use a 720×1078 design
 * space.
 */
package com.alretec.reader.inviteDisciple.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.alretec.reader.R;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.QrCodeUtils;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;

import java.io.File;

public class QrCodeShareImage extends ShareImageBuilder {
    public static final String urlKey = "URL_KEY";
    /**
     * This key's value differs from the codeKey of the other builders, so callers must fill the
     * Bundle with this class's constant.
     */
    public static final String codeKey = "CODE";
    private final String fileName = "qrcode_share.jpeg";

    public QrCodeShareImage(Context context, Bundle extras){
        super(context, extras);
    }

    @Override
    protected String getFileName(){
        return fileName;
    }

    @Override
    protected int getBackgroundResId(){
        return R.drawable.qrcode_share_bg;
    }

    @Override
    protected void draw(Bitmap bitmap, Bundle extras){
        if (bitmap == null || extras == null){
            return;
        }

        String url = extras.getString(urlKey, "");
        String inviteCode = extras.getString(codeKey, "");
        // Returning here leaves the plain background, which save() still writes to disk.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(inviteCode)){
            return;
        }

        //计算图片宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);

        // Loads the saved avatar thumbnail, or a bundled default when none exists, scaled to 28×28
        // design units. The result is null when the image size can't be read.
        Bitmap qrcode = createQrBitmap(width, height);
        if (qrcode == null){
            return;
        }

        //画头像、昵称
        canvas.drawBitmap(qrcode, scaleX(115, width), scaleY(38, height), null);
        String nickname = StatisticsUtil.getNickname();
        // An empty nickname ends drawing here, so the code line and QR code are skipped as well.
        if (TextUtils.isEmpty(nickname)){
            return;
        }

        String nicknameText;
        // Names longer than four characters keep their first three plus "...". A five-character
        // name becomes three characters and "...", while a four-character name stays whole.
        if (4 < nickname.length()){
            nicknameText = nickname.substring(0, 3) + "...";
        } else {
            nicknameText = nickname;
        }
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 16f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        Rect rect = new Rect();

        paint.getTextBounds(nicknameText, 0, nicknameText.length(), rect);
        int nicknameHeight = rect.height();
        float nickNameX = scaleX(150, width);
        float nickNameY = scaleY(44, height) + nicknameHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
        canvas.drawText(nicknameText, nickNameX, nickNameY, paint);

        //畅读卡
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(DisplayUtils.dpToPx(context, 17f));
        fm = paint.getFontMetrics();
        rect = new Rect();

        nicknameText = "畅读卡:" + inviteCode;
        paint.getTextBounds(nicknameText, 0, nicknameText.length(), rect);
        int nicknameWidth = rect.width();
        nicknameHeight = rect.height();
        // Centred horizontally like the income amount, after measuring the combined label and
        // code.
        nickNameX = (width - nicknameWidth) / 2;
        nickNameY = scaleY(92, height) + nicknameHeight / 2 + (fm.bottom - fm.top) / 2.0f - fm.bottom;
        canvas.drawText(nicknameText, nickNameX, nickNameY, paint);

        //画二维码
        Bitmap bmp = QrCodeUtils.createQrCode(url, scaleX(95, width), scaleY(95, height));
        if (bmp != null){
            float qrCodeX = scaleX(132, width);
            float qrCodeY = scaleY(410, height);
            canvas.drawBitmap(bmp, qrCodeX, qrCodeY, null);
        } else {
            return;
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    @Override
    protected int getDesignWidth(){
        return 720;
    }

    @Override
    protected int getDesignHeight(){
        return 1078;
    }

    private Bitmap createQrBitmap(int width, int height){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass, after the flag is cleared, decodes the real image.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = null;

        // Same directory that ShareImageBuilder.imageDir names, where the avatar thumbnail is
        // expected.
        String saveFilePath = ReaderConstants.externalStorageDir + "/BookReader/image/";
        File file = new File(saveFilePath + "avator_thump.jpg");
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_touxiang_1, options);
        }

        options.inJustDecodeBounds = false;

        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_touxiang_1, options);
        }

        Bitmap resultBitmap = null;
        int oldBitmapWidth = options.outWidth;
        int oldBitmapHeight = options.outHeight;

        // Non-positive sizes mean no image was decoded, so null is returned and draw stops before
        // the nickname.
        if(oldBitmapWidth>0&&oldBitmapHeight>0) {
            Matrix matrix = new Matrix();
            // Scales each axis independently to 28 design units. A 200×200 avatar on a 720×1078
            // bitmap gets factors 56/200 and 56/200, i.e. 0.28.
            matrix.postScale(scaleX(28, width)/(float)oldBitmapWidth, scaleY(28, height)/(float)oldBitmapHeight);
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldBitmapWidth, oldBitmapHeight, matrix,
                    true);
        }

        return resultBitmap;
    }
}
