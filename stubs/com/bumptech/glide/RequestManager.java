package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Glide's request manager: asBitmap() starts a Bitmap request.
 */
public class RequestManager {

    public final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>();
    }
}
