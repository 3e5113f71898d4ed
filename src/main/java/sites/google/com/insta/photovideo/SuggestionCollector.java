/*
 * Adds entries from the shared historyEntries to the caller's list and records on pages how many
 * there are and whether any exist. On first use it also calls loadFirstList and loadSecondList,
 * each guarded by a flag set before the call so it is requested only once. Finally it posts a
 * SuggestionAdapterUpdater 100 ms later on the supplied handler to show the result.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

import app.pagetasks.HistoryEntry;

import java.util.ArrayList;

public class SuggestionCollector implements Runnable {
    public final SearchTextWatcher watcher;
    public final ArrayList suggestions;
    public final Handler handler;

    public SuggestionCollector(SearchTextWatcher watcher, ArrayList suggestions, Handler handler) {
        this.watcher = watcher;
        this.suggestions = suggestions;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Reset first so a scan that fails early leaves no value from an earlier round.
        watcher.listeners.pages.hasSuggestions = false;

        try {
            for (HistoryEntry entry : watcher.listeners.pages.historyEntries) {
                if (!"".contains(entry.text + "\n")) {
                    suggestions.add(entry);
                    watcher.listeners.pages.hasSuggestions = true;
                    // The check follows each add: with a list that starts empty, the 13th entry
                    // makes size 13, which is over 12, and ends the loop.
                    if (suggestions.size() > 12) break;
                }
            }
        } catch (Exception e) {}

        // Count and flag come from the list size after the loop, so they also hold if the loop
        // threw part-way.
        watcher.listeners.pages.suggestionCount = suggestions.size();

        if (watcher.listeners.pages.suggestionCount > 0) {
            watcher.listeners.pages.hasSuggestions = true;
        } else {
            watcher.listeners.pages.hasSuggestions = false;
        }

        if (!watcher.listeners.pages.firstListLoaded || !watcher.listeners.pages.secondListLoaded) {
            if (!watcher.listeners.pages.firstListLoaded) {
                // The flag is set before the call, so later runs skip the load even if this call
                // throws.
                watcher.listeners.pages.firstListLoaded = true;
                watcher.listeners.pages.loadFirstList();
            }
            if (!watcher.listeners.pages.secondListLoaded) {
                watcher.listeners.pages.secondListLoaded = true;
                watcher.listeners.pages.loadSecondList();
            }
        }

        handler.postDelayed(new SuggestionAdapterUpdater(this), 100);
    }
}
