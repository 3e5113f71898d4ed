/*
 * Shows the main_gallery string in a TextView built in code. Its bottom padding, in pixels, is the
 * BottomPix int of the BottomPixA bundle extra.
 */
package sites.google.com.insta.photovideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The gallery screen: a plain screen whose bottom padding is the BottomPix of the BottomPixA extra. */
public class GallaryA extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.main_gallery);
        Bundle extra = getIntent().getBundleExtra("BottomPixA");
        // The padding is 0 when the bundle is missing, and also when the bundle has no BottomPix,
        // since getInt then returns 0.
        view.setPadding(0, 0, 0, extra == null ? 0 : extra.getInt("BottomPix"));
        setContentView(view);
    }
}
