/*
 * Runs on a new thread started by UrlKeyListener: saves the typed address through Pages.saveQuery,
 * then posts ClearLoadingFlagAfterSave on the listener's main-looper handler to reset savingQuery.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

public class UrlSaveTask implements Runnable {
    public final UrlKeyListener listener;
    public final String query;
    public final Handler handler;

    public UrlSaveTask(UrlKeyListener listener, String query, Handler handler) {
        this.listener = listener;
        this.query = query;
        this.handler = handler;
    }

    @Override
    public void run() {
        Pages.saveQuery(listener.listeners.pages, query);
        handler.post(new ClearLoadingFlagAfterSave(this));
    }
}
