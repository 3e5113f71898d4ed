/*
 * Refreshes the history list screen: on the calling thread it reloads history into Pages when it
 * is empty or flagged as changed, then prepares the entries; on the handler's thread it binds them
 * to the list with a new adapter.
 */
package app.pagetasks;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import sites.google.com.insta.photovideo.Pages;
import sites.google.com.insta.photovideo.R;

public class PageListRefresher implements Runnable {

    private final Pages pages;
    private final Handler handler;
    private final ListView list;
    private final TextView emptyView;

    public PageListRefresher(Pages pagesContext, Handler handler, ListView listView, TextView empty) {
        this.pages = pagesContext;
        this.handler = handler;
        this.list = listView;
        this.emptyView = empty;
    }

    @Override
    public void run() {
        try {
            // Reload the history when nothing is loaded yet or it has changed
            if (pages.historyUrls.size() <= 0 || pages.historyChanged) {
                // The flag is cleared before loading, so a change flagged while the load runs is
                // kept for the next refresh.
                pages.historyChanged = false;
                Pages.loadHistory(pages);
            }
            // Failures in loading or preparing are swallowed; the UI step still runs with whatever
            // historyEntries holds.
            Pages.prepareHistory(pages);
        } catch (Exception ignored) {
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HistoryListAdapter adapter = new HistoryListAdapter(pages, pages.historyEntries, 1);
                    list.setAdapter(adapter);
                    // Visibility follows historyUrls, not the adapter's entries: with no URLs the
                    // list is hidden and the empty text shown.
                    if (pages.historyUrls.size() <= 0) {
                        list.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(pages.getString(R.string.empty));
                    } else {
                        list.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
