// Stand-in for the maker's user-centre library (com.usercenter2345.library): shows a captcha image in the view
// the request was made for, or the request's error picture.
package com.usercenter2345.library.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.usercenter2345.library.http.request.RequestCall;
import com.usercenter2345.library.network.HttpRequest;

public class ImageCallback extends Callback<Bitmap> {
    private RequestCall call;

    @Override
    public Bitmap parse(RequestCall call, byte[] body) {
        this.call = call;
        return BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    @Override
    public void deliver(HttpRequest request, Bitmap bitmap) {
        if (bitmap != null) {
            call.imageView.setImageBitmap(bitmap);
        } else {
            call.imageView.setImageResource(call.errorRes);
        }
    }

    @Override
    public void failed(RequestCall call, HttpRequest request, Exception e) {
        super.failed(call, request, e);
        call.imageView.setImageResource(call.errorRes);
    }
}
