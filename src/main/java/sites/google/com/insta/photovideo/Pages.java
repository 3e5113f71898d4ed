package sites.google.com.insta.photovideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import a.b.g.a.d_2;
import app.pagetasks.GridAdapter;
import app.pagetasks.HistoryEntry;
import app.pagetasks.PageEntry;
import app.pagetasks.SuggestionAdapter;
import app.pagetasks.SuggestionItem;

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
    public int tabCount = 1;

    // Forward and back navigation per page
    public String targetUrl = "";
    public boolean targetBlocked;
    public boolean forwardLoading;
    public String forwardStack = "";
    public List<StringBuilder> forwardUrls = new ArrayList<>();
    public List<StringBuilder> backUrls = new ArrayList<>();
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
    public List<String> pageUrls = new ArrayList<>();
    public SharedPreferences.Editor pageEditor;
    public int historyIndex;
    public StringBuilder audioUrls = new StringBuilder();
    public StringBuilder audioTitles = new StringBuilder();
    public List<StringBuilder> pageAudioUrls = new ArrayList<>();
    public List<StringBuilder> pageAudioTitles = new ArrayList<>();
    public List<String> alertMessages = new ArrayList<>();
    public boolean hideStopButton;
    public boolean skipHistoryUpdate;
    public boolean skipTiktokScript;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public boolean customViewShown;
    public int savedSystemUiVisibility;
    public ValueCallback<Uri[]> fileChooserCallback;
    public boolean addingShortcut;
    public String shortcutTitle = "";

    // Address field and suggestions
    public boolean urlEditing;
    public boolean inputLocked;
    public boolean urlBarIdle;
    public boolean urlFieldTouched;
    public boolean backLocked;
    public boolean searchActive;
    public boolean suggestMode;
    public boolean suggestionsLoading;
    public ArrayList<SuggestionItem> shownSuggestions = new ArrayList<>();
    public SuggestionAdapter suggestionAdapter;
    public boolean hasSuggestions;
    public int suggestionCount;
    public List<SuggestionItem> defaultItems = new ArrayList<>();
    public boolean extraListEnabled;
    public List<SuggestionItem> extraListItems = new ArrayList<>();
    public List<SuggestionItem> firstListItems = new ArrayList<>();
    public List<SuggestionItem> secondListItems = new ArrayList<>();
    public boolean firstListLoaded;
    public boolean secondListLoaded;
    public int suggestionSource = 1;
    public String userAgent = "";
    public boolean savingQuery;
    public boolean urlStoring;

    // Home grid and shortcuts
    public List<PageEntry> shortcuts = new ArrayList<>();
    public String shortcutUrls = "";
    public GridAdapter gridAdapter;
    public List<Boolean> tabStates = new ArrayList<>();
    public List<Boolean> homeVisible = new ArrayList<>();
    public int selectedPosition = -1;
    public boolean recentGridMode;
    public int screenHeight;
    public int gridHeight;
    public boolean menuButtonEnabled;
    public ImageButton menuButton;
    public boolean iconMissing;
    public String iconSourceUrl = "";
    public boolean savingShortcut;
    public boolean speedDialEnabled;

    // Bookmarks, dialogs and the info screen
    public String bookmarkList = "";
    public boolean bookmarkDialogOpen;
    public d_2 bookmarkDialog;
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
    public List<String> historyUrls = new ArrayList<>();
    public List<String> historyTitles = new ArrayList<>();
    public String historyText = "";
    public boolean historyChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void hideKeyboard() {
    }

    public boolean isSpecialUrl(String url) {
        return false;
    }

    public boolean isBlocked(String url) {
        return false;
    }

    public void handleBack(WebView webView, RelativeLayout panel, RelativeLayout secondPanel, ImageView icon) {
    }

    public void showUrl(String url, EditText field) {
    }

    public void openUrl(WebView webView, String url, ImageView favicon) {
    }

    public void loadFirstList() {
    }

    public void loadSecondList() {
    }

    public void loadUrl(String url) {
    }

    public boolean checkInput() {
        return false;
    }

    public void updateUrlView(ImageView target, String url) {
    }

    public static void openUrl(Pages pages, String url) {
    }

    public static void openUrl(Pages pages, String url, EditText field, WebView webView, RelativeLayout left, RelativeLayout right, ImageView icon) {
    }

    public static void loadPage(Pages pages, int index, boolean reload, EditText field, WebView webView, RelativeLayout homePanel, ImageView icon) {
    }

    public static void updateTabState(Pages pages, int index, boolean reload, EditText field, WebView webView, RelativeLayout homePanel, ImageView icon) {
    }

    public static void rememberUrl(Pages pages, String url) {
    }

    public static void storeUrl(Pages pages, String url) {
    }

    public static void saveQuery(Pages pages, String query) {
    }

    public static void updateAddressBar(Pages pages, String url, EditText field, WebView webView, RelativeLayout header, RelativeLayout footer, ImageView favicon) {
    }

    public static void hideSearchPanel(Pages pages, LinearLayout bar, RelativeLayout panel, EditText field, ImageView icon) {
    }

    public static void showSearchPanel(Pages pages, EditText field, CheckBox box, ImageButton first, RelativeLayout homePanel, WebView webView, ImageView icon, ImageButton second, ImageButton third, int index) {
    }

    public static void loadGrid(Pages pages, Context context, GridView grid) {
    }

    public static void handleSpecialUrl(Pages pages, View view, WebView webView, ImageView icon, String url) {
    }

    public static String popForwardUrl(Pages pages) {
        return "";
    }

    public static void loadHistory(Pages pages) {
    }

    public static void reloadHistory(Pages pages) {
    }

    public static void prepareHistory(Pages pages) {
    }

    public static String updateHistoryEntry(Pages pages, String text, String url, String title, long millis, boolean remove) {
        return MainActivity.updateHistoryEntry(pages, text, url, title, millis, remove);
    }

    public static void saveShortcut(Pages pages) {
    }

    public static void openAppInfo(Pages pages, Context context, String packageName) {
    }
}
