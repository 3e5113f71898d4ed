/*
 * Runs one WebView that switches between a home grid of site shortcuts and numbered page slots
 * kept in the PAGESTORE preferences, with history, bookmarks, an audio player and a page menu
 * around it. Every address load goes through loadPage(String), which completes the address, shows
 * it and makes the WebView visible. When a page reaches full progress, the chrome client passes a
 * copy of the back/forward list to a PageStateUpdater worker, and onPageSaved then stores the
 * slot's lists and the history file. The shortcut grid is built from six fixed entries plus those
 * stored in URLHOMESHORTCUT, which PagesPrefsLoader reads on a worker. The worker tasks get this
 * activity and the main-looper handler, and they share its public fields such as currentUrl,
 * historyText and bookmarkedUrls. History lines take the form
 * IFBUrl<url>IFB_Title<title>IFB_DATE<millis>; parseHistory reads them and updateHistoryEntry
 * rewrites them.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.pagetasks.BookmarkRemover;
import app.pagetasks.MenuClickListener;
import app.pagetasks.PageDeleter;
import app.pagetasks.PageEntry;
import app.pagetasks.PageStateUpdater;
import app.pagetasks.PlaybackStateSaver;
import app.pagetasks.SearchBarToggle;
import app.pagetasks.SeekBarController;
import app.pagetasks.VisitedPathCleaner;

/**
 * The launcher screen: one WebView with an address field, the home grid of shortcuts, a page
 * counter, bookmark/reload/stop/menu buttons and a media row. Pages are saved slots (PAGESTORE,
 * BkPage<n>) shown one at a time in the WebView.
 */
public class MainActivity extends Activity {

    /**
     * One-based slot number; every per-slot key (PageUrl, PageTitle, BkPage) uses currentPage - 1,
     * and it is stored as "currpageNo".
     */
    public int currentPage = 1;
    /**
     * Number of slots, stored as "totalpage"; it is at least 1 because both reads default to 1.
     */
    public int totalPages = 1;
    public SharedPreferences pagePrefs;
    /**
     * Created once in onCreate and reused for every slot edit, so each change must end in commit
     * to be written.
     */
    public SharedPreferences.Editor pagePrefsEditor;
    public String pageUrl = "";
    public String pageTitle;
    /**
     * Empty means no page is open; it is set by loadPage and, once a page completes, by
     * onProgressChanged, and it decides the bookmark icon.
     */
    public String currentUrl = "";
    public String lastLoadedUrl = "";
    public String backwardHistory = "";
    public String forwardHistory = "";
    /**
     * Back and forward lists of the current slot, written to BkPage<slot> by onPageSaved.
     */
    public StringBuilder backHistoryList = new StringBuilder();
    public StringBuilder forwardHistoryList = new StringBuilder();
    public int historyStart;
    /**
     * Newline-ended audio addresses; playAudio plays the first line.
     */
    public StringBuilder audioUrls = new StringBuilder();
    public StringBuilder audioTitles = new StringBuilder();
    public boolean tikTokFetching;
    public String userAgent = "";
    public String historyText = "";
    /**
     * Parallel to historyTitles: index i of both lists is one visit, ordered oldest first as
     * parseHistory fills them.
     */
    public List<String> historyUrls = new ArrayList<>();
    public List<String> historyTitles = new ArrayList<>();
    public boolean isRemovingHistory;
    public boolean pageRestored;
    public boolean pageSwitching;
    public boolean deletingPage;
    /**
     * 1 while Pages was opened from the menu; onResume then clears it and reloads the slot that
     * Pages left current.
     */
    public int pagesRequest;
    public int engineMode;
    public int timeoutA;
    public int timeoutB;
    public int timeoutC;
    public int tikMode;
    public TextView pageCounter;
    /**
     * Every URLLIST address followed by a newline, so updatePageButtons and removeBookmark test
     * for url + "\n".
     */
    public String bookmarkedUrls = "";
    public boolean bookmarkRemoved;
    /**
     * Stops a second BookmarkRemover from starting while one is still running.
     */
    public boolean bookmarkTaskRunning;
    public ImageButton bookmarkButton;
    public boolean menuOpen;
    /**
     * Released before a new player replaces it and again in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    public int mediaDuration;
    public int mediaPosition;
    public int mediaProgress;
    public int seekbarProgress;
    public TextView mediaTimeText;
    public SeekBar mediaSeekBar;
    public boolean hasMedia;
    public String playingPath = "";
    public int loopState;
    public int bottomPix;
    public boolean closeAfterGallery;
    public boolean isUnlocked;
    public String password = "";
    /**
     * Set before each StopLoadTask is posted.
     */
    public boolean stopPending;
    public WebView webView;
    /**
     * Set when an opened shortcut has no icon file, so the next onReceivedIcon saves the site
     * icon.
     */
    public boolean thumbnailPending;
    /**
     * Allows only one IconSaver at a time.
     */
    public boolean loadingIcon;
    /**
     * Entries 0..5 are the fixed shortcuts; stored ones follow, and grid positions index this list
     * directly.
     */
    public List<PageEntry> pages = new ArrayList<>();
    /**
     * Stored shortcut count (URLHOMESHORTCUT SIZE), which does not include the six fixed entries.
     */
    public int pageCount;
    /**
     * Newline-ended URLs of the entries in pages.
     */
    public StringBuilder pageUrls = new StringBuilder();
    public String pageUrlsText = "";
    public ArrayAdapter<PageEntry> pagesAdapter;

    /**
     * Bound to the main looper and created in onCreate before any listener can post to it.
     */
    public Handler handler;
    public EditText addressField;
    public ImageButton stopButton;
    public GridView pagesGrid;
    public View homeView;
    public PopupMenu popupMenu;
    public SeekBarController seekBarController;

    /** The WebView's chrome client: records finished pages and keeps icons of new shortcuts. */
    public static class HistoryHolder extends WebChromeClient {
        public final MainActivity activity;

        public HistoryHolder(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Reports a page only at progress 100, so partial loads never reach the history or the
         * slot.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                // A copy of the list is handed to the worker thread, so the worker never touches
                // the WebView itself.
                WebBackForwardList list = view.copyBackForwardList();
                WebHistoryItem item = list.getCurrentItem();
                // The current item is null while the WebView has no history, and then nothing is
                // recorded.
                if (item != null) {
                    activity.currentUrl = item.getUrl();
                    activity.pageTitle = item.getTitle();
                    // Runs PageStateUpdater with the current index, the list and its size; the
                    // stored state is written by onPageSaved afterwards.
                    new Thread(new PageStateUpdater(this, list.getCurrentIndex(), list, list.getSize(), activity.currentUrl, activity.handler)).start();
                }
            }
        }

        /**
         * Saves the received icon on a worker, keyed by the page URL, but only while a shortcut
         * without an icon file is open.
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // Only while a shortcut without an icon file is open.
            if (activity.thumbnailPending && !activity.loadingIcon) {
                // The flag is set before the thread starts, so further icon callbacks during the
                // save do not start a second IconSaver.
                activity.loadingIcon = true;
                new Thread(new IconSaver(this, view.getUrl(), icon, activity.handler)).start();
            }
        }
    }

    /**
     * Binds the views and listeners, restores the slot counters from PAGESTORE and starts loading
     * the shortcuts; a restored state only brings back the address and the visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before the listeners below, because the reload and stop handlers post to it.
        handler = new Handler(getMainLooper());
        pagePrefs = getSharedPreferences("PAGESTORE", Context.MODE_PRIVATE);
        pagePrefsEditor = pagePrefs.edit();
        // Both counters default to 1 when nothing was ever saved.
        totalPages = pagePrefs.getInt("totalpage", 1);
        currentPage = pagePrefs.getInt("currpageNo", 1);
        addressField = findViewById(R.id.mainAddress);
        webView = findViewById(R.id.mainWeb);
        pageCounter = findViewById(R.id.mainPageCounter);
        bookmarkButton = findViewById(R.id.mainBookmark);
        stopButton = findViewById(R.id.mainStop);
        // Stays disabled until loadPage starts a load, and is disabled again by onPageSaved or
        // onStopped.
        stopButton.setEnabled(false);
        pagesGrid = findViewById(R.id.mainGrid);
        homeView = findViewById(R.id.mainHome);
        mediaSeekBar = findViewById(R.id.mainSeekBar);
        mediaTimeText = findViewById(R.id.mainTime);

        webView.getSettings().setJavaScriptEnabled(true);
        userAgent = webView.getSettings().getUserAgentString();
        webView.setWebChromeClient(new HistoryHolder(this));
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Enter is consumed on both key down and key up, so the field gets neither, but the page
        // loads only on key down, which gives one load per press.
        addressField.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                loadPage(addressField.getText().toString().trim());
            }
            return true;
        });
        bookmarkButton.setOnClickListener(v -> removeBookmark());
        // The reload task is given the zero-based slot index.
        findViewById(R.id.mainReload).setOnClickListener(v -> handler.post(new TabReloadTask(this, currentPage - 1, handler, true)));
        stopButton.setOnClickListener(v -> {
            stopPending = true;
            // The stop task is told whether the WebView or the home grid is showing.
            handler.post(new StopLoadTask(this, handler, false, currentPage - 1, webView.getVisibility() == View.VISIBLE));
        });
        findViewById(R.id.mainMenu).setOnClickListener(new MenuClickListener(this));
        // The position maps straight into pages, so the adapter must be built over that same list.
        pagesGrid.setOnItemClickListener((parent, view, position, id) -> openShortcut(pages.get(position)));
        seekBarController = new SeekBarController(this, handler);
        mediaSeekBar.setOnSeekBarChangeListener(seekBarController);

        // Loaded here anyway, so a pending reload request is already served.
        getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE).edit().putBoolean("requiredreload", false).commit();
        // false: the first load from storage, not a refresh.
        loadShortcuts(false);
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString("currentUrl", "");
            // An empty saved address means the home grid was showing.
            setPageLoaded(!currentUrl.isEmpty());
            handler.post(new IntentClearTask(this, handler, savedInstanceState, getIntent()));
        }
    }

    /**
     * Reloads the history, the bookmarks and, when flagged, the shortcuts, because other screens
     * may have changed them while this one was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Pages adds to the same history file while it is open.
        try {
            // A missing or unreadable file leaves the previous historyText in place.
            historyText = readFile(historyPath(this));
        } catch (Exception ignored) {
        }
        // New lists, because parseHistory appends and would otherwise add every visit a second
        // time.
        historyUrls = new ArrayList<>();
        historyTitles = new ArrayList<>();
        parseHistory(historyText, historyUrls, historyTitles);
        bookmarkedUrls = bookmarkUrls(this);
        SharedPreferences shortcuts = getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE);
        // Another screen sets this flag after changing the stored shortcuts; it is cleared before
        // the reload, so one change causes one reload.
        if (shortcuts.getBoolean("requiredreload", false)) {
            shortcuts.edit().putBoolean("requiredreload", false).commit();
            loadShortcuts(true);
        }
        // Back from Pages: show the page that was current there.
        if (pagesRequest == 1) {
            pagesRequest = 0;
            // The defaults keep the in-memory values when Pages stored nothing.
            totalPages = pagePrefs.getInt("totalpage", totalPages);
            currentPage = pagePrefs.getInt("currpageNo", currentPage);
            // The WebView is shown only if the slot has a stored URL; a blank slot shows the home
            // grid.
            showPage(currentPage - 1, !pagePrefs.getString("PageUrl" + (currentPage - 1), "").isEmpty());
        }
        updatePageButtons();
    }

    /**
     * Saves the WebView's own state plus currentUrl, which onCreate reads back to choose between
     * the WebView and the grid.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
        outState.putString("currentUrl", currentUrl);
    }

    /**
     * Releases the player before the activity goes away; the field is cleared even when no player
     * existed.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        super.onDestroy();
    }

    /** Stops loading and shows saved page slot tabIndex. */
    public void showPage(int tabIndex, boolean visible) {
        // Loading is stopped first; the StopLoadTask then shows the slot, the WebView if visible
        // is true, otherwise the home grid.
        stopPending = true;
        handler.post(new StopLoadTask(this, handler, true, tabIndex, visible));
    }

    /** Fills pages with the fixed shortcuts and loads the stored ones after them on a worker. */
    public void loadShortcuts(boolean refresh) {
        // A new list replaces the old one, so an adapter built before keeps the old list until
        // refreshPagesList runs again.
        pages = new ArrayList<>();
        addFixedShortcuts(pages);
        pageUrls = new StringBuilder();
        for (PageEntry entry : pages) {
            pageUrls.append(entry.url).append("\n");
        }
        SharedPreferences shortcuts = getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE);
        // pageCount holds only the stored entries; the loader adds them after the six fixed ones.
        pageCount = shortcuts.getInt("SIZE", 0);
        // refresh is passed for both flags of the loader.
        new Thread(new PagesPrefsLoader(this, shortcuts, shortcuts.edit(), handler, refresh, refresh)).start();
    }

    /**
     * Opens a grid entry; the blank entry at the end of the list has an empty URL and does
     * nothing.
     */
    public void openShortcut(PageEntry entry) {
        if (entry.url.isEmpty()) {
            return;
        }
        // Missing icon file: thumbnailPending makes onReceivedIcon save the icon for this site.
        if (!new File(entry.path).isFile()) {
            thumbnailPending = true;
        }
        loadPage(entry.url);
    }

    /**
     * The button only removes bookmarks: it acts when the current page is in bookmarkedUrls and no
     * removal task is running.
     */
    public void removeBookmark() {
        if (bookmarkTaskRunning || currentUrl.isEmpty() || !bookmarkedUrls.contains(currentUrl + "\n")) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("URLLIST", Context.MODE_PRIVATE);
        int count = prefs.getInt("SIZE", 0);
        // With entries stored, the removal runs on a worker; with none, the preferences are
        // cleared and the icon is reset here.
        if (count > 0) {
            bookmarkTaskRunning = true;
            bookmarkRemoved = false;
            new Thread(new BookmarkRemover(this, count, prefs, currentUrl, prefs.edit(), handler)).start();
        } else {
            prefs.edit().clear().commit();
            bookmarkButton.setImageResource(R.drawable.ic_bookmark);
        }
    }

    /**
     * popupMenu is set by openmainContextMenu.
     */
    public void closeMenu() {
        popupMenu.dismiss();
    }

    /**
     * Inflates main_menu on a new popup anchored at v; item picks go to onMainMenu.
     */
    public void openmainContextMenu(View v) {
        popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            onMainMenu(item.getItemId());
            return true;
        });
        // Runs on every dismiss, whether an item was picked or the user tapped outside, so
        // menuOpen is always cleared.
        popupMenu.setOnDismissListener(menu -> menuOpen = false);
        popupMenu.show();
        menuOpen = true;
    }

    /**
     * Handles one menu item id; an unknown id, or a delete while deletingPage is set, does
     * nothing.
     */
    public void onMainMenu(int id) {
        if (id == R.id.mainNewPage) {
            // A blank slot after the last one.
            totalPages++;
            pagePrefsEditor.remove("PageUrl" + (totalPages - 1)).remove("PageTitle" + (totalPages - 1))
                    .putInt("totalpage", totalPages).putInt("currpageNo", totalPages).commit();
            showPage(totalPages - 1, false);
        } else if (id == R.id.mainPages) {
            // Makes onResume re-read the slot counters after Pages returns.
            pagesRequest = 1;
            Intent intent = new Intent(this, Pages.class);
            intent.putExtra("totalpage", totalPages);
            intent.putExtra("currpageNo", currentPage);
            intent.putExtra("Ieng", engineMode);
            intent.putExtra("TimeoutA", timeoutA);
            intent.putExtra("TimeoutB", timeoutB);
            intent.putExtra("TimeoutC", timeoutC);
            intent.putExtra("tikMode", tikMode);
            startActivity(intent);
        } else if (id == R.id.mainDeletePage && !deletingPage) {
            deletingPage = true;
            new Thread(new PageDeleter(this, handler, 0)).start();
        } else if (id == R.id.mainBookmarks) {
            startActivity(new Intent(this, LinkList.class));
        } else if (id == R.id.mainHistory) {
            openHistory();
        } else if (id == R.id.mainPlayAudio) {
            playAudio();
        } else if (id == R.id.mainGallery) {
            // The system navigation bar height in pixels, or 0 when the platform does not define
            // that resource.
            int res = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            bottomPix = res > 0 ? getResources().getDimensionPixelSize(res) : 0;
            new Thread(new PlaybackStateSaver(this, getSharedPreferences("PLAYBACK", Context.MODE_PRIVATE).edit(), handler)).start();
        }
    }

    /** Plays the first scraped audio address and starts the seek bar's progress loop. */
    public void playAudio() {
        String urls = audioUrls.toString();
        if (urls.isEmpty()) {
            return;
        }
        // The first newline-ended entry is the one played.
        playingPath = urls.substring(0, urls.indexOf("\n"));
        // Removing the pending updater first keeps two progress loops from running at once.
        handler.removeCallbacks(seekBarController.progressUpdater);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(playingPath);
            // Playback and the progress loop start only when asynchronous preparation completes,
            // 50 ms after it.
            mediaPlayer.setOnPreparedListener(player -> {
                player.start();
                handler.postDelayed(seekBarController.progressUpdater, 50);
            });
            mediaPlayer.prepareAsync();
            // hasMedia is set as soon as preparation is started, before playback has begun; a
            // failed setup leaves it unchanged.
            hasMedia = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * The history dialog: visited pages, newest first, with a filter bar and a delete control per
     * row. With a password set, the filter bar, the list and the buttons stay hidden until
     * SearchBarToggle accepts the typed password.
     */
    public void openHistory() {
        // An empty password means the history is not locked.
        password = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getString("password", "");
        final View view = getLayoutInflater().inflate(R.layout.main_history, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A null listener: the Close button only dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.main_close), (DialogInterface.OnClickListener) null);
        // Home dismisses the dialog and shows the shortcut grid instead of the WebView.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.main_home), (d, which) -> setPageLoaded(false));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.main_bookmarks), (d, which) -> startActivity(new Intent(this, LinkList.class)));
        final LinearLayout list = view.findViewById(R.id.mainHistoryList);
        ((EditText) view.findViewById(R.id.mainHistoryFilter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the whole list with the new filter.
                fillHistory(list, s.toString(), dialog);
            }
        });
        // The first fill uses an empty filter, which matches every visit.
        fillHistory(list, "", dialog);
        // The dialog is shown before getButton is called, because AlertDialog creates its buttons
        // only when it is shown.
        dialog.show();
        LinearLayout bar = view.findViewById(R.id.mainHistoryBar);
        ScrollView scroll = view.findViewById(R.id.mainHistoryScroll);
        LinearLayout lock = view.findViewById(R.id.mainHistoryLock);
        if (!password.isEmpty()) {
            bar.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
            lock.setVisibility(View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
        }
        view.findViewById(R.id.mainHistoryUnlock).setOnClickListener(new SearchBarToggle(this,
                (EditText) view.findViewById(R.id.mainHistoryPassword), (RelativeLayout) view.findViewById(R.id.mainHistoryWrong),
                (RelativeLayout) view.findViewById(R.id.mainHistoryAsk), bar, scroll, lock, dialog));
    }

    /**
     * Rebuilds list from the visits that match filter, newest first, each row holding a load link
     * and a delete control.
     */
    public void fillHistory(final LinearLayout list, String filter, final AlertDialog dialog) {
        list.removeAllViews();
        // Walks the oldest-first lists backwards, so the newest visit is listed at the top.
        for (int i = historyUrls.size() - 1; i >= 0; i--) {
            final String url = historyUrls.get(i);
            String title = historyTitles.get(i);
            if (!(title + "\n" + url).toLowerCase().contains(filter.toLowerCase())) {
                continue;
            }
            final View row = getLayoutInflater().inflate(R.layout.main_history_row, list, false);
            TextView text = row.findViewById(R.id.mainHistoryText);
            text.setText(title + "\n" + url);
            text.setOnClickListener(v -> {
                dialog.dismiss();
                loadPage(url);
            });
            row.findViewById(R.id.mainHistoryDelete).setOnClickListener(v -> {
                // One removal at a time; the row leaves the list at once, while the history file
                // is changed on a worker.
                if (!isRemovingHistory) {
                    isRemovingHistory = true;
                    list.removeView(row);
                    new Thread(new VisitedPathCleaner(this, url, handler)).start();
                }
            });
            list.addView(row);
        }
    }

    /** The stored bookmark addresses (URLLIST), one a line; both browsing screens read them. */
    public static String bookmarkUrls(Context context) {
        // Reads keys URL0..URL(SIZE-1); with SIZE 2 and URLs a and b the result is "a\nb\n", and
        // with SIZE 0 it is "".
        SharedPreferences bookmarks = context.getSharedPreferences("URLLIST", Context.MODE_PRIVATE);
        String urls = "";
        for (int i = 0; i < bookmarks.getInt("SIZE", 0); i++) {
            urls += bookmarks.getString("URL" + i, "") + "\n";
        }
        return urls;
    }

    /** Adds the visits of history text (newest first) to urls and titles, oldest first. */
    public static void parseHistory(String text, List<String> urls, List<String> titles) {
        // The file holds the newest line first, so walking backwards appends the oldest visit
        // first.
        String[] lines = text.split("\n");
        for (int i = lines.length - 1; i >= 0; i--) {
            int title = lines[i].indexOf("IFB_Title");
            int date = lines[i].indexOf("IFB_DATE");
            if (lines[i].startsWith("IFBUrl") && title > 0 && date > title) {
                urls.add(lines[i].substring(6, title));
                titles.add(lines[i].substring(title + 9, date));
            }
        }
    }

    /** The history file of both browsing screens. */
    public static String historyPath(Context context) {
        // The file name comes from the PAGELIMIT number in VisitedPage: 0, the default, gives
        // files/VisitedPath/pp0.txt.
        return context.getFilesDir() + "/VisitedPath/pp" + context.getSharedPreferences("VisitedPage", Context.MODE_PRIVATE).getInt("PAGELIMIT", 0) + ".txt";
    }

    /**
     * Loads url in the WebView, shows it in the address field and enables Stop; an empty url does
     * nothing.
     */
    public void loadPage(String url) {
        if (url.isEmpty()) {
            return;
        }
        if (!url.contains(":")) {
            url = "https://" + url;
        }
        // Both fields take the completed address, not the typed text.
        currentUrl = lastLoadedUrl = url;
        webView.loadUrl(url);
        showUrl(url);
        setPageLoaded(true);
        stopButton.setEnabled(true);
        updatePageButtons();
    }

    /** Loads saved page slot tabIndex (a blank slot shows the home grid). */
    public void loadPage(int tabIndex, boolean visible) {
        currentPage = tabIndex + 1;
        pageUrl = pagePrefs.getString("PageUrl" + tabIndex, "");
        // Cleared first: for a blank slot loadPage(String) returns at once and currentUrl stays
        // empty, so no bookmark is shown.
        currentUrl = "";
        showUrl(pageUrl);
        loadPage(pageUrl);
        // Overrides the WebView visibility that loadPage(String) set.
        setPageLoaded(visible);
        updatePageButtons();
    }

    public void showUrl(String url) {
        addressField.setText(url);
    }

    public void updatePageButtons() {
        // A single slot shows "1"; otherwise the position, such as "2/5".
        pageCounter.setText(totalPages == 1 ? "" + totalPages : currentPage + "/" + totalPages);
        bookmarkButton.setImageResource(!currentUrl.isEmpty() && bookmarkedUrls.contains(currentUrl + "\n")
                ? R.drawable.ic_bookmarked : R.drawable.ic_bookmark);
    }

    /** After PageStateUpdater: the slot's back/forward lists and the history file are saved. */
    public void onPageSaved() {
        // Each slot has its own preferences file, BkPage0, BkPage1 and so on; apply writes it in
        // the background.
        getSharedPreferences("BkPage" + (currentPage - 1), Context.MODE_PRIVATE).edit()
                .putString("BackwardHistory", backHistoryList.toString())
                .putString("ForwardHistory", forwardHistoryList.toString()).apply();
        // Writes the in-memory history text back to the same file that onResume reads.
        writeFile(historyPath(this), historyText);
        stopButton.setEnabled(false);
        updatePageButtons();
    }

    public void closeScreen() {
        finish();
    }

    /**
     * Creates the missing folders and replaces the file; a failure is swallowed and leaves the
     * file as it was.
     */
    public static void writeFile(String path, String data) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    /** Shows the WebView (true) or the home grid (false). */
    public void setPageLoaded(boolean loaded) {
        webView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        homeView.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    public void onStopped() {
        stopButton.setEnabled(false);
    }

    /** The icon file was not written: writes the WebView's current icon there once more. */
    public void fetchIcon(String url) {
        // Without a received favicon there is nothing to write.
        Bitmap icon = webView.getFavicon();
        if (icon == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getFilesDir() + "/" + normalizeHost(Uri.parse(url).getHost()) + ".jpg")) {
            icon.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception ignored) {
        }
    }

    public void refreshPagesList() {
        // The adapter wraps the current pages list, and recycled rows are refilled on each
        // getView.
        pagesAdapter = new ArrayAdapter<PageEntry>(this, R.layout.row_grid, pages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.row_grid, parent, false);
                PageEntry entry = getItem(position);
                ((TextView) row.findViewById(R.id.gridName)).setText(entry.name);
                ImageView icon = row.findViewById(R.id.gridIcon);
                // Icons are decoded from disk on every bind; a missing or undecodable file gets
                // the generic site icon.
                Bitmap bitmap = new File(entry.path).isFile() ? BitmapFactory.decodeFile(entry.path) : null;
                if (bitmap != null) {
                    icon.setImageBitmap(bitmap);
                } else {
                    icon.setImageResource(R.drawable.ic_site);
                }
                // The trailing blank entry ends the list.
                icon.setVisibility(entry.url.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                return row;
            }
        };
        pagesGrid.setAdapter(pagesAdapter);
    }

    /** Puts the loaded list in the grid; the "empty" text shows until then. */
    public void refreshEmptyState() {
        // The empty text is shown only when the list has no entries.
        refreshPagesList();
        findViewById(R.id.mainEmpty).setVisibility(pagesAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Adds the six fixed shortcuts (entries 0..5) to list. */
    public static void addFixedShortcuts(List<PageEntry> list) {
        // Parallel arrays: names[i] goes with urls[i].
        String[] names = {"google", "twitter", "youtube", "facebook", "instagram", "tiktok"};
        String[] urls = {"https://www.google.com", "https://twitter.com", "https://www.youtube.com",
                "https://www.facebook.com", "https://www.instagram.com", "https://www.tiktok.com"};
        for (int i = 0; i < names.length; i++) {
            String host = normalizeHost(Uri.parse(urls[i]).getHost());
            // Fixed entries get an empty path, so they never have an icon file and opening one
            // sets thumbnailPending.
            list.add(new PageEntry(names[i], urls[i], "", host, getCaptionForHost(host), false));
        }
    }

    /** Writes shortcut entries 6..count-1 to URLHOMESHORTCUT as keys 0.. with SIZE (entries 0..5 are the fixed ones). */
    @SuppressLint("ApplySharedPref")
    public static void saveShortcuts(Context context, List<PageEntry> list, int count) {
        // Example: with count 9, entries 6, 7 and 8 are written as keys 0, 1 and 2, and SIZE
        // becomes 3; commit writes them synchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE).edit();
        int savedIndex = 0;
        for (int i = 6; i < count; i++) {
            PageEntry entry = list.get(i);
            editor.putString("Name" + savedIndex, entry.name);
            editor.putString("URL" + savedIndex, entry.url);
            editor.putString("Path" + savedIndex, entry.path);
            editor.putString("Host" + savedIndex, entry.host);
            editor.putString("Cap" + savedIndex, entry.caption);
            savedIndex++;
        }
        editor.putInt("SIZE", savedIndex);
        editor.commit();
    }

    /** Site key of a host: the host without a leading "www.", so it stays part of the address. */
    public static String normalizeHost(String host) {
        if (host != null && host.startsWith("www.")) {
            return host.substring(4);
        }
        return host;
    }

    /** Caption of a shortcut: the first part of its site key, capitalised ("example.org" gives "Example"). */
    public static String getCaptionForHost(String host) {
        // Null or empty gives "", so the grid caption is blank.
        if (host == null || host.isEmpty()) {
            return "";
        }
        String name = normalizeHost(host);
        int dot = name.indexOf('.');
        // A name without a dot is kept whole, so "localhost" gives "Localhost".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /** Shows the shortcut grid of the screen again, filtered by filter ("" shows all). */
    public static void refreshShortcuts(Activity activity, String filter) {
        // Only a Pages screen whose grid adapter exists is filtered; on any other screen the call
        // does nothing.
        if (activity instanceof Pages && ((Pages) activity).gridAdapter != null) {
            ((Pages) activity).gridAdapter.filter(filter);
        }
    }

    /** Shows a load error in the anchor text view of the page. */
    public static void showError(Activity activity, int kind, int code, String error, View anchor) {
        // The error text is shown only when anchor is a TextView; otherwise nothing is shown.
        if (anchor instanceof TextView) {
            ((TextView) anchor).setText(error);
            anchor.setVisibility(View.VISIBLE);
        }
    }

    /** The status line of a screen: its action bar subtitle. */
    public static void setStatusText(Activity activity, String text) {
        try {
            // A screen without an action bar makes this call throw, and the text is then dropped.
            activity.getActionBar().setSubtitle(text);
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops the history line of url from text and, unless remove is set, puts it back at the top
     * with the new title and time.
     */
    public static String updateHistoryEntry(Context context, String text, String url, String title, long millis, boolean remove) {
        // The marker after the URL makes the match exact, so a URL that is a prefix of a longer
        // one does not hit the longer line.
        String key = "IFBUrl" + url + "IFB_Title";
        int start = text.indexOf(key);
        if (start != -1) {
            // When the match is on the last line, which has no newline, everything from the match
            // on is cut off.
            int end = text.indexOf("\n", start);
            text = text.substring(0, start) + (end == -1 ? "" : text.substring(end + 1));
        }
        if (remove) {
            return text;
        }
        // The new line goes on top: for URL u, title T and millis 5 it is
        // "IFBUrluIFB_TitleTIFB_DATE5\n".
        return key + title + "IFB_DATE" + millis + "\n" + text;
    }

    public static String readFile(String path) throws IOException {
        // Throws when the file is missing, and callers catch it.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Clock text of a position: 75000 ms gives "1:15". */
    public static String formatTime(int ms) {
        // 75000 ms is 75 s, which gives 1 minute and 15 seconds, "1:15"; 5000 ms gives "0:05",
        // because seconds under 10 get a leading zero.
        int seconds = ms / 1000;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    public static void openSinglePage(MainActivity activity) {
        // Reloads the current slot; the visibility comes from pageUrl as it stands before the
        // call.
        activity.loadPage(activity.currentPage - 1, !activity.pageUrl.isEmpty());
    }

    /** Only the current slot is in the WebView, so that is the one reloaded. */
    public static void reloadTab(MainActivity activity, int tabIndex) {
        activity.webView.reload();
    }

    public static void stopLoading(MainActivity activity) {
        // Stops the WebView load in progress; the Stop button is reset separately by onStopped.
        activity.webView.stopLoading();
    }

    /** After a stop the address last handed to a load is the one the WebView shows. */
    public static void resetWebState(MainActivity activity) {
        activity.lastLoadedUrl = activity.currentUrl;
    }

    /** The typed text as a lower-case query for the suggestion service; null when there is none. */
    public static String toSearchQuery(String typed) {
        // Example: " Hello World " gives "hello+world", because URLEncoder writes a space as "+";
        // null or blank input gives null.
        if (typed == null || typed.trim().isEmpty()) {
            return null;
        }
        try {
            return URLEncoder.encode(typed.trim().toLowerCase(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
