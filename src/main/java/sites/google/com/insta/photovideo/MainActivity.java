package sites.google.com.insta.photovideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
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

    /** Adds the six fixed shortcuts (entries 0..5) to list. */
    public static void addFixedShortcuts(List<PageEntry> list) {
        String[] names = {"google", "twitter", "youtube", "facebook", "instagram", "tiktok"};
        String[] urls = {"https://www.google.com", "https://twitter.com", "https://www.youtube.com",
                "https://www.facebook.com", "https://www.instagram.com", "https://www.tiktok.com"};
        for (int i = 0; i < names.length; i++) {
            String host = normalizeHost(Uri.parse(urls[i]).getHost());
            list.add(new PageEntry(names[i], urls[i], "", host, getCaptionForHost(host), false));
        }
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
        if (host == null || host.isEmpty()) {
            return "";
        }
        String name = normalizeHost(host);
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /** Shows the shortcut grid of the screen again, filtered by filter ("" shows all). */
    public static void refreshShortcuts(Activity activity, String filter) {
        if (activity instanceof Pages && ((Pages) activity).gridAdapter != null) {
            ((Pages) activity).gridAdapter.filter(filter);
        }
    }

    /** Shows a load error in the anchor text view of the page. */
    public static void showError(Activity activity, int kind, int code, String error, View anchor) {
        if (anchor instanceof TextView) {
            ((TextView) anchor).setText(error);
            anchor.setVisibility(View.VISIBLE);
        }
    }

    /** The status line of a screen: its action bar subtitle. */
    public static void setStatusText(Activity activity, String text) {
        try {
            activity.getActionBar().setSubtitle(text);
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops the history line of url from text and, unless remove is set, puts it back at the top
     * with the new title and time.
     */
    public static String updateHistoryEntry(Context context, String text, String url, String title, long millis, boolean remove) {
        String key = "IFBUrl" + url + "IFB_Title";
        int start = text.indexOf(key);
        if (start != -1) {
            int end = text.indexOf("\n", start);
            text = text.substring(0, start) + (end == -1 ? "" : text.substring(end + 1));
        }
        if (remove) {
            return text;
        }
        return key + title + "IFB_DATE" + millis + "\n" + text;
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Clock text of a position: 75000 ms gives "1:15". */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    public static void openSinglePage(MainActivity activity) {
    }

    public static void reloadTab(MainActivity activity, int tabIndex) {
    }

    public static void stopLoading(MainActivity activity) {
    }

    public static void resetWebState(MainActivity activity) {
    }

    /** The typed text as a lower-case query for the suggestion service; null when there is none. */
    public static String toSearchQuery(String typed) {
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
