package com.bumptech.glide;

import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Stand-in for Glide's request: load(uri) names the file, into(target) decodes it and hands the
 * bitmap to the target. A null target is refused.
 */
public class RequestBuilder<T> {

    /** Receives the decoded image. */
    public interface Target<T> {
        void onReady(T resource);
    }

    private Uri uri;

    public RequestBuilder<T> load(Uri source) {
        this.uri = source;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Target<T> into(Target<T> target) {
        if (target == null) {
            throw new IllegalArgumentException("You must pass in a non null Target");
        }
        // Decodes on the calling thread, unlike Glide; an unreadable file hands onReady null.
        target.onReady((T) BitmapFactory.decodeFile(uri.getPath()));
        return target;
    }
}
