package c.b.a;

import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Stand-in for the image loader's request under the name the app was shipped with: f(uri) names
 * the file, d(target) decodes it and hands the bitmap to the target. A null target is refused.
 */
public class h<T> {

    /** Receives the decoded image. */
    public interface Target<T> {
        void onReady(T resource);
    }

    private Uri uri;

    public h<T> f(Uri source) {
        this.uri = source;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Target<T> d(Target<T> target) {
        if (target == null) {
            throw new IllegalArgumentException("You must pass in a non null Target");
        }
        target.onReady((T) BitmapFactory.decodeFile(uri.getPath()));
        return target;
    }
}
