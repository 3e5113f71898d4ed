/*
 * Hosts a swipeable set of web pages (tabs), each with an address field, a suggestion list, a home
 * grid of shortcuts, back and forward buttons and a history list. onCreate reads the page count
 * and current page from the intent, gathers shared data (settings, shortcuts, bookmarks, history),
 * and then inflates one page view per tab through addPage. Each page's listeners get a
 * PageListeners wrapper and reach the screen's public fields and static helpers through it, so
 * those fields are the state every page shares. Most per-page lists are indexed by the 0-based
 * page number, while currentPage is 1-based. onPause stores the current page number and writes the
 * history text back to its file.
 */
package sites.google.com.insta.photovideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.pagetasks.CheckBoxColorUpdater;
import app.pagetasks.DialogLoadListener;
import app.pagetasks.GridAdapter;
import app.pagetasks.HistoryEntry;
import app.pagetasks.HomeShortcutSaver;
import app.pagetasks.PageActionListener;
import app.pagetasks.PageEntry;
import app.pagetasks.PageListRefresher;
import app.pagetasks.SuggestionAdapter;
import app.pagetasks.SuggestionItem;
import app.pagetasks.VersionInfoClickListener;
import app.textutils.PrefKeys;

public class Pages extends Activity {

    /** Handed to every listener of the pages; they reach the screen through it. */
    public static class PageListeners {
        public final Pages pages;

        public PageListeners(Pages pages) {
            this.pages = pages;
        }
    }

    /** The menu panel of the screen. */
    public static class MenuPanel {
        public final Pages pages;

        public MenuPanel(Pages pages) {
            this.pages = pages;
        }

        /** One row of the menu panel. */
        public static class MenuHolder {
            public final MenuPanel outer;

            public MenuHolder(MenuPanel outer) {
                this.outer = outer;
            }
        }
    }

    // Page index and mode
    public int currentPage = 1;
    public boolean tagIndexed = true;
    /**
     * Read from the "totalpage" intent extra; onCreate inflates exactly this many pages and sizes
     * every per-page list to match.
     */
    public int tabCount = 1;

    // Forward and back navigation per page
    public String targetUrl = "";
    public boolean targetBlocked;
    public boolean forwardLoading;
    /**
     * Newline-separated addresses; popForwardUrl takes them from the front.
     */
    public String forwardStack = "";
    /**
     * This and the following per-page lists get one entry per page in onCreate, in page order,
     * before that page is inflated.
     */
    public List<StringBuilder> forwardUrls = new ArrayList<>();
    public List<StringBuilder> backUrls = new ArrayList<>();
    /**
     * Raw text of "BackwardHistory" and "ForwardHistory" from each page's own "BkPage<i>" store.
     */
    public List<String> savedBackUrls = new ArrayList<>();
    public List<String> savedForwardUrls = new ArrayList<>();
    public boolean pendingLoad;
    public boolean pendingReload;
    public List<StringBuilder> pageBuffers = new ArrayList<>();
    public boolean loadRequested;
    public boolean urlRewriteMode;
    public View errorAnchor;

    // Page load, chrome client and history recording
    public String currentUrl = "";
    public String lastUrl = "";
    /**
     * Per page, the address stored as "PageUrl<i>" in PAGESTORE; an empty entry makes addPage open
     * that page on its home grid instead of loading.
     */
    public List<String> pageUrls = new ArrayList<>();
    /**
     * Editor of PAGESTORE, kept open so onPause can commit currpageNo.
     */
    public SharedPreferences.Editor pageEditor;
    public int historyIndex;
    public StringBuilder audioUrls = new StringBuilder();
    public StringBuilder audioTitles = new StringBuilder();
    public List<StringBuilder> pageAudioUrls = new ArrayList<>();
    public List<StringBuilder> pageAudioTitles = new ArrayList<>();
    /**
     * Per page, the text the alert button puts into the shared address dialog.
     */
    public List<String> alertMessages = new ArrayList<>();
    public boolean hideStopButton;
    public boolean skipHistoryUpdate;
    public boolean skipTiktokScript;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public boolean customViewShown;
    public int savedSystemUiVisibility;
    /**
     * Answered and cleared in onActivityResult for request code 1.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public boolean addingShortcut;
    public String shortcutTitle = "";

    // Address field and suggestions
    public boolean urlEditing;
    public boolean inputLocked;
    public boolean urlBarIdle;
    public boolean urlFieldTouched;
    public boolean backLocked;
    public boolean searchActive = true;
    public boolean suggestMode = true;
    public boolean suggestionsLoading;
    public ArrayList<SuggestionItem> shownSuggestions = new ArrayList<>();
    public SuggestionAdapter suggestionAdapter;
    public boolean hasSuggestions;
    public int suggestionCount;
    /**
     * URLs of the six fixed shortcuts, taken in onCreate.
     */
    public List<SuggestionItem> defaultItems = new ArrayList<>();
    public boolean extraListEnabled;
    /**
     * URLs of the stored user shortcuts, in store order.
     */
    public List<SuggestionItem> extraListItems = new ArrayList<>();
    /**
     * Filled from bookmarkList by loadFirstList.
     */
    public List<SuggestionItem> firstListItems = new ArrayList<>();
    /**
     * Filled from the OTHERURLS store by loadSecondList.
     */
    public List<SuggestionItem> secondListItems = new ArrayList<>();
    public boolean firstListLoaded;
    public boolean secondListLoaded;
    public int suggestionSource = 1;
    public String userAgent = "";
    public boolean savingQuery;
    public boolean urlStoring;

    // Home grid and shortcuts
    public List<PageEntry> shortcuts = new ArrayList<>();
    /**
     * Newline-terminated list of the stored shortcut URLs, e.g. "a\nb\n".
     */
    public String shortcutUrls = "";
    public GridAdapter gridAdapter;
    /**
     * Per page: false only for the page that was current when the screen opened.
     */
    public List<Boolean> tabStates = new ArrayList<>();
    /**
     * Per page: true once its web panel has been shown.
     */
    public List<Boolean> homeVisible = new ArrayList<>();
    /**
     * Grid position of the last long click; -1 until one happens.
     */
    public int selectedPosition = -1;
    public boolean recentGridMode;
    public int screenHeight;
    public int gridHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean menuButtonEnabled;
    public ImageButton menuButton;
    public boolean iconMissing;
    public String iconSourceUrl = "";
    public boolean savingShortcut;
    public boolean speedDialEnabled;

    // Bookmarks, dialogs and the info screen
    public String bookmarkList = "";
    public boolean bookmarkDialogOpen;
    public AlertDialog bookmarkDialog;
    public boolean bookmarkButtonUsed;
    public boolean checkTaskRunning;
    public Dialog urlDialog;
    public String pendingUrl = "";
    public PopupWindow infoPopup;
    public String appPackageName;
    public String appVersionName;
    public String feedbackMessage = "";

    // History
    public List<HistoryEntry> historyEntries = new ArrayList<>();
    /**
     * Parallel to historyTitles, index for index, oldest first.
     */
    public List<String> historyUrls = new ArrayList<>();
    public List<String> historyTitles = new ArrayList<>();
    /**
     * Raw history file text; onPause writes it back unchanged if nothing replaced it.
     */
    public String historyText = "";
    public boolean historyChanged;

    /** The SETTINGS keys of the five boxes of the menu panel, in their order. */
    static final String[] SETTING_KEYS = {"recentGridMode", "menuButtonEnabled", "speedDialEnabled", "extraListEnabled", "urlRewriteMode"};

    /**
     * Per-page lists must exist before addPage runs, because addPage reads pageUrls and sets
     * homeVisible at the page's own index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pages);
        // Both extras default to 1; currentPage counts from 1, so the pager item is currentPage -
        // 1.
        tabCount = getIntent().getIntExtra("totalpage", 1);
        currentPage = getIntent().getIntExtra("currpageNo", 1);
        SharedPreferences store = getSharedPreferences("PAGESTORE", Context.MODE_PRIVATE);
        pageEditor = store.edit();
        errorAnchor = findViewById(R.id.pages_error);
        menuButton = findViewById(R.id.pages_menu_button);
        final View menu = findViewById(R.id.pages_menu);
        // The menu button only toggles the panel between visible and gone.
        menuButton.setOnClickListener(v -> menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.pages_version).setOnClickListener(new VersionInfoClickListener(new MenuPanel.MenuHolder(new MenuPanel(this))));
        final CheckBox[] boxes = {findViewById(R.id.pages_recent_grid), findViewById(R.id.pages_menu_enabled),
                findViewById(R.id.pages_speed_dial), findViewById(R.id.pages_extra_list), findViewById(R.id.pages_url_rewrite)};
        // The stored states go into the boxes before any listener is attached, so this first
        // setChecked pass reaches neither the colour updater nor the save path.
        applySettings(boxes, false);
        CheckBoxColorUpdater colors = new CheckBoxColorUpdater(this, boxes[0], boxes[1], boxes[2], boxes[3], boxes[4]);
        for (CheckBox box : boxes) {
            box.setOnCheckedChangeListener(colors);
            // A click stores all five boxes at once and refreshes the five flags; setChecked from
            // code does not fire this listener.
            box.setOnClickListener(v -> applySettings(boxes, true));
        }
        keepSetting(findViewById(R.id.pages_password), "password");
        keepSetting(findViewById(R.id.pages_blocked_hosts), "blockedHosts");
        findViewById(R.id.pages_shortcut_save).setOnClickListener(new PageActionListener(this));
        // A single dialog is shared by all pages; each page's alert button fills in its text
        // before showing it.
        urlDialog = new Dialog(this);
        urlDialog.setContentView(R.layout.pages_url_dialog);
        urlDialog.findViewById(R.id.pages_dialog_load).setOnClickListener(new DialogLoadListener(this));

        // Shortcuts: the six fixed ones, the stored ones (slot i is entry 6+i), one blank entry.
        MainActivity.addFixedShortcuts(shortcuts);
        // The fixed shortcuts take positions 0 to 5, so these are their URLs.
        for (int i = 0; i < 6; i++) {
            defaultItems.add(new SuggestionItem(shortcuts.get(i).url));
        }
        SharedPreferences home = getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE);
        // A missing or zero SIZE becomes 1 so the store always has one slot. With SIZE 3 and only
        // URL0 and URL1 set, the loop adds two shortcuts at positions 6 and 7 and skips slot 2
        // because its URL is empty.
        if (home.getInt("SIZE", 0) == 0) {
            home.edit().putInt("SIZE", 1).commit();
        }
        for (int i = 0; i < home.getInt("SIZE", 0); i++) {
            String url = home.getString("URL" + i, "");
            if (!url.isEmpty()) {
                shortcuts.add(new PageEntry(home.getString("Name" + i, ""), url, home.getString("Path" + i, ""),
                        home.getString("Host" + i, ""), home.getString("Cap" + i, ""), false));
                shortcutUrls += url + "\n";
                extraListItems.add(new SuggestionItem(url));
            }
        }
        // The blank entry always comes last, after the stored shortcuts.
        shortcuts.add(new PageEntry("", "", "", "", "", false));
        bookmarkList = MainActivity.bookmarkUrls(this);
        reloadHistory(this);

        final LockableViewPager pager = findViewById(R.id.pages_pager);
        PageListeners listeners = new PageListeners(this);
        for (int i = 0; i < tabCount; i++) {
            // Each page has its own preferences store for saved back and forward history.
            SharedPreferences bk = getSharedPreferences("BkPage" + i, Context.MODE_PRIVATE);
            savedBackUrls.add(bk.getString("BackwardHistory", ""));
            savedForwardUrls.add(bk.getString("ForwardHistory", ""));
            backUrls.add(new StringBuilder());
            forwardUrls.add(new StringBuilder());
            pageBuffers.add(new StringBuilder());
            pageAudioUrls.add(new StringBuilder());
            pageAudioTitles.add(new StringBuilder());
            alertMessages.add("");
            homeVisible.add(false);
            // True for every page except the one that is current at start.
            tabStates.add(i != currentPage - 1);
            pageUrls.add(store.getString("PageUrl" + i, ""));
            // Pages are added in index order, so pager child i is page i; pageView and the
            // page-change listener rely on this.
            addPage(pager, listeners, i);
        }
        // Example: swiping to position 2 makes currentPage 3, rebuilds that page's grid with a new
        // adapter and refreshes its history list on a worker thread that posts back through a
        // main-looper Handler.
        pager.setOnPageChangeListener(position -> {
            currentPage = position + 1;
            View page = pager.getChildAt(position);
            loadGrid(this, this, page.findViewById(R.id.pg_grid));
            new Thread(new PageListRefresher(this, new Handler(getMainLooper()),
                    page.findViewById(R.id.pg_history), page.findViewById(R.id.pg_history_empty))).start();
        });
        // The pager counts from 0, currentPage from 1.
        pager.setCurrentItem(currentPage - 1);
    }

    /** Inflates page view i into the pager and registers its listeners on its views. */
    private void addPage(LockableViewPager pager, PageListeners l, final int i) {
        // Inflated without attaching, then added explicitly, so the page becomes the pager's next
        // child.
        View page = getLayoutInflater().inflate(R.layout.pages_page, pager, false);
        pager.addView(page);
        final WebView web = page.findViewById(R.id.pg_web);
        // The tag holds the 0-based page index, so code that has only the WebView can find its
        // page.
        web.setTag(i);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        ImageButton alert = page.findViewById(R.id.pg_alert);
        ImageButton bookmark = page.findViewById(R.id.pg_bookmark);
        ImageButton back = page.findViewById(R.id.pg_back);
        ImageButton forward = page.findViewById(R.id.pg_forward);
        ImageButton home = page.findViewById(R.id.pg_home);
        final ImageButton delete = page.findViewById(R.id.pg_delete);
        final EditText url = page.findViewById(R.id.pg_url);
        EditText search = page.findViewById(R.id.pg_search);
        ImageView icon = page.findViewById(R.id.pg_icon);
        RelativeLayout header = page.findViewById(R.id.pg_header);
        RelativeLayout footer = page.findViewById(R.id.pg_footer);
        RelativeLayout panel = page.findViewById(R.id.pg_suggest_panel);
        RelativeLayout webPanel = page.findViewById(R.id.pg_web_panel);
        LinearLayout bar = page.findViewById(R.id.pg_search_bar);
        LinearLayout gridPanel = page.findViewById(R.id.pg_grid_panel);
        ListView suggestions = page.findViewById(R.id.pg_suggest_list);
        GridView grid = page.findViewById(R.id.pg_grid);
        final CheckBox all = page.findViewById(R.id.pg_select_all);
        AppCompatSeekBar progress = page.findViewById(R.id.pg_progress);
        // Each page gets its own chrome client, built with the page index and that page's views.
        web.setWebChromeClient(new PageChromeClient(l, i, web, alert, url, progress, page.findViewById(R.id.pg_stop),
                page.findViewById(R.id.pg_reload), header, footer, icon, back, forward, bookmark));
        forward.setOnClickListener(new NavButtonClickListener(l, i, web, panel, bar, url, icon, webPanel, home, back, forward));
        url.setOnKeyListener(new UrlKeyListener(l, i, web, panel, bar, url, webPanel, icon, all, back, forward, home));
        url.setOnTouchListener(new SearchTouchListener(l, suggestions, panel, url, i, web, bar));
        url.addTextChangedListener(new SearchTextWatcher(l, i, web, suggestions, panel, url));
        search.setOnKeyListener(new SearchKeyListener(l, i, web, panel, header, icon, webPanel, home, grid, gridPanel, search, search, icon));
        suggestions.setOnItemClickListener(new SuggestionClickListener(l, i, web, bar, url, header, footer, icon, panel, webPanel, icon));
        home.setOnClickListener(new PageToggleClickListener(l, i, web, panel, bar, url, icon, webPanel, home, gridPanel, grid,
                page.findViewById(R.id.pg_history), page.findViewById(R.id.pg_history_empty)));
        bookmark.setOnClickListener(new BookmarkClickListener(l, i, web, url, bookmark, webPanel, home));
        all.setOnClickListener(new CheckBoxClickListener(l, all));
        delete.setOnClickListener(v -> {
            // Deleting ends the edit mode; ResetRowTask then redraws the grid without boxes.
            gridAdapter.editMode = false;
            // The shortcut count is taken at click time and the pruning runs off the main thread,
            // reporting back through a main-looper Handler.
            new Thread(new PruneHistoryTask(this, shortcuts.size(), new Handler(getMainLooper()), all, delete)).start();
        });
        // Loads into the page currently shown, since loadUrl works from currentPage rather than
        // this page's index.
        grid.setOnItemClickListener((parent, v, position, id) -> loadUrl(((PageEntry) parent.getItemAtPosition(position)).url));
        // Returning true consumes the long press, so no item click follows it.
        grid.setOnItemLongClickListener((parent, v, position, id) -> {
            // Edit mode: the select-all box and the boxes of the user shortcuts show.
            selectedPosition = position;
            all.setVisibility(View.VISIBLE);
            gridAdapter.editMode = true;
            gridAdapter.notifyDataSetChanged();
            return true;
        });
        // The back button only goes back when the WebView has history; otherwise it just hides the
        // panel.
        back.setOnClickListener(v -> handleBack(web, panel, header, icon));
        page.findViewById(R.id.pg_stop).setOnClickListener(v -> web.stopLoading());
        page.findViewById(R.id.pg_reload).setOnClickListener(v -> web.reload());
        // Sets pendingUrl to this page's alert text and shows the shared dialog with that text.
        alert.setOnClickListener(v -> {
            pendingUrl = alertMessages.get(i);
            ((TextView) urlDialog.findViewById(R.id.pages_dialog_url)).setText(pendingUrl);
            urlDialog.show();
        });
        // With no stored address the page opens on its home grid; otherwise it shows and loads the
        // address and marks its web panel as visible.
        if (pageUrls.get(i).isEmpty()) {
            webPanel.setVisibility(View.GONE);
            home.setImageResource(R.drawable.ic_homemenu);
        } else {
            showUrl(pageUrls.get(i), url);
            web.loadUrl(pageUrls.get(i));
            homeVisible.set(i, true);
        }
    }

    /** Reads (save false) or stores (save true) the five settings boxes and sets their flags. */
    private void applySettings(CheckBox[] boxes, boolean save) {
        SharedPreferences settings = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // Index i addresses both SETTING_KEYS and boxes, so the two arrays must list the settings
        // in the same order.
        for (int i = 0; i < boxes.length; i++) {
            if (save) {
                settings.edit().putBoolean(SETTING_KEYS[i], boxes[i].isChecked()).commit();
            } else {
                // A key that was never stored reads as unchecked.
                boxes[i].setChecked(settings.getBoolean(SETTING_KEYS[i], false));
            }
        }
        // In both modes the flags are read back from the boxes, so after loading they equal the
        // stored values.
        recentGridMode = boxes[0].isChecked();
        menuButtonEnabled = boxes[1].isChecked();
        speedDialEnabled = boxes[2].isChecked();
        extraListEnabled = boxes[3].isChecked();
        urlRewriteMode = boxes[4].isChecked();
    }

    /** Fills field from the SETTINGS key and keeps there what is typed. */
    private void keepSetting(EditText field, final String key) {
        final SharedPreferences settings = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // The stored text is set before the watcher is attached, so filling the field writes
        // nothing back.
        field.setText(settings.getString(key, ""));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit commits the whole text, so the store follows each keystroke.
                settings.edit().putString(key, s.toString()).commit();
            }
        });
    }

    /** The page view of 0-based page i. */
    View pageView(int i) {
        // Index i is 0-based and matches the order in which addPage added the pages.
        return ((ViewGroup) findViewById(R.id.pages_pager)).getChildAt(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved as 1-based, the same form onCreate accepts from the intent.
        pageEditor.putInt("currpageNo", currentPage).commit();
        MainActivity.writeFile(MainActivity.historyPath(this), historyText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the file chooser. A cancelled pick, or one with no data, gets null,
        // and the callback is cleared so it is answered only once.
        if (requestCode == 1 && fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            fileChooserCallback = null;
        }
    }

    /**
     * Hides the soft keyboard for the whole window, whichever view has focus.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public boolean isSpecialUrl(String url) {
        return !url.startsWith("http");
    }

    /**
     * Wrapping the list in newlines means only whole lines match. With blockedHosts
     * "a.com\nb.com", host "b.com" matches "\nb.com\n" but "ab.com" does not. The normalizeHost
     * form of the host is checked too, and an address without a host is never blocked.
     */
    public boolean isBlocked(String url) {
        String host = Uri.parse(url).getHost();
        String hosts = "\n" + getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getString("blockedHosts", "") + "\n";
        return host != null && (hosts.contains("\n" + host + "\n") || hosts.contains("\n" + MainActivity.normalizeHost(host) + "\n"));
    }

    public void handleBack(WebView webView, RelativeLayout panel, RelativeLayout secondPanel, ImageView icon) {
        panel.setVisibility(View.GONE);
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void showUrl(String url, EditText field) {
        field.setText(url);
    }

    /**
     * The page icon is reset to the generic web icon before every load.
     */
    public void openUrl(WebView webView, String url, ImageView favicon) {
        favicon.setImageResource(R.drawable.pg_web);
        webView.loadUrl(url);
    }

    /**
     * Appends one item per non-empty line; the empty piece after a trailing newline is skipped.
     */
    public void loadFirstList() {
        for (String url : bookmarkList.split("\n")) {
            if (!url.isEmpty()) {
                firstListItems.add(new SuggestionItem(url));
            }
        }
    }

    public void loadSecondList() {
        // OTHERURLS "urls" holds newline-terminated entries, as saveQuery writes them.
        for (String url : getSharedPreferences("OTHERURLS", Context.MODE_PRIVATE).getString("urls", "").split("\n")) {
            if (!url.isEmpty()) {
                secondListItems.add(new SuggestionItem(url));
            }
        }
    }

    /** Loads url in the page shown. */
    public void loadUrl(String url) {
        // Works on the page shown, found from the 1-based currentPage. The address is opened
        // first, then that page's web panel is made visible.
        View page = pageView(currentPage - 1);
        WebView web = page.findViewById(R.id.pg_web);
        ImageView icon = page.findViewById(R.id.pg_icon);
        openUrl(this, url, page.findViewById(R.id.pg_url), web, null, null, icon);
        updateTabState(this, currentPage - 1, false, null, web, page.findViewById(R.id.pg_web_panel), icon);
    }

    /** The shortcut form holds a name and an address. */
    public boolean checkInput() {
        // Both fields are trimmed first, so text that is only spaces does not count.
        return !PrefKeys.textOf(findViewById(R.id.pages_shortcut_name)).trim().isEmpty()
                && !PrefKeys.textOf(findViewById(R.id.pages_shortcut_url)).trim().isEmpty();
    }

    /** Marks the bookmark button of a page: bookmarked or not. */
    public void updateUrlView(ImageView target, String url) {
        // The button shows the bookmarked image only when url is a newline-separated entry of
        // bookmarkList.
        target.setImageResource(app.util.PrefKeys.containsEntry(url, "\n", bookmarkList) ? R.drawable.ic_bookmarked : R.drawable.ic_bookmark);
    }

    /** A typed address is being opened: the address box leaves editing mode. */
    public static void openUrl(Pages pages, String url) {
        pages.urlEditing = false;
    }

    /** Shows the text in field and opens it (see addressOf). */
    public static void openUrl(Pages pages, String url, EditText field, WebView webView, RelativeLayout left, RelativeLayout right, ImageView icon) {
        // The field shows the text as typed, while the page loads its addressOf form.
        pages.showUrl(url, field);
        pages.openUrl(webView, addressOf(url), icon);
    }

    /** The address a typed or chosen text opens: an address as it is or with https://, anything else as a search. */
    public static String addressOf(String text) {
        return text.contains("://") ? text : text.contains(".") && !text.contains(" ") ? "https://" + text
                : "https://www.google.com/search?q=" + Uri.encode(text);
    }

    /** Loads the text of field in the page (see addressOf). */
    public static void loadPage(Pages pages, int index, boolean reload, EditText field, WebView webView, RelativeLayout homePanel, ImageView icon) {
        // The field text is trimmed before the address is worked out, and the web panel is shown
        // before the load starts.
        String url = addressOf(field.getText().toString().trim());
        pages.searchActive = true;
        updateTabState(pages, index, reload, field, webView, homePanel, icon);
        pages.openUrl(webView, url, icon);
    }

    /** The page shows its web panel. */
    public static void updateTabState(Pages pages, int index, boolean reload, EditText field, WebView webView, RelativeLayout homePanel, ImageView icon) {
        // Callers pass the page's web panel here, so it becomes visible and the page's homeVisible
        // entry is set.
        homePanel.setVisibility(View.VISIBLE);
        pages.homeVisible.set(index, true);
    }

    public static void rememberUrl(Pages pages, String url) {
        // Only the in-memory entry of the page shown changes; nothing is written to PAGESTORE
        // here.
        pages.pageUrls.set(pages.currentPage - 1, url);
    }

    public static void storeUrl(Pages pages, String url) {
        saveQuery(pages, url);
    }

    /** Appends the text to the typed-address store unless it is there already. */
    public static synchronized void saveQuery(Pages pages, String query) {
        SharedPreferences other = pages.getSharedPreferences("OTHERURLS", Context.MODE_PRIVATE);
        String urls = other.getString("urls", "");
        // The leading "\n" lets the first entry match as a whole line too. With urls "a\nb\n", "b"
        // is found and nothing changes, while "c" turns the store into "a\nb\nc\n". The static
        // synchronized method keeps two callers in this class from both reading before either
        // writes.
        if (!("\n" + urls).contains("\n" + query + "\n")) {
            other.edit().putString("urls", urls + query + "\n").commit();
        }
    }

    public static void updateAddressBar(Pages pages, String url, EditText field, WebView webView, RelativeLayout header, RelativeLayout footer, ImageView favicon) {
        pages.showUrl(url, field);
    }

    public static void hideSearchPanel(Pages pages, LinearLayout bar, RelativeLayout panel, EditText field, ImageView icon) {
        // Hides both the bar and the suggestion panel and ends address editing.
        bar.setVisibility(View.GONE);
        panel.setVisibility(View.GONE);
        field.clearFocus();
        pages.urlEditing = false;
    }

    public static void showSearchPanel(Pages pages, EditText field, CheckBox box, ImageButton first, RelativeLayout homePanel, WebView webView, ImageView icon, ImageButton second, ImageButton third, int index) {
        // The search bar is found through the page index, not through the views passed in.
        pages.pageView(index).findViewById(R.id.pg_search_bar).setVisibility(View.VISIBLE);
        field.requestFocus();
    }

    public static void loadGrid(Pages pages, Context context, GridView grid) {
        // Each call makes a new adapter over the shared shortcuts list; gridAdapter then points to
        // the newest one, which the long-click and delete handlers change.
        pages.gridAdapter = new GridAdapter(context, R.layout.row_grid, pages.shortcuts);
        grid.setAdapter(pages.gridAdapter);
    }

    public static void handleSpecialUrl(Pages pages, View view, WebView webView, ImageView icon, String url) {
        Toast.makeText(pages, R.string.pages_not_web, Toast.LENGTH_SHORT).show();
    }

    /** Takes the first address off forwardStack and leaves the rest there. */
    public static String popForwardUrl(Pages pages) {
        // Example: "a\nb\n" is trimmed to "a\nb", the newline is at 1, the stack becomes "b\n" and
        // "a" is returned. The trimmed stack must still contain a newline, which means at least
        // two entries.
        String stack = pages.forwardStack.trim();
        int end = stack.indexOf("\n");
        pages.forwardStack = stack.substring(end + 1) + "\n";
        return stack.substring(0, end).trim();
    }

    /** Builds historyEntries, reading the stored history first when none is loaded. */
    public static void loadHistory(Pages pages) {
        // The history file is read only when no history is loaded yet.
        if (pages.historyUrls.isEmpty()) {
            reloadHistory(pages);
        }
        prepareHistory(pages);
    }

    /** Reads historyText from the history file and rebuilds historyUrls/historyTitles (oldest first). */
    public static void reloadHistory(Pages pages) {
        // If reading fails, historyText keeps its old value and the lists are rebuilt from that.
        try {
            pages.historyText = MainActivity.readFile(MainActivity.historyPath(pages));
        } catch (Exception ignored) {
        }
        // New lists replace the old ones rather than clearing them, so a list handed out earlier
        // keeps its old contents.
        pages.historyUrls = new ArrayList<>();
        pages.historyTitles = new ArrayList<>();
        MainActivity.parseHistory(pages.historyText, pages.historyUrls, pages.historyTitles);
    }

    /** Rebuilds historyEntries from historyUrls/historyTitles, newest first. */
    public static void prepareHistory(Pages pages) {
        List<HistoryEntry> entries = new ArrayList<>();
        // Walks from the end, so the newest entry comes first; every entry gets a time of 0.
        for (int i = pages.historyUrls.size() - 1; i >= 0; i--) {
            entries.add(new HistoryEntry(pages.historyUrls.get(i), pages.historyTitles.get(i), 0));
        }
        pages.historyEntries = entries;
    }

    public static String updateHistoryEntry(Pages pages, String text, String url, String title, long millis, boolean remove) {
        return MainActivity.updateHistoryEntry(pages, text, url, title, millis, remove);
    }

    /** Saves the shortcut of the form and opens it, so that its icon is kept (addingShortcut). */
    public static void saveShortcut(Pages pages) {
        String url = PrefKeys.textOf(pages.findViewById(R.id.pages_shortcut_url)).trim();
        // The shortcut is written on a worker thread, and savingShortcut stays true until that
        // thread finishes.
        final HomeShortcutSaver saver = new HomeShortcutSaver(pages, PrefKeys.textOf(pages.findViewById(R.id.pages_shortcut_name)),
                url, new Handler(pages.getMainLooper()));
        pages.savingShortcut = true;
        new Thread(() -> {
            saver.run();
            pages.savingShortcut = false;
        }).start();
        // addingShortcut is set before loadUrl, so it is already true when the page starts
        // loading; the load does not wait for the saver.
        pages.addingShortcut = true;
        pages.loadUrl(url);
    }

    /** Shows the app's name, version and package with an empty feedback field. */
    public static void openAppInfo(Pages pages, Context context, String packageName) {
        // Inflated without a parent because the popup window holds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.pages_info, null);
        ((TextView) view.findViewById(R.id.pages_info_text)).setText(pages.getString(R.string.pages_info,
                pages.getString(R.string.app_name), pages.appVersionName, packageName));
        ((EditText) view.findViewById(R.id.pages_info_feedback)).setText(pages.feedbackMessage);
        // The last argument makes the popup focusable, so its feedback field can take typing.
        pages.infoPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Page 0's view only supplies a window to show over; the popup is centred on the screen.
        pages.infoPopup.showAtLocation(pages.pageView(0), Gravity.CENTER, 0, 0);
    }
}
