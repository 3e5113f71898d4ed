package sites.google.com.insta.photovideo;

import android.app.Activity;
import android.os.Bundle;

public class GallaryA extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
