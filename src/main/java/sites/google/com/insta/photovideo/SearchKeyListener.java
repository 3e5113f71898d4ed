/*
 * Handles key releases in a page's search box, acting only when its page is the one shown. Back or
 * Enter shows the menu button with a random icon. If no search is active, Back goes to handleBack
 * and nothing more happens. With an active search it restores the home panel and grid, turns
 * suggest mode on, resets the grid filter, hides the keyboard and ends the search. On Enter with a
 * non-empty query it posts a PageLoadTask 100 ms later on the main looper and, unless a save is
 * running, saves the query on a new thread through SearchSaveTask.
 */
package sites.google.com.insta.photovideo;

import sites.google.com.insta.photovideo.Pages.PageListeners;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

public class SearchKeyListener implements View.OnKeyListener {
    public final PageListeners listeners;
    public final int index;
    public final WebView webView;
    public final RelativeLayout panel;
    public final RelativeLayout secondPanel;
    public final ImageView icon;
    public final RelativeLayout homePanel;
    public final ImageButton homeButton;
    public final GridView gridView;
    public final LinearLayout gridPanel;
    public final EditText searchBox;
    public final EditText suggestionBox;
    public final ImageView suggestionIcon;

    public SearchKeyListener(PageListeners listeners, int index, WebView webView, RelativeLayout panel,
                             RelativeLayout secondPanel, ImageView icon, RelativeLayout homePanel,
                             ImageButton homeButton, GridView gridView, LinearLayout gridPanel,
                             EditText searchBox, EditText suggestionBox, ImageView suggestionIcon) {
        this.listeners = listeners;
        this.index = index;
        this.webView = webView;
        this.panel = panel;
        this.secondPanel = secondPanel;
        this.icon = icon;
        this.homePanel = homePanel;
        this.homeButton = homeButton;
        this.gridView = gridView;
        this.gridPanel = gridPanel;
        this.searchBox = searchBox;
        this.suggestionBox = suggestionBox;
        this.suggestionIcon = suggestionIcon;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isMyTile = false;
        int currentIndex = index;

        // Only handle the key for the active page; in multi-page mode the index comes from the WebView tag
        if (!listeners.pages.tagIndexed && (currentIndex + 1 == listeners.pages.currentPage)) {
            isMyTile = true;
        } else if (listeners.pages.tagIndexed) {
            // In tag-indexed mode the WebView tag, not the constructor index, names the page this
            // box belongs to.
            currentIndex = (int) webView.getTag();
            if (currentIndex == listeners.pages.currentPage - 1) {
                isMyTile = true;
            }
        }

        // Every return in this method is false, so the key is never marked consumed and other
        // handlers still see it.
        if (!isMyTile) return false;

        // Only ACTION_UP is handled, so each press is acted on once rather than on both down and
        // up.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
            try {
                if (listeners.pages.menuButtonEnabled && listeners.pages.menuButton != null) {
                    listeners.pages.menuButton.setVisibility(View.VISIBLE);
                    Random random = new Random();
                    // nextInt(4) returns 0 to 3, so exactly one of the four icons is chosen.
                    int ran = random.nextInt(4);
                    if (ran == 0) listeners.pages.menuButton.setImageResource(R.drawable.ic_ms);
                    else if (ran == 1) listeners.pages.menuButton.setImageResource(R.drawable.ic_mt);
                    else if (ran == 2) listeners.pages.menuButton.setImageResource(R.drawable.ic_mv);
                    else if (ran == 3) listeners.pages.menuButton.setImageResource(R.drawable.ic_mg);
                }
            } catch (Exception e) {}

            // searchActive is the gate: without an active search only Back does anything, through
            // handleBack, and Enter is ignored.
            if (!listeners.pages.searchActive) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    listeners.pages.handleBack(webView, panel, secondPanel, icon);
                }
                return false;
            }

            try {
                homePanel.setVisibility(View.VISIBLE);
                homeButton.setImageResource(R.drawable.ic_home_main);
            } catch (Exception e) {}

            // Turning suggest mode on lets a later suggestion result show the panel instead of
            // hiding it.
            listeners.pages.suggestMode = true;

            try {
                listeners.pages.gridAdapter.filter("");
            } catch (Exception e) {}

            try {
                panel.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                secondPanel.setVisibility(View.VISIBLE);
            } catch (Exception e) {}

            webView.requestFocus();
            listeners.pages.hideKeyboard();

            // The grid gets back the shared gridHeight before its panel is shown.
            gridView.getLayoutParams().height = listeners.pages.gridHeight;
            gridView.requestLayout();

            gridPanel.setVisibility(View.VISIBLE);
            // Cleared before the Enter branch, so a repeated Enter release takes the inactive path
            // above and is ignored.
            listeners.pages.searchActive = false;

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                try {
                    // Surrounding spaces are trimmed, so a query of only spaces counts as empty
                    // and nothing is loaded or saved.
                    final String query = searchBox.getText().toString().trim();
                    // Any load in progress is stopped even when the query turns out empty.
                    webView.stopLoading();

                    if (!query.isEmpty()) {
                        Handler handler = new Handler(listeners.pages.getMainLooper());
                        // currentIndex is passed, so in tag-indexed mode the page named by the
                        // WebView tag is loaded.
                        Runnable pageRunnable = new PageLoadTask(this, currentIndex);
                        handler.postDelayed(pageRunnable, 100);

                        // While savingQuery is true this query is not saved; ClearLoadingFlag
                        // resets it to false once a SearchSaveTask finishes.
                        if (!listeners.pages.savingQuery) {
                            Runnable saveRunnable = new SearchSaveTask(this, query);
                            new Thread(saveRunnable).start();
                        }
                    }
                } catch (Exception e) {}
            }
        }
        return false;
    }
}
