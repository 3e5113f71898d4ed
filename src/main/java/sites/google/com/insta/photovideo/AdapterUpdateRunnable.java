package sites.google.com.insta.photovideo;

import android.view.View;

import app.pagetasks.HistoryListAdapter;

/**
 * Main-thread step after ListRefreshRunnable. It rebuilds the history adapter and shows either the
 * list or the empty text.
 */
public class AdapterUpdateRunnable implements Runnable {
    public final ListRefreshRunnable loader;

    public AdapterUpdateRunnable(ListRefreshRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            HistoryListAdapter adapter = new HistoryListAdapter(
                    loader.listener.pageListeners.pages,
                    loader.listener.pageListeners.pages.historySource, 1);

            loader.listener.historyList.setAdapter(adapter);

            // Visibility follows historyEntries, while the adapter is built from historySource.
            if (loader.listener.pageListeners.pages.historyEntries.size() > 0) {
                loader.listener.historyList.setVisibility(View.VISIBLE);
                loader.listener.emptyView.setVisibility(View.GONE);
            } else {
                loader.listener.historyList.setVisibility(View.GONE);
                loader.listener.emptyView.setVisibility(View.VISIBLE);
                loader.listener.emptyView
                        .setText(loader.listener.pageListeners.pages.getString(R.string.empty));
            }
        } catch (Exception ignored) {
        }
    }
}
