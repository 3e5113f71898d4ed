/*
 * Stores the chosen address through Pages.storeUrl on a background thread, then posts
 * ResetFlagRunnable so urlStoring is cleared on the handler's thread.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

public class LoadUrlTask implements Runnable {
    public final SuggestionClickListener suggestionClick;
    public final String url;
    public final Handler handler;

    public LoadUrlTask(SuggestionClickListener suggestionClick, String url, Handler handler) {
        this.suggestionClick = suggestionClick;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        Pages.storeUrl(suggestionClick.listeners.pages, url);
        handler.post(new ResetFlagRunnable(this));
    }
}
