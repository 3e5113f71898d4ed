/*
 * Does the main-thread part of opening a clicked suggestion. It hides the keyboard and the
 * suggestion box, ends URL editing, and opens the address through Pages.openUrl. It then hides the
 * clear panel, records the address, and updates the tab state.
 */
package sites.google.com.insta.photovideo;

import android.view.View;

public class NavigateRunnable implements Runnable {
    public final SuggestionClickListener suggestionClick;
    public final String url;
    public final int index;

    public NavigateRunnable(SuggestionClickListener suggestionClick, String url, int index) {
        this.suggestionClick = suggestionClick;
        this.url = url;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            suggestionClick.listeners.pages.hideKeyboard();
            suggestionClick.suggestionBox.setVisibility(View.GONE);
            // urlEditing is cleared before openUrl changes the field; SearchTextWatcher starts
            // lookups only while that flag is set.
            suggestionClick.listeners.pages.urlEditing = false;
            suggestionClick.urlField.setCursorVisible(false);
            Pages.openUrl(suggestionClick.listeners.pages, url, suggestionClick.urlField, suggestionClick.webView, suggestionClick.leftPanel, suggestionClick.rightPanel, suggestionClick.leftIcon);
            // A separate try, so a failure here does not skip the focus, history and tab-state
            // steps below.
            try {
                if (suggestionClick.clearPanel != null && suggestionClick.clearPanel.getVisibility() == View.VISIBLE) {
                    suggestionClick.clearPanel.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
            suggestionClick.urlField.clearFocus();
            Pages.rememberUrl(suggestionClick.listeners.pages, url);
            // index is the tab value passed in by SuggestionClickListener, which is the WebView
            // tag when tagIndexed is on.
            Pages.updateTabState(suggestionClick.listeners.pages, index, false, suggestionClick.urlField, suggestionClick.webView, suggestionClick.hintPanel, suggestionClick.hintIcon);
        } catch (Exception ignored) {
        }
    }
}
