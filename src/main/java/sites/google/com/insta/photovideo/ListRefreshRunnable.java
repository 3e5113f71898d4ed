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
            // Reuse the stored entries unless there are none or historyChanged is set. In that case,
            // clear the flag and reload before loading.
            if (listener.listeners.pages.historyEntries.size() > 0
                    && !listener.listeners.pages.historyChanged) {
                Pages.loadHistory(listener.listeners.pages);
            } else {
                listener.listeners.pages.historyChanged = false;
                Pages.reloadHistory(listener.listeners.pages);
                Pages.loadHistory(listener.listeners.pages);
            }
        } catch (Exception ignored) {
        }

        AdapterUpdateRunnable adapterTask = new AdapterUpdateRunnable(this);
        handler.post(adapterTask);
    }
}
