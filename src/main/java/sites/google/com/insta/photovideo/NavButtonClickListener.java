/*
 * Handles clicks on a page's navigation button as a chain of fallbacks: close the popup if shown,
 * else close the search toolbar, else reveal the home layout if hidden, else step forward.
 * Stepping forward uses the WebView's own history when it can. Otherwise it starts a
 * PageLoadRunnable thread, which pops a URL from the page's saved forward list and posts
 * PageLoadResultRunnable to open it. The forwardLoading flag on pages is set here and cleared by
 * PageLoadResultRunnable, which keeps repeated clicks from starting overlapping loads. After a
 * forward attempt the back and forward buttons are restyled.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NavButtonClickListener implements View.OnClickListener {

    public final Pages.PageListeners pageListeners;
    /**
     * Zero-based page position, compared with the one-based pages.currentPage when pages aren't
     * tag-indexed.
     */
    public final int index;
    public final WebView webView;
    public final RelativeLayout popupLayout;
    public final LinearLayout toolbarLayout;
    public final EditText urlField;
    public final ImageView faviconView;
    public final RelativeLayout homeLayout;
    public final ImageButton homeButton;
    public final ImageButton backButton;

    public NavButtonClickListener(Pages.PageListeners pageListeners, int index, WebView webView,
                           RelativeLayout popupLayout, LinearLayout toolbarLayout,
                           EditText urlField, ImageView faviconView, RelativeLayout homeLayout,
                           ImageButton homeButton, ImageButton backButton,
                           ImageButton forwardButton) {
        this.pageListeners = pageListeners;
        this.index = index;
        this.webView = webView;
        this.popupLayout = popupLayout;
        this.toolbarLayout = toolbarLayout;
        this.urlField = urlField;
        this.faviconView = faviconView;
        this.homeLayout = homeLayout;
        this.homeButton = homeButton;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
    }

    public final ImageButton forwardButton;

    @Override
    public void onClick(View view) {
        int pageIndex = index;
        // Only react when this listener belongs to the page currently shown
        boolean validPage = false;
        // E.g. index 1 is current when currentPage is 2. With tagIndexed set, the WebView's
        // Integer tag replaces index and must equal currentPage - 1.
        if (!pageListeners.pages.tagIndexed
                && pageIndex + 1 == pageListeners.pages.currentPage) {
            validPage = true;
        } else if (pageListeners.pages.tagIndexed) {
            pageIndex = (Integer) webView.getTag();
            if (pageIndex == pageListeners.pages.currentPage - 1) {
                validPage = true;
            }
        }

        if (validPage) {
            pageListeners.pages.pendingLoad = false;
            pageListeners.pages.pendingReload = false;
            if (popupLayout != null
                    && popupLayout.getVisibility() == View.VISIBLE) {
                popupLayout.setVisibility(View.GONE);
            } else {
                if (toolbarLayout != null
                        && toolbarLayout.getVisibility() == View.VISIBLE) {
                    try {
                        Pages.hideSearchPanel(pageListeners.pages, toolbarLayout, popupLayout, urlField, faviconView);
                        webView.requestFocus();
                        pageListeners.pages.hideKeyboard();
                    } catch (Exception ignored) {
                    }
                } else {
                    // Any exception in this branch ends the click silently, leaving the buttons as
                    // they were.
                    try {
                        webView.stopLoading();
                        // Leaving shortcut mode here means a later PageChromeClient.onReceivedIcon
                        // no longer starts a favicon save.
                        if (pageListeners.pages.addingShortcut) {
                            pageListeners.pages.shortcutTitle = "";
                            pageListeners.pages.addingShortcut = false;
                        }

                        // While the home layout is hidden, a click only brings it back; the next
                        // click steps forward.
                        if (homeLayout.getVisibility() == View.GONE) {
                            homeLayout.setVisibility(View.VISIBLE);
                            homeButton.setImageResource(R.drawable.ic_home_main);
                        } else {
                            // Reset so that a value left from an earlier navigation is not checked
                            // against the block list when no next entry exists.
                            pageListeners.pages.targetUrl = "";

                            try {
                                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                                int currentIndex = mWebBackForwardList.getCurrentIndex();
                                // A next entry exists only when currentIndex + 1 is below the
                                // size; e.g. size 3 and current index 2 give 3, so targetUrl stays
                                // empty.
                                if (currentIndex + 1 >= 0 && currentIndex + 1 < mWebBackForwardList.getSize()) {
                                    WebHistoryItem item = mWebBackForwardList.getItemAtIndex(currentIndex + 1);
                                    pageListeners.pages.targetUrl = item.getUrl();
                                }
                            } catch (Exception ignored) {
                            }

                            // Only a non-empty blocked URL stops navigation and shows the
                            // URL_BLOCKED error; otherwise the page moves on.
                            if (pageListeners.pages.targetUrl != null && !pageListeners.pages.targetUrl.isEmpty() && pageListeners.pages.isBlocked(pageListeners.pages.targetUrl)) {
                                try {
                                    faviconView.setImageResource(R.drawable.ic_block);
                                } catch (Exception ignored) {
                                }
                                MainActivity.showError(pageListeners.pages, 2, 5,
                                        "net::URL_BLOCKED",
                                        pageListeners.pages.errorAnchor);
                            } else {
                                if (webView.canGoForward()) {
                                    pageListeners.pages.showUrl(pageListeners.pages.targetUrl, urlField);
                                    webView.goForward();
                                } else if (!pageListeners.pages.forwardLoading) {
                                    pageListeners.pages.forwardLoading = true;
                                    Handler handler = new Handler(pageListeners.pages.getMainLooper());
                                    // pageIndex, possibly taken from the tag, picks which slot of
                                    // savedForwardUrls the runnable pops from.
                                    PageLoadRunnable loader = new PageLoadRunnable(this, pageIndex, handler);

                                    new Thread(loader).start();
                                }

                                // Back is enabled on every unblocked forward attempt, including
                                // one whose background load has only just been started.
                                if (null != backButton) {
                                    backButton.setEnabled(true);
                                    backButton.setImageResource(R.drawable.ic_movebackward);
                                }
                                if (null != forwardButton) {
                                    // A newline in the saved list is taken to mean more saved
                                    // entries remain, the same test PageLoadRunnable uses, though
                                    // that one trims first.
                                    if (pageListeners.pages.forwardUrls.get(pageIndex).length() > 0
                                            || pageListeners.pages.savedForwardUrls.get(pageIndex)
                                            .contains("\n")) {
                                        forwardButton.setEnabled(true);
                                        forwardButton.setImageResource(R.drawable.ic_moveforward);
                                    } else {
                                        forwardButton.setEnabled(false);
                                        forwardButton.setImageResource(R.drawable.forwarddisable);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
