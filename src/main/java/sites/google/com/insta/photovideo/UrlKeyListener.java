/*
 * Handles key releases in a page's address box, acting only when its page is the one shown. Enter
 * turns suggest mode off and hides the panel, keyboard and search panel. For non-empty text it
 * then posts a UrlLoadTask to the main looper and, unless a save is running, saves the text on a
 * new thread through UrlSaveTask, which gets the same handler. Back toggles the search panel
 * between hidden and shown unless backLocked is set.
 */
package sites.google.com.insta.photovideo;

import sites.google.com.insta.photovideo.Pages.PageListeners;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.textutils.PrefKeys;

public class UrlKeyListener implements View.OnKeyListener {
    public final PageListeners listeners;
    public final int index;
    public final WebView webView;
    public final RelativeLayout panel;
    public final LinearLayout searchPanel;
    public final EditText urlBox;
    public final RelativeLayout homePanel;
    public final ImageView icon;
    public final CheckBox checkBox;
    public final ImageButton firstButton;
    public final ImageButton secondButton;
    public final ImageButton thirdButton;

    public UrlKeyListener(PageListeners listeners, int index, WebView webView, RelativeLayout panel,
                          LinearLayout searchPanel, EditText urlBox, RelativeLayout homePanel,
                          ImageView icon, CheckBox checkBox, ImageButton firstButton,
                          ImageButton secondButton, ImageButton thirdButton) {
        this.listeners = listeners;
        this.index = index;
        this.webView = webView;
        this.panel = panel;
        this.searchPanel = searchPanel;
        this.urlBox = urlBox;
        this.homePanel = homePanel;
        this.icon = icon;
        this.checkBox = checkBox;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int currentIndex = index;
        // Only act for the page currently shown; with tagIndexed the index comes from the WebView tag
        boolean isAuthorized = (!listeners.pages.tagIndexed && (currentIndex + 1 == listeners.pages.currentPage));
        if (listeners.pages.tagIndexed) {
            currentIndex = (int) webView.getTag();
            if (currentIndex == listeners.pages.currentPage - 1) isAuthorized = true;
        }

        if (!isAuthorized) return false;

        // Only ACTION_UP is handled, so each press is acted on once.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // With suggestMode off, a suggestion result applied later hides the panel instead
                // of showing it.
                listeners.pages.suggestMode = false;

                try { if (panel != null) panel.setVisibility(View.GONE); } catch (Exception e) {}

                try {
                    listeners.pages.hideKeyboard();
                    searchPanel.setVisibility(View.GONE);
                    urlBox.clearFocus();
                } catch (Exception e) {}

                // The text is read after the box loses focus; an empty result skips both loading
                // and saving.
                final String urlQuery = PrefKeys.textOf(urlBox);
                // Any load in progress is stopped even when the text is empty.
                webView.stopLoading();

                if (!urlQuery.isEmpty()) {
                    Handler handler = new Handler(listeners.pages.getMainLooper());
                    // currentIndex is passed, so in tag-indexed mode the page named by the WebView
                    // tag is loaded.
                    Runnable urlRunnable = new UrlLoadTask(this, currentIndex, urlQuery);
                    // Posted with no delay, unlike the search path, which waits 100 ms.
                    handler.post(urlRunnable);

                    if (!listeners.pages.savingQuery) {
                        // The main-looper handler is passed so UrlSaveTask can post
                        // ClearLoadingFlagAfterSave back to it when done.
                        Runnable saveRunnable = new UrlSaveTask(this, urlQuery, handler);
                        new Thread(saveRunnable).start();
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With backLocked set, Back is left to other handlers.
                if (listeners.pages.backLocked) return false;

                // Visibility is read once: a visible search panel is hidden, otherwise it is shown
                // for currentIndex.
                int visibility = searchPanel.getVisibility();
                try {
                    if (visibility == View.VISIBLE) {
                        listeners.pages.hideKeyboard();
                        Pages.hideSearchPanel(listeners.pages, searchPanel, panel, urlBox, icon);
                        urlBox.clearFocus();
                    } else {
                        listeners.pages.hideKeyboard();
                        Pages.showSearchPanel(listeners.pages, urlBox, checkBox, firstButton, homePanel, webView,
                                icon, secondButton, thirdButton, currentIndex);
                    }
                } catch (Exception e) {}
            }
        }
        // Every return in this method is false, so the key event is never marked consumed.
        return false;
    }
}
