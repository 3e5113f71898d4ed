/*
 * WebChromeClient for one page among several. Most callbacks first check that their page is the
 * one currently shown and otherwise do nothing, though onJsAlert still confirms the alert.
 * Fullscreen custom views are attached to the window's decor view, and the UI flags and
 * orientation are restored when they are hidden. Non-empty JavaScript alert messages are kept per
 * page, and progress drives the bar and the stop and reload buttons. At 100 percent the client
 * updates the address bar, may inject a script, and starts a PageHistoryUpdater thread. Received
 * icons start a FaviconSaveRunnable while a shortcut is being added, and file chooser requests go
 * to the activity with a stored callback.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.pagetasks.PageHistoryUpdater;

public class PageChromeClient extends WebChromeClient {

    /**
     * Gives access to the shared Pages activity, whose fields (currentPage, customView,
     * alertMessages and the various flags) this client reads and writes alongside the listeners
     * and runnables of this package.
     */
    public final Pages.PageListeners pageListeners;
    /**
     * Zero-based page position used when pages aren't tag-indexed; it is compared with the
     * one-based currentPage.
     */
    public final int index;
    public final WebView webView;
    public final ImageButton alertButton;
    public final EditText urlField;
    public final AppCompatSeekBar progressBar;
    public final ImageButton stopButton;
    public final ImageButton reloadButton;
    public final RelativeLayout headerLayout;
    public final RelativeLayout footerLayout;
    public final ImageView faviconView;
    public final ImageButton backButton;
    public final ImageButton forwardButton;
    public final ImageView target;

    public PageChromeClient(Pages.PageListeners pageListeners, int index, WebView webView,
                     ImageButton alertButton, EditText urlField,
                     AppCompatSeekBar progressBar, ImageButton stopButton,
                     ImageButton reloadButton, RelativeLayout headerLayout,
                     RelativeLayout footerLayout, ImageView faviconView,
                     ImageButton backButton, ImageButton forwardButton, ImageView target) {
        this.pageListeners = pageListeners;
        this.index = index;
        this.webView = webView;
        this.alertButton = alertButton;
        this.urlField = urlField;
        this.progressBar = progressBar;
        this.stopButton = stopButton;
        this.reloadButton = reloadButton;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.faviconView = faviconView;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.target = target;
    }

    @Override
    public void onHideCustomView() {
        // pageIndex starts as the constructor index and is replaced by the WebView's tag when
        // pages.tagIndexed is set, so it names this page's slot in per-page lists.
        int pageIndex = index;
        // Only react when this client belongs to the page currently shown
        boolean validPage = false;
        // E.g. with tagIndexed false, index 2 is current only when currentPage is 3; with it true,
        // a tag of 2 must equal currentPage - 1.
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
            if (pageListeners.pages.customView != null) {
                ((FrameLayout) pageListeners.pages.getWindow()
                        .getDecorView()).removeView(pageListeners.pages.customView);
            }

            pageListeners.pages.customView = null;
            try {
                // The flags saved in onShowCustomView are restored and orientation is unlocked
                // before WebView is told the view is gone. The try keeps a null callback from
                // skipping the resets that follow.
                pageListeners.pages.getWindow().getDecorView()
                        .setSystemUiVisibility(pageListeners.pages.savedSystemUiVisibility);
                pageListeners.pages
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                pageListeners.pages.customViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }

            // These are cleared even if a step above failed, so the next onShowCustomView starts
            // from a clean state.
            pageListeners.pages.customViewCallback = null;
            pageListeners.pages.customViewShown = false;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        int pageIndex = index;
        boolean validPage = false;
        if (!pageListeners.pages.tagIndexed
                && pageIndex + 1 == pageListeners.pages.currentPage) {
            validPage = true;
        } else if (pageListeners.pages.tagIndexed) {
            pageIndex = (Integer) webView.getTag();
            if (pageIndex == pageListeners.pages.currentPage - 1) {
                validPage = true;
            }
        }
        // A stored message replaces whatever the page's alertMessages slot held before, so only
        // the latest alert per page is kept.
        if (validPage && message != null && !message.isEmpty()) {
            try {
                alertButton.setVisibility(View.VISIBLE);
                pageListeners.pages.alertMessages.set(pageIndex, message);
            } catch (Exception ignored) {
            }
        }
        // The result is confirmed and true returned in every case, so WebView shows no dialog of
        // its own and the page's script continues.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        int pageIndex = index;
        boolean validPage = false;
        if (!pageListeners.pages.tagIndexed
                && pageIndex + 1 == pageListeners.pages.currentPage) {
            validPage = true;
        } else if (pageListeners.pages.tagIndexed) {
            pageIndex = (Integer) webView.getTag();
            if (pageIndex == pageListeners.pages.currentPage - 1) {
                validPage = true;
            }
        }
        if (validPage && progressBar != null) {
            // While hideStopButton is set, loading progress does not swap reload for stop;
            // reaching 100 clears the flag again.
            if (!pageListeners.pages.hideStopButton) {
                try {
                    stopButton.setVisibility(View.VISIBLE);
                    reloadButton.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            // The bar moves only in steps of ten; e.g. 37 is skipped and 40 sets it.
            if (progress % 10 == 0) {
                progressBar.setProgress(progress);
            }

            // On completion the bar resets to 0 and reload replaces stop; the history work below
            // is skipped while skipHistoryUpdate is set.
            if (progress == 100) {
                pageListeners.pages.hideStopButton = false;
                stopButton.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);

                if (!pageListeners.pages.skipHistoryUpdate) {
                    try {
                        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                        if (mWebBackForwardList != null) {
                            // The size is read before any later navigation can change the list,
                            // and is handed to PageHistoryUpdater together with this snapshot.
                            int size = mWebBackForwardList.getSize();
                            int currentIndex = mWebBackForwardList.getCurrentIndex();
                            // When the index is out of range, currentUrl keeps its previous value
                            // and is the one checked below.
                            if (currentIndex >= 0 && currentIndex < mWebBackForwardList.getSize()) {
                                WebHistoryItem item = mWebBackForwardList.getItemAtIndex(currentIndex);
                                pageListeners.pages.currentUrl = item.getUrl();
                            }

                            if (pageListeners.pages.currentUrl != null && (pageListeners.pages.currentUrl.startsWith("http") || pageListeners.pages.currentUrl.startsWith("file://"))) {
                                String pageUrl = pageListeners.pages.currentUrl;

                                try {
                                    // The address bar is not overwritten while the user is editing
                                    // it.
                                    if (!pageListeners.pages.urlEditing) {
                                        Pages.updateAddressBar(pageListeners.pages, pageUrl, urlField, webView, headerLayout, footerLayout, faviconView);
                                        urlField.setCursorVisible(false);
                                    }
                                } catch (Exception ignored){
                                }
                                // For URLs containing one host fragment, a script is injected
                                // unless skipTiktokScript is set. It removes one element and calls
                                // alert() with a video element's src when that src passes a marker
                                // test. The alert arrives in onJsAlert, which stores it in
                                // alertMessages.
                                if (pageListeners.pages.currentUrl.contains("tiktok.")) {
                                    if (!pageListeners.pages.skipTiktokScript) {
                                        webView.loadUrl("javascript:(function() { " +
                                                "var ban = document.getElementsByClassName('jsx-3427717878')[0];" +
                                                "if(ban != null){ban.remove();}" +
                                                "var el1s = document.getElementsByClassName('swiper-slide jsx-1309313761 player swiper-slide-active');" +
                                                "if (el1s.length<=0){el1s = document.getElementsByClassName('swiper-slide jsx-1200406828 player swiper-slide-active');}" +
                                                "if (el1s.length>0){var el2s = el1s[0].getElementsByClassName('jsx-3635099991 tiktok-player')[0];" +
                                                "var video = el2s.getElementsByTagName('video')[0];" +
                                                "if(typeof(video)!=='undefined' && video){var jsonData = video.getAttribute('src');" +
                                                "if(jsonData.indexOf('video_mp4') > -1){alert(jsonData);}}}" +
                                                "else { var el2 = document.getElementsByClassName('player')[0];" +
                                                "if(typeof(el2)!=='undefined' && el2){var video = el2.getElementsByTagName('video')[0];" +
                                                "if(typeof(video)!=='undefined' && video){var jsonData = video.getAttribute('src');" +
                                                "if(typeof(jsonData)!=='undefined' && jsonData){if(jsonData.indexOf('https') > -1){alert(jsonData);}}}}" +
                                                "else { var video = document.getElementsByTagName('video')[0];" +
                                                "if(typeof(video)!=='undefined' && video){var jsonData = video.getAttribute('src');" +
                                                "if(typeof(jsonData)!=='undefined' && jsonData){if(jsonData.indexOf('https') > -1){alert(jsonData);}}}}}" +
                                                "})()");
                                    }
                                    // On that host the alert button is shown only for these path
                                    // patterns; other URLs there leave its visibility as it was.
                                    if (pageListeners.pages.currentUrl.contains("/@") || pageListeners.pages.currentUrl.contains("/video/")) {
                                        alertButton.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    try {
                                        alertButton.setVisibility(View.GONE);
                                    } catch (Exception ignored) {
                                    }
                                }
                                // PageHistoryUpdater runs on its own thread and gets a main-looper
                                // handler, the page index, the list snapshot and its size, and the
                                // title.
                                String title = webView.getTitle();

                                Handler handler = new Handler(pageListeners.pages.getMainLooper());
                                PageHistoryUpdater updater = new PageHistoryUpdater(this,
                                        currentIndex, pageIndex, mWebBackForwardList, size, title, handler);
                                new Thread(updater).start();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        // Icons are handled only while a shortcut is being added, and only for the current page.
        if (pageListeners.pages.addingShortcut) {
            if (icon != null) {
                int pageIndex = index;
                boolean validPage = false;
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
                    try {
                        WebBackForwardList mWebBackForwardList = view.copyBackForwardList();
                        if (mWebBackForwardList != null) {
                            int currentIndex = mWebBackForwardList.getCurrentIndex();
                            // The history list can be empty or point outside its range, in which
                            // case no favicon is saved.
                            if (currentIndex < 0 || currentIndex >= mWebBackForwardList.getSize()) {
                                return;
                            }
                            WebHistoryItem item = mWebBackForwardList.getItemAtIndex(currentIndex);
                            String url = item.getUrl();
                            String typedUrl = urlField.getText().toString();

                            // The icon is saved only when the history URL matches the address bar
                            // text exactly; e.g. a difference of one trailing slash skips it.
                            if (url.startsWith("http") && url.equals(typedUrl)) {
                                Handler handler = new Handler(pageListeners.pages.getMainLooper());
                                FaviconSaveRunnable saveTask = new FaviconSaveRunnable(this,
                                        url, icon, handler);

                                // The JPEG write happens off the UI thread; FaviconSaveRunnable
                                // posts its follow-up back through this main-looper handler.
                                new Thread(saveTask).start();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        int pageIndex = index;

        boolean validPage = false;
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
            try {
                // The flag is set before the check, so a second show request while a view exists
                // closes fullscreen through onHideCustomView, which clears the flag again, instead
                // of opening a new view.
                pageListeners.pages.customViewShown = true;
                if (pageListeners.pages.customView != null) {
                    onHideCustomView();
                    return;
                }
                pageListeners.pages.customView = view;
                // The current UI visibility is saved before landscape is forced, so
                // onHideCustomView can restore it exactly.
                pageListeners.pages.savedSystemUiVisibility = pageListeners.pages.getWindow()
                        .getDecorView().getSystemUiVisibility();
                pageListeners.pages
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // The callback is kept so that onHideCustomView can tell WebView the view was
                // dismissed.
                pageListeners.pages.customViewCallback = callback;
                ((FrameLayout) pageListeners.pages.getWindow()
                        .getDecorView()).addView(pageListeners.pages.customView,
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 CustomViewCallback callback) {
        // The requested orientation is ignored; the two-argument version always forces landscape.
        onShowCustomView(view, callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        int pageIndex = index;
        boolean validPage = false;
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
            try {
                // Any earlier pending callback is answered with null, ending that request as
                // cancelled before the new one is stored.
                if (pageListeners.pages.fileChooserCallback != null) {
                    pageListeners.pages.fileChooserCallback.onReceiveValue(null);
                    pageListeners.pages.fileChooserCallback = null;
                }
            } catch (Exception ignored) {
            }

            try {
                // The callback is stored before the chooser starts; request code 1 identifies this
                // request to the activity.
                pageListeners.pages.fileChooserCallback = filePathCallback;
                Intent selectionIntent = fileChooserParams.createIntent();
                selectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                selectionIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // Any MIME type is accepted and multiple selection is allowed, whatever the page's
                // accept types were.
                selectionIntent.setType("*/*");
                selectionIntent.putExtra(
                        Intent.EXTRA_MIME_TYPES, new String[]{"*/*"});
                selectionIntent.putExtra(
                        Intent.EXTRA_ALLOW_MULTIPLE, true);

                pageListeners.pages.startActivityForResult(selectionIntent, 1);
            } catch (Exception ignored) {
            }

        }
        // True is returned in every case, telling WebView this client handles the request.
        return true;
    }
}
