/*
 * Builds the suggestion list shown when the address field is touched while empty, working on a
 * background thread started by SearchTouchListener. It copies items from defaultItems into results
 * and records the count on Pages. It also loads the first and second lists on first use, then
 * posts ListApplyRunnable to the main-thread handler after 100 ms.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

import app.pagetasks.SuggestionItem;

import java.util.ArrayList;

public class ListLoadTask implements Runnable {
    public final SearchTouchListener searchTouch;
    public final ArrayList results;
    public final Handler handler;

    public ListLoadTask(SearchTouchListener searchTouch, ArrayList results, Handler handler) {
        this.searchTouch = searchTouch;
        this.results = results;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Cleared first, then recomputed from the final size below.
        searchTouch.listeners.pages.hasSuggestions = false;
        try {
            for (SuggestionItem item : searchTouch.listeners.pages.defaultItems) {
                String text = item.text;
                if (!"".contains(text + "\n")) {
                    results.add(item);
                    searchTouch.listeners.pages.hasSuggestions = true;
                    // The check follows the add, so at most 13 items are collected.
                    if (results.size() > 12) break;
                }
            }
        } catch (Exception ignored) {
        }
        searchTouch.listeners.pages.suggestionCount = results.size();
        searchTouch.listeners.pages.hasSuggestions = searchTouch.listeners.pages.suggestionCount > 0;
        if (!searchTouch.listeners.pages.firstListLoaded || !searchTouch.listeners.pages.secondListLoaded) {
            // Each loaded flag is set before its load call, so a later task skips the load even
            // while this one is still loading.
            if (!searchTouch.listeners.pages.firstListLoaded) {
                Pages pages = searchTouch.listeners.pages;
                pages.firstListLoaded = true;
                pages.loadFirstList();
            }
            if (!searchTouch.listeners.pages.secondListLoaded) {
                Pages pages = searchTouch.listeners.pages;
                pages.secondListLoaded = true;
                pages.loadSecondList();
            }
        }
        // ListApplyRunnable reads results and clears suggestionsLoading on the handler's (main)
        // thread.
        handler.postDelayed(new ListApplyRunnable(this), 100L);
    }
}
