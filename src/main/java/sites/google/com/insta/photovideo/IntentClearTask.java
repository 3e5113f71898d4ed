/*
 * Stops the activity's loading, then posts an IntentResetter that restores the saved WebView state
 * and blanks the intent, so the reset always runs after stopLoading has returned.
 */
package sites.google.com.insta.photovideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Clears the intent.
 */
public class IntentClearTask implements Runnable {

    public final MainActivity activity;
    public final Handler handler;
    public final Bundle state;
    public final Intent intent;

    public IntentClearTask(MainActivity act, Handler h, Bundle b, Intent i) {
        this.activity = act;
        this.handler = h;
        this.state = b;
        this.intent = i;
    }

    @Override
    public void run() {
        MainActivity.stopLoading(activity);
        handler.post(new IntentResetter(this));
    }
}
