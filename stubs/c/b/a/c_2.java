package c.b.a;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the image loader's entry point under the name the app was shipped with:
 * d(context) gives a request manager whose l() starts a Bitmap request.
 */
public class c_2 {

    public final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 d(Context context) {
        return new c_2(context);
    }

    public h<Bitmap> l() {
        return new h<>();
    }
}
