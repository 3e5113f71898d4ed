/*
 * Records the state of the current web page after a navigation. run() rebuilds the activity's back
 * and forward URL lists from a window of the WebView back-forward list around index, and stores
 * the page URL and title in the current page's slot of pagePrefs. For a tiktok URL it also
 * downloads the page source and extracts audio play URLs and their titles. It then adds the visit
 * to the activity's history text and to its parallel URL and title lists. The download happens
 * inside run() itself, and the last step is posted to handler, where tikTokFetching is cleared and
 * onPageSaved is called.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebBackForwardList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import app.util.StringHelpers;
import sites.google.com.insta.photovideo.MainActivity;

public class PageStateUpdater implements Runnable {

    public final MainActivity.HistoryHolder holder;
    /**
     * Position of the current entry in backForwardList; size is the number of entries in that
     * list.
     */
    public final int index;
    public final WebBackForwardList backForwardList;
    public final int size;
    public final String url;
    public final Handler handler;

    @Override
    @SuppressLint("ApplySharedPref")
    public void run() {

        // keep at most 25 entries on each side of the current history item
        holder.activity.historyStart = index - 25;

        // With index 10, the window starts at 0; with index 40, it starts at 15, and items 15 to
        // 40 are read. backwardHistory is emptied only when the window does not reach the start of
        // the list.
        if (index < 25) {
            holder.activity.historyStart = 0;
        } else {
            holder.activity.backwardHistory = "";
        }

        holder.activity.backHistoryList = new StringBuilder();
        holder.activity.forwardHistoryList = new StringBuilder();

        // Walking forward and inserting each URL at the front leaves the current page first and
        // older pages after it; about:blank entries and URLs already listed are skipped, so a page
        // visited twice appears once.
        for (int k = holder.activity.historyStart; k <= index; ++k) {
            try {
                String urlLine = backForwardList.getItemAtIndex(k).getUrl() + "\n";
                if ( !urlLine.contains("about:blank") && holder.activity.backHistoryList.indexOf(urlLine) == -1) {
                    holder.activity.backHistoryList.insert(0, urlLine);
                }
            } catch (Exception ignored) {
            }
        }


        if (index + 1 < size) {
            // The forward window covers items index+1 up to index+24, capped at the list end. With
            // index 3 and size 10, the start becomes min(28, 10) = 10, and items 9 down to 4 are
            // read.
            holder.activity.historyStart = index + 25;
            if (holder.activity.historyStart > size) {
                holder.activity.historyStart = size;
            }
            for (int k = holder.activity.historyStart - 1; k >= index +1; --k) {
                try {
                    String urlLine = backForwardList.getItemAtIndex(k).getUrl() + "\n";
                    if ( !urlLine.contains("about:blank") && holder.activity.forwardHistoryList.indexOf(urlLine) == -1) {
                        // Walking backward and inserting at the front leaves the entry right after
                        // the current page first in the list.
                        holder.activity.forwardHistoryList.insert(0, urlLine);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        holder.activity.pageUrl = url;
        int slot = holder.activity.currentPage - 1;

        // A null title falls back to the URL, so the stored title is never null.
        if (holder.activity.pageTitle == null)
            holder.activity.pageTitle = holder.activity.pageUrl;

        holder.activity.pagePrefsEditor.putString(StringHelpers.indexedKey("PageUrl", slot), url);
        holder.activity.pagePrefsEditor.putString(StringHelpers.indexedKey("PageTitle", slot), holder.activity.pageTitle);
        holder.activity.pagePrefsEditor.commit();



        // tikTokFetching keeps a second scan from starting while one is pending; it is cleared
        // only in the posted step.
        if (url.contains("tiktok.")
                &&  !holder.activity.tikTokFetching){

            holder.activity.tikTokFetching = true;

            try {
                StringBuilder audioLines = new StringBuilder();
                if (url.contains("tiktok")) {
                    // The page is requested with the activity's user agent, and the kept lines are
                    // joined without separators, so a play URL may span what were separate lines.
                    URLConnection connection = new URL(url).openConnection();
                    connection.setRequestProperty("User-Agent", holder.activity.userAgent);
                    connection.connect();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // only lines that mention audio files are kept
                            if (line.contains(".mp3") || line.contains(".m4a")) {
                                audioLines.append(line);
                            }
                        }
                    }

                    String pageSource = audioLines.toString();

                    if (!pageSource.isEmpty()) {
                        // Each play URL follows a marker made of a closing quote, a comma and the
                        // playUrl key, with an https value.
                        int playUrlAt = pageSource.indexOf("\",\"playUrl\":\"https");
                        if (playUrlAt != -1) {


                            if (pageSource.contains("\",\"")) {


                                int st = -1;

                                do {
                                    st = pageSource.indexOf("\",\"playUrl\":\"https");
                                    if (st == -1) {
                                        break;
                                    } else {
                                        // 13 is the length of the marker up to the value's opening
                                        // quote, so st lands on the "https" that starts the URL.
                                        st = st + 13;
                                    }
                                    if (st > pageSource.length()) {
                                        break;
                                    }

                                    // src keeps the text before the marker, where the title for
                                    // this URL is searched; pageSource continues from the URL
                                    // itself.
                                    String src = pageSource.substring(0, st - 13);
                                    pageSource = pageSource.substring(st);
                                    // The URL runs up to the next quote-comma-quote separator. If
                                    // none follows, en is -1, substring throws, and the outer
                                    // catch ends the scan.
                                    int en = pageSource.indexOf("\",\"");
                                    if (pageSource.startsWith("http")) {
                                        String audioUrl = pageSource.substring(0, en);
                                        pageSource = pageSource.substring(en);
                                        audioUrl += "\n";

                                        // Only URLs ending in .mp3 or .m4a are kept, each once and
                                        // one per line.
                                        if ((audioUrl.endsWith(".mp3\n") || audioUrl.endsWith(".m4a\n")) && holder.activity.audioUrls.indexOf(audioUrl) == -1) {
                                            holder.activity.audioUrls.append(audioUrl);
                                        }


                                        // the title preceding the play url belongs to it
                                        if (src.contains("\"title\":\"")) {
                                            int s = src.lastIndexOf("\"title\":\"");
                                            if (s != -1) {
                                                // 9 skips the title key and the opening quote of its
                                                // value; t runs from there to the marker, so it is
                                                // the bare title when the title field directly
                                                // precedes playUrl.
                                                s += 9;
                                                if (s <= src.length()) {
                                                    String t = src.substring(s);
                                                    if (t.length() > 0) {
                                                        // Each title is wrapped in fixed markers and
                                                        // followed by its audio URL line, tying every entry
                                                        // in audioTitles to the URL it belongs to.
                                                        String title = ("AIFbr*" + t + "ETitleE") + audioUrl;
                                                        holder.activity.audioTitles.append(title);
                                                    }
                                                }
                                            }
                                        }

                                    } else {
                                        break;
                                    }

                                } while (pageSource.contains("\",\"playUrl\":\"https") && pageSource.contains("\",\""));


                            }

                        }
                    }
                }
            } catch (Exception ignored) {
            }

        }



        try {
            long tsLong = Calendar.getInstance().getTimeInMillis();
            // History entries are one line each, URL, title and millisecond timestamp between
            // fixed markers, newest first; a URL already present is updated through
            // updateHistoryEntry instead of being added again.
            String searchStr = "IFBUrl" + url + "IFB_Title";
            if ( !holder.activity.historyText.contains(searchStr)) {
                holder.activity.historyText = searchStr + holder.activity.pageTitle + "IFB_DATE" + tsLong + "\n" + holder.activity.historyText;
            } else {
                holder.activity.historyText = MainActivity.updateHistoryEntry(holder.activity, holder.activity.historyText, holder.activity.pageUrl, holder.activity.pageTitle, tsLong, false);
            }
            // historyUrls and historyTitles are kept parallel. Once there are more than 100 entries,
            // the oldest pair is dropped before adding.
            if (holder.activity.historyTitles.size() > 100) {
                holder.activity.historyTitles.remove(0);
                holder.activity.historyUrls.remove(0);
                holder.activity.historyUrls.add(url);
            } else {
                holder.activity.historyUrls.add(url);
            }
            holder.activity.historyTitles.add(holder.activity.pageTitle);
        } catch (Exception ignored) {
        }

        // The posted step clears tikTokFetching even when no scan ran or the scan failed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PageStateUpdater.this.holder.activity.tikTokFetching = false;
                PageStateUpdater.this.holder.activity.onPageSaved();
            }
        });
    }

    public PageStateUpdater(MainActivity.HistoryHolder holder, int index, WebBackForwardList backForwardList, int size, String url, Handler handler) {
        this.holder = holder;
        this.index = index;
        this.backForwardList = backForwardList;
        this.size = size;
        this.url = url;
        this.handler = handler;
    }
}
