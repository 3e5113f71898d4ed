/*
 * Runs on a new thread started by SearchKeyListener: stores the query through Pages.saveQuery,
 * then posts ClearLoadingFlag to the main looper so savingQuery is reset on the main thread.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

public class SearchSaveTask implements Runnable {
    public final SearchKeyListener listener;
    public final String query;

    public SearchSaveTask(SearchKeyListener listener, String query) {
        this.listener = listener;
        this.query = query;
    }

    @Override
    public void run() {
        Pages.saveQuery(listener.listeners.pages, query);
        Handler handler = new Handler(listener.listeners.pages.getMainLooper());
        handler.post(new ClearLoadingFlag(this));
    }
}
