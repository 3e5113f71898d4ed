/*
 * Handles a click on a page's toggle control, acting only when the listener's page is the one
 * shown (currentPage counts from 1, indexes from 0). A click first closes the panel if it is
 * visible. Otherwise it stops the WebView, drops pending loads, closes the search panel and flips
 * the page between its home panel and its grid panel. The grid is filled by Pages.loadGrid or, in
 * recent-grid mode, sized from saved preferences, bound to a new GridAdapter over the shared
 * shortcuts and refreshed by a ListRefreshRunnable on its own thread. homeVisible records the
 * choice for each page.
 */
package sites.google.com.insta.photovideo;

import sites.google.com.insta.photovideo.Pages.PageListeners;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pagetasks.GridAdapter;

import java.util.Random;

public class PageToggleClickListener implements View.OnClickListener {
    public final PageListeners listeners;
    public final int index;
    public final WebView webView;
    public final RelativeLayout panel;
    public final LinearLayout searchPanel;
    public final EditText searchBox;
    public final ImageView searchIcon;
    public final RelativeLayout homePanel;
    public final ImageButton homeButton;
    public final LinearLayout gridPanel;
    public final GridView gridView;
    public final ListView listView;
    public final TextView titleView;

    public PageToggleClickListener(PageListeners listeners, int index, WebView webView, RelativeLayout panel,
                                   LinearLayout searchPanel, EditText searchBox, ImageView searchIcon,
                                   RelativeLayout homePanel, ImageButton homeButton, LinearLayout gridPanel,
                                   GridView gridView, ListView listView, TextView titleView) {
        this.listeners = listeners;
        this.index = index;
        this.webView = webView;
        this.panel = panel;
        this.searchPanel = searchPanel;
        this.searchBox = searchBox;
        this.searchIcon = searchIcon;
        this.homePanel = homePanel;
        this.homeButton = homeButton;
        this.gridPanel = gridPanel;
        this.gridView = gridView;
        this.listView = listView;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // currentIndex starts as the fixed index but is replaced by the WebView tag in tag-indexed
        // mode, and it is the slot written into homeVisible below.
        int currentIndex = index;
        boolean canProcess = false;

        // Only handle the click for the active page; in multi-page mode the index comes from the WebView tag
        if (!listeners.pages.tagIndexed && (currentIndex + 1 == listeners.pages.currentPage)) {
            // Example: a listener built with index 2 acts only while currentPage is 3.
            canProcess = true;
        } else if (listeners.pages.tagIndexed) {
            // Tag-indexed mode needs each WebView tag to hold its Integer page index before clicks
            // arrive.
            currentIndex = (int) webView.getTag();
            if (currentIndex == listeners.pages.currentPage - 1) {
                canProcess = true;
            }
        }

        if (!canProcess) return;

        // A visible panel takes priority: the click only hides it and changes nothing else.
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
        } else {
            // Stopping the WebView and clearing both pending flags means no earlier load or reload
            // is still marked pending once the page switches view.
            webView.stopLoading();
            listeners.pages.pendingLoad = false;
            listeners.pages.pendingReload = false;

            if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
                Pages.hideSearchPanel(listeners.pages, searchPanel, panel, searchBox, searchIcon);
            }

            listeners.pages.selectedPosition = -1;

            // The home panel's visibility picks the direction: visible switches to the grid,
            // hidden switches back to home.
            if (homePanel.getVisibility() == View.VISIBLE) {
                homePanel.setVisibility(View.GONE);
                try { homeButton.setImageResource(R.drawable.ic_homemenu); } catch (Exception e) {}

                gridPanel.setVisibility(View.VISIBLE);
                try {
                    // Outside recent-grid mode Pages.loadGrid fills the grid; the other branch
                    // sizes and binds it here.
                    if (!listeners.pages.recentGridMode) {
                        Pages.loadGrid(listeners.pages, v.getContext(), gridView);
                    } else {
                        try {
                            // Preferences are kept per page: for currentPage 3 the file is
                            // BkPage2.
                            String prefsName = "BkPage" + (listeners.pages.currentPage - 1);
                            SharedPreferences prefs = listeners.pages.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                            // 100 is both the default and a marker: when the stored value is 100
                            // or missing, half the screen height is used, e.g. a 1920 px tall
                            // screen gives 960.
                            int recentSize = prefs.getInt("RecentP", 100);
                            if (recentSize == 100) {
                                // screenHeight is cached on pages and measured only while it is
                                // still 0.
                                if (listeners.pages.screenHeight == 0) {
                                    try {
                                        DisplayMetrics dm = new DisplayMetrics();
                                        listeners.pages.getWindowManager().getDefaultDisplay().getMetrics(dm);
                                        listeners.pages.screenHeight = dm.heightPixels;
                                    } catch (Exception e) {}
                                }
                                // If the measurement failed and screenHeight is still 0,
                                // recentSize stays 100.
                                if (listeners.pages.screenHeight > 0) recentSize = listeners.pages.screenHeight / 2;
                            }
                            try {
                                gridView.getLayoutParams().height = recentSize;
                                gridView.requestLayout();
                            } catch (Exception e) {}
                        } catch (Exception e) {}

                        // The adapter is rebuilt on every switch so that it reflects the current
                        // shortcuts.
                        listeners.pages.gridAdapter = new GridAdapter(v.getContext(), R.layout.row_grid, listeners.pages.shortcuts);
                        gridView.setAdapter(listeners.pages.gridAdapter);

                        if (gridPanel.getVisibility() == View.VISIBLE) {
                            // The refresh work runs on a new thread and receives a handler on the
                            // main looper.
                            Handler handler = new Handler(listeners.pages.getMainLooper());
                            Runnable listRunnable = new ListRefreshRunnable(this, handler);
                            new Thread(listRunnable).start();
                        }
                    }
                    // Record that this page now shows its grid; as it sits inside the try, it is
                    // skipped if loadGrid or the adapter setup throws.
                    listeners.pages.homeVisible.set(currentIndex, false);
                } catch (Exception e) {}

            } else {
                homePanel.setVisibility(View.VISIBLE);
                try { homeButton.setImageResource(R.drawable.ic_home_main); } catch (Exception e) {}

                // Record that this page now shows its home panel.
                listeners.pages.homeVisible.set(currentIndex, true);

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
            }

            try {
                // Focus moves to the WebView before the keyboard is hidden, so the text fields no
                // longer hold input focus.
                webView.requestFocus();
                listeners.pages.hideKeyboard();
            } catch (Exception e) {}
        }
    }
}
