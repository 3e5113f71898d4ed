/*
 * Runs on the main thread after ListLoadTask, then either fills the suggestion panel with the
 * collected results or hides it.
 */
package sites.google.com.insta.photovideo;

import android.view.View;

import app.pagetasks.SuggestionAdapter;

public class ListApplyRunnable implements Runnable {
    public final ListLoadTask task;

    public ListApplyRunnable(ListLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // The panel is hidden when there is no list view, nothing was found, or editing ended
            // while the background load was running.
            if (task.searchTouch.listView == null || task.results.isEmpty() || !task.searchTouch.listeners.pages.urlEditing) {
                task.searchTouch.panel.setVisibility(View.GONE);
            } else {
                // The shared list's contents are replaced rather than the list itself, and a fresh
                // adapter is built over it.
                task.searchTouch.listeners.pages.shownSuggestions.clear();
                task.searchTouch.listeners.pages.shownSuggestions.addAll(task.results);
                task.searchTouch.panel.setVisibility(View.VISIBLE);
                task.searchTouch.listeners.pages.suggestionAdapter = new SuggestionAdapter(task.searchTouch.listeners.pages, task.searchTouch.listeners.pages.shownSuggestions, task.searchTouch.urlField, task.searchTouch.panel);
                task.searchTouch.listView.setAdapter(task.searchTouch.listeners.pages.suggestionAdapter);
            }
        } catch (Exception ignored) {
        }
        // This is outside the try, so the flag clears even when the UI update throws, and
        // SearchTextWatcher can start new lookups.
        task.searchTouch.listeners.pages.suggestionsLoading = false;
    }
}
