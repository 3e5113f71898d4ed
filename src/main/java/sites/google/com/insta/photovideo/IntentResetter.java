/*
 * Second step after IntentClearTask: it restores the WebView from the saved bundle, then empties
 * the intent's extras, action, data and flags.
 */
package sites.google.com.insta.photovideo;

import android.os.Bundle;

/**
 * Restores the state and resets the intent after the clear.
 */
public class IntentResetter implements Runnable {

    public final IntentClearTask task;

    public IntentResetter(IntentClearTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        task.activity.webView.restoreState(task.state);
        try {
            // Failures while resetting the intent are ignored, and the restored state stays in
            // place.
            task.intent.replaceExtras(new Bundle());
            task.intent.setAction("");
            task.intent.setData(null);
            task.intent.setFlags(0);
        } catch (Exception ignored) {}
    }
}
