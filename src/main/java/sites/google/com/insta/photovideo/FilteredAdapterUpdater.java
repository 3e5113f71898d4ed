/*
 * Applies a SuggestionLoader's result to the suggestion panel. With a list view, at least one
 * entry and suggest mode on, it replaces shownSuggestions with the entries, shows the panel and
 * binds a new SuggestionAdapter; otherwise it hides the panel. A null result leaves the panel
 * untouched. suggestionsLoading is cleared after the try, so a failure while updating views still
 * ends the loading state.
 */
package sites.google.com.insta.photovideo;

import android.view.View;

import app.pagetasks.SuggestionAdapter;

public class FilteredAdapterUpdater implements Runnable {
    public final SuggestionLoader loader;

    public FilteredAdapterUpdater(SuggestionLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            // When suggestions is null, the panel is left as it is, but the loading flag is still
            // cleared.
            if (loader.suggestions != null) {
                if (loader.watcher.suggestionList != null && loader.suggestions.size() > 0) {
                    if (loader.watcher.listeners.pages.suggestMode) {
                        // Clear then addAll so the adapter sees only this round's entries, not
                        // ones left from an earlier query.
                        loader.watcher.listeners.pages.shownSuggestions.clear();
                        loader.watcher.listeners.pages.shownSuggestions.addAll(loader.suggestions);
                        loader.watcher.panel.setVisibility(View.VISIBLE);

                        loader.watcher.listeners.pages.suggestionAdapter = new SuggestionAdapter(
                                loader.watcher.listeners.pages,
                                loader.watcher.listeners.pages.shownSuggestions,
                                loader.watcher.urlField,
                                loader.watcher.panel
                        );

                        loader.watcher.suggestionList.setAdapter(loader.watcher.listeners.pages.suggestionAdapter);
                    } else {
                        loader.watcher.panel.setVisibility(View.GONE);
                    }
                } else {
                    loader.watcher.panel.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {}

        loader.watcher.listeners.pages.suggestionsLoading = false;
    }
}
