package sites.google.com.insta.photovideo;

import android.os.Handler;

/**
 * Worker-thread history load. It always posts AdapterUpdateRunnable, even if loading threw.
 */
public class ListRefreshRunnable implements Runnable {
    public final PageToggleClickListener listener;
    public final Handler handler;

    public ListRefreshRunnable(PageToggleClickListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Reuse the stored entries unless there are none or historyStale is set. In that case,
            // clear the flag and reload before loading.
            if (listener.pageListeners.pages.historyEntries.size() > 0
                    && !listener.pageListeners.pages.historyStale) {
                Pages.loadHistory(listener.pageListeners.pages);
            } else {
                listener.pageListeners.pages.historyStale = false;
                Pages.reloadHistory(listener.pageListeners.pages);
                Pages.loadHistory(listener.pageListeners.pages);
            }
        } catch (Exception ignored) {
        }

        AdapterUpdateRunnable adapterTask = new AdapterUpdateRunnable(this);
        handler.post(adapterTask);
    }
}
