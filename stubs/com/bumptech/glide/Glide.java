package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for the Glide image loader's entry point: with(context) gives the request manager.
 */
public class Glide {

    public static RequestManager with(Context context) {
        // A new manager on every call, unlike Glide, which reuses one.
        return new RequestManager(context);
    }
}
