/*
 * Reloads one tab of MainActivity, then posts a BlankPageCheck built from this task, which carries
 * the tab index, the handler and the checkBlank flag.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

/**
 * Reloads tab tabIndex, then queues BlankPageCheck on the handler so the check runs after the
 * reload call.
 */
public class TabReloadTask implements Runnable {

    public final MainActivity activity;
    public final int tabIndex;
    public final Handler handler;
    public final boolean checkBlank;

    public TabReloadTask(MainActivity act, int idx, Handler h, boolean check) {
        this.activity = act;
        this.tabIndex = idx;
        this.handler = h;
        this.checkBlank = check;
    }

    @Override
    public void run() {
        MainActivity.reloadTab(activity, tabIndex);
        // Posting defers the check to the handler's looper, after the reload call has returned.
        handler.post(new BlankPageCheck(this));
    }
}
