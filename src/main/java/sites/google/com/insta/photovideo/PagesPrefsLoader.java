/*
 * Reads up to pageCount saved shortcut pages from the SharedPreferences keys Name, URL, Path, Host
 * and Cap, each suffixed with its slot number. Each new page is appended to the activity's pages
 * list and to its newline-separated pageUrls record. The loader then adds a trailing empty entry,
 * may clear or rewrite the stored preferences, and finally posts a PagesPrefsFinisher to the
 * handler, which reads the refresh flags.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import app.pagetasks.PageEntry;


/**
 * Loads the shortcut pages from their preferences.
 */
public class PagesPrefsLoader implements Runnable {

    public final MainActivity activity;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public final Handler handler;
    /**
     * Read by PagesPrefsFinisher to choose between refreshing the list and refreshing the empty
     * state.
     */
    public final boolean refresh;
    public final boolean updateList;

    public PagesPrefsLoader(MainActivity act, SharedPreferences sp,
                     SharedPreferences.Editor ed, Handler h,
                     boolean doRefresh, boolean doUpdateList) {
        this.activity = act;
        this.prefs = sp;
        this.editor = ed;
        this.handler = h;
        this.refresh = doRefresh;
        this.updateList = doUpdateList;
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void run() {
        // loadedCount numbers the rewritten keys starting at 0; validCount counts the slots that
        // the loop accepted.
        int loadedCount = 0;
        int validCount = 0;

        // pageCount bounds the slots read, and a missing key reads as an empty string.
        for (int i = 0; i < activity.pageCount; i++) {
            try {
                String pageName = prefs.getString("Name" + i, "");
                String pageUrl = prefs.getString("URL" + i, "");
                String pagePath = prefs.getString("Path" + i, "");
                String pageHost = prefs.getString("Host" + i, "");
                String pageCaption = prefs.getString("Cap" + i, "");

                // A slot is skipped when its URL is empty or already recorded; repeats are found
                // by searching pageUrls for the URL followed by its newline separator.
                if (pageUrl != null && pageName != null &&
                        !pageUrl.isEmpty() &&
                        activity.pageUrls.indexOf(pageUrl + "\n") == -1) {

                    String host = pageHost;
                    String cap = pageCaption;

                    // A missing stored host is derived from the URL. If that host parses, it is
                    // normalized and its caption is looked up, replacing any stored caption. If it
                    // does not parse, host stays as parsed and a caption is looked up only when
                    // none was stored.
                    if (host == null || host.isEmpty()) {
                        Uri uri = Uri.parse(pageUrl);
                        String hostFromUrl = uri.getHost();
                        host = hostFromUrl;
                        if (hostFromUrl != null && !hostFromUrl.isEmpty()) {
                            try {
                                host = MainActivity.normalizeHost(hostFromUrl);
                                cap = MainActivity.getCaptionForHost(host);
                            } catch (Exception e) {}
                        } else {
                            if (cap == null || cap.isEmpty()) {
                                cap = MainActivity.getCaptionForHost(host);
                            }
                        }
                    }

                    PageEntry pageEntry = new PageEntry(
                            pageName, pageUrl, pagePath, host, cap, false);
                    activity.pages.add(pageEntry);
                    // Recording the URL here lets later slots in the same load be rejected as
                    // repeats.
                    activity.pageUrls.append(pageUrl).append("\n");
                    validCount++;
                }
            } catch (Exception ignored) {}
        }

        // Adds an empty entry at the end of the list
        activity.pages.add(new PageEntry("", "", "", "", "", false));

        // pageUrlsText is updated only when the buffer is non-empty, so an empty buffer leaves the
        // previous text unchanged.
        if (activity.pageUrls.length() > 0) {
            activity.pageUrlsText = activity.pageUrls.toString();
        }

        if (activity.pages.size() == 5) {
            editor.clear();
            editor.commit();
        }

        // When the list holds exactly five entries, the stored preferences are wiped.
        if (activity.pages.size() == 5) {
            editor.clear();
            editor.commit();
        } else {
            // Preferences are rewritten only when some but not all slots were accepted. Entries
            // from index 6 onward are saved under keys 0, 1 and so on; for example, a list of 9
            // entries writes keys 0 to 2 and SIZE 3.
            if (validCount != activity.pageCount && validCount > 0) {
                try {
                    for (int i = 6; i < activity.pages.size(); i++) {
                        PageEntry entry = activity.pages.get(i);
                        String pageUrl = entry.url;
                        String pageName = entry.name;
                        String pagePath = entry.path;
                        String host = entry.host;
                        String cap = entry.caption;

                        editor.putString("Name" + loadedCount, pageName);
                        editor.putString("URL" + loadedCount, pageUrl);
                        editor.putString("Path" + loadedCount, pagePath);
                        editor.putString("Host" + loadedCount, host);
                        editor.putString("Cap" + loadedCount, cap);
                        loadedCount++;
                    }
                    editor.putInt("SIZE", loadedCount);
                    editor.commit();
                } catch (Exception ignored) {}
            }
        }

        // The finisher is posted whether or not the preferences changed.
        handler.post(new PagesPrefsFinisher(this));
    }
}
