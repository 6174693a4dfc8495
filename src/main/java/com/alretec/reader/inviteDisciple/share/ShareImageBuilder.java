/*
 * Template for the share cards. save() calls renderBitmap, which decodes the subclass's background
 * resource into a mutable ARGB_8888 copy. It passes that copy, with the extras given to the
 * constructor, to the subclass's draw method, then writes the result as a quality-100 JPEG under
 * imageDir. Subclasses supply the file name, background resource, drawing logic and the design
 * width and height used by scaleX and scaleY. All decoding, drawing and file writing happen on the
 * calling thread.
 */
package com.alretec.reader.inviteDisciple.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alretec.reader.util.ReaderConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ShareImageBuilder {
    public static final String imageDir = ReaderConstants.externalStorageDir + "/BookReader/image/";
    protected final String appName = "阅读王";
    protected Context context;
    private Bundle extras;

    public ShareImageBuilder(Context context, Bundle extras){
        this.context = context;
        this.extras = extras;
    }

    /**
     * Returns null when no bitmap is produced or the image cannot be written. The file name is fixed per subclass, so each
     * save overwrites the previous card of that kind.
     */
    public File save(){
        Bitmap bitmap = renderBitmap();
        if (bitmap == null){
            return null;
        }
        File dir = new File(imageDir);
        if (!dir.exists()){
            // If the directory still can't be created, opening the stream throws
            // FileNotFoundException, which the IOException handler turns into a null return.
            dir.mkdirs();
        }
        String fileName = getFileName();
        File image = new File(imageDir + fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Covers compress or flush throwing before the explicit close; after a successful
            // close, the second close has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return image;
    }

    protected int scaleX(int x, int width){
        // Doubles the design coordinate, then scales it by bitmap width over design width using
        // truncating integer arithmetic. x = 195 on a 1080-wide bitmap with design width 720 gives
        // 2·195·1080/720 = 585.
        return 2 * x * width / getDesignWidth();
    }

    protected int scaleY(int y, int height){
        return 2 * y * height / getDesignHeight();
    }

    private Bitmap renderBitmap(){
        Resources r = context.getResources();
        // Resources decode to immutable bitmaps, and Canvas needs a mutable one, so the pixels are
        // copied before draw runs.
        Bitmap bitmap = BitmapFactory.decodeResource(r, getBackgroundResId()).copy(Bitmap.Config.ARGB_8888, true);
        draw(bitmap, extras);
        return bitmap;
    }

    protected abstract String getFileName();
    protected abstract int getBackgroundResId();
    protected abstract void draw(Bitmap bitmap, Bundle extras);
    protected abstract int getDesignWidth();
    protected abstract int getDesignHeight();
}
