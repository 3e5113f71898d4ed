/*
 * Stops the activity's loading if a stop is pending, always resets its web state, then posts a
 * StopLoadFinisher that carries the tab index and flags.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

/**
 * Stops loading.
 */
public class StopLoadTask implements Runnable {

    public final MainActivity activity;
    public final Handler handler;
    public final boolean loadTab;
    public final int tabIndex;
    public final boolean visible;

    public StopLoadTask(MainActivity act, Handler h, boolean load, int idx, boolean vis) {
        this.activity = act;
        this.handler = h;
        this.loadTab = load;
        this.tabIndex = idx;
        this.visible = vis;
    }

    @Override
    public void run() {
        // stopPending only guards this call; the finisher is the one that clears the flag
        // afterwards.
        if (activity.stopPending) {
            MainActivity.stopLoading(activity);
        }
        MainActivity.resetWebState(activity);
        handler.post(new StopLoadFinisher(this));
    }
}
