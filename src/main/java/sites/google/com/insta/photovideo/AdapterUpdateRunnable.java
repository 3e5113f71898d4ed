/*
 * Posted by ListRefreshRunnable through its handler once history has been loaded. It puts a fresh
 * HistoryListAdapter over pages.historyEntries into the list view, then shows either the list or
 * the title view carrying the empty-list string.
 */
package sites.google.com.insta.photovideo;

import android.view.View;

import app.pagetasks.HistoryListAdapter;

public class AdapterUpdateRunnable implements Runnable {
    public final ListRefreshRunnable loader;

    public AdapterUpdateRunnable(ListRefreshRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            // Any exception is swallowed, so a failure partway through leaves the remaining view
            // updates undone.
            HistoryListAdapter adapter = new HistoryListAdapter(
                    loader.listener.listeners.pages,
                    loader.listener.listeners.pages.historyEntries, 1);

            loader.listener.listView.setAdapter(adapter);

            // Both the adapter and the visibility follow historyEntries.
            if (loader.listener.listeners.pages.historyEntries.size() > 0) {
                loader.listener.listView.setVisibility(View.VISIBLE);
                loader.listener.titleView.setVisibility(View.GONE);
            } else {
                loader.listener.listView.setVisibility(View.GONE);
                loader.listener.titleView.setVisibility(View.VISIBLE);
                loader.listener.titleView
                        .setText(loader.listener.listeners.pages.getString(R.string.empty));
            }
        } catch (Exception ignored) {
        }
    }
}
