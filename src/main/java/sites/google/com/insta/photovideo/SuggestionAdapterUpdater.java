/*
 * Applies a SuggestionCollector's entries to the suggestion panel when the collector's handler
 * runs it. With a list view, at least one entry and suggest mode on, it replaces shownSuggestions
 * with the entries, shows the panel and binds a new SuggestionAdapter; in any other case it hides
 * the panel. suggestionsLoading is cleared after the try, whether or not the update threw.
 */
package sites.google.com.insta.photovideo;

import android.view.View;

import app.pagetasks.SuggestionAdapter;

public class SuggestionAdapterUpdater implements Runnable {
    public final SuggestionCollector collector;

    public SuggestionAdapterUpdater(SuggestionCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        try {
            if (collector.watcher.suggestionList != null && collector.suggestions.size() > 0) {
                if (collector.watcher.listeners.pages.suggestMode) {
                    // Clearing first keeps entries from an earlier round out of the shown list.
                    collector.watcher.listeners.pages.shownSuggestions.clear();
                    collector.watcher.listeners.pages.shownSuggestions.addAll(collector.suggestions);
                    collector.watcher.panel.setVisibility(View.VISIBLE);

                    collector.watcher.listeners.pages.suggestionAdapter = new SuggestionAdapter(
                            collector.watcher.listeners.pages,
                            collector.watcher.listeners.pages.shownSuggestions,
                            collector.watcher.urlField,
                            collector.watcher.panel
                    );

                    collector.watcher.suggestionList.setAdapter(collector.watcher.listeners.pages.suggestionAdapter);
                } else {
                    collector.watcher.panel.setVisibility(View.GONE);
                }
            } else {
                collector.watcher.panel.setVisibility(View.GONE);
            }
        } catch (Exception e) {}

        collector.watcher.listeners.pages.suggestionsLoading = false;
    }
}
