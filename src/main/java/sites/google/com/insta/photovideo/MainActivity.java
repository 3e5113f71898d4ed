package sites.google.com.insta.photovideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import app.pagetasks.PageEntry;

public class MainActivity extends Activity {

    public static ByteArrayInputStream emptyStream = new ByteArrayInputStream(new byte[0]);

    public int currentPage = 1;
    public int totalPages = 1;
    public SharedPreferences pagePrefs;
    public SharedPreferences.Editor pagePrefsEditor;
    public String pageUrl = "";
    public String pageTitle;
    public String currentUrl = "";
    public String lastLoadedUrl = "";
    public String backwardHistory = "";
    public String forwardHistory = "";
    public StringBuilder backHistoryList = new StringBuilder();
    public StringBuilder forwardHistoryList = new StringBuilder();
    public int historyStart;
    public StringBuilder audioUrls = new StringBuilder();
    public StringBuilder audioTitles = new StringBuilder();
    public boolean tikTokFetching;
    public String userAgent = "";
    public String historyText = "";
    public List<String> historyUrls = new ArrayList<>();
    public List<String> historyTitles = new ArrayList<>();
    public boolean isRemovingHistory;
    public boolean pageRestored;
    public boolean pageSwitching;
    public boolean deletingPage;
    public int pagesRequest;
    public int engineMode;
    public int timeoutA;
    public int timeoutB;
    public int timeoutC;
    public int tikMode;
    public TextView pageCounter;
    public String bookmarkedUrls = "";
    public boolean bookmarkRemoved;
    public boolean bookmarkTaskRunning;
    public ImageButton bookmarkButton;
    public boolean menuOpen;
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
    public boolean stopPending;
    public WebView webView;
    public boolean thumbnailPending;
    public boolean loadingIcon;
    public List<PageEntry> pages = new ArrayList<>();
    public int pageCount;
    public StringBuilder pageUrls = new StringBuilder();
    public String pageUrlsText = "";
    public ArrayAdapter<PageEntry> pagesAdapter;

    /** The WebView's chrome client: records finished pages and keeps icons of new shortcuts. */
    public static class HistoryHolder extends WebChromeClient {
        public final MainActivity activity;

        public HistoryHolder(MainActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void closeMenu() {
    }

    public void openmainContextMenu(View v) {
    }

    public void loadPage(String url) {
    }

    public void loadPage(int tabIndex, boolean visible) {
    }

    public void showUrl(String url) {
    }

    public void updatePageButtons() {
    }

    public void onPageSaved() {
    }

    public void closeScreen() {
    }

    public void writeFile(String path, String data) {
    }

    public void setPageLoaded(boolean loaded) {
    }

    public void onStopped() {
    }

    public void fetchIcon(String url) {
    }

    public void refreshPagesList() {
    }

    public void refreshEmptyState() {
    }

    public static String normalizeHost(String host) {
        return host;
    }

    public static String getCaptionForHost(String host) {
        return host;
    }

    public static void refreshShortcuts(Activity activity, String filter) {
    }

    public static void showError(Activity activity, int kind, int code, String error, View anchor) {
    }

    public static void setStatusText(Activity activity, String text) {
    }

    public static String updateHistoryEntry(Context context, String text, String url, String title, long millis, boolean remove) {
        return text;
    }

    public static String readFile(String path) throws java.io.IOException {
        return "";
    }

    public static String formatTime(int ms) {
        return "";
    }

    public static void openSinglePage(MainActivity activity) {
    }

    public static void reloadTab(MainActivity activity, int tabIndex) {
    }

    public static void stopLoading(MainActivity activity) {
    }

    public static void resetWebState(MainActivity activity) {
    }

    public static String toSearchQuery(String typed) {
        return typed;
    }
}
