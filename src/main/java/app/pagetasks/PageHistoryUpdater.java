/*
 * Rebuilds the per-slot back and forward URL lists from the WebView history, saves the slot's URL
 * and title, scrapes audio links from the page source for tiktok pages, and records the visit in
 * the shared history text and lists. All state lives in fields of the Pages object reached through
 * the client's pageListeners, including historyIndex, which serves as a scratch loop bound. Once
 * the data work is done, the button states and URL bar are updated inside a runnable posted to the
 * given handler.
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

import app.text.StringHelper;
import sites.google.com.insta.photovideo.Pages;
import sites.google.com.insta.photovideo.PageChromeClient;
import sites.google.com.insta.photovideo.R;

public class PageHistoryUpdater implements Runnable {

    private final PageChromeClient holder;
    /**
     * Position of the current entry in history; entries below it feed the back list and entries
     * above it feed the forward list.
     */
    private final int index;
    /**
     * Index into the per-slot lists on Pages (backUrls, forwardUrls, pageUrls and the rest) and
     * the suffix of the saved preference keys.
     */
    private final int pageSlot;
    private final WebBackForwardList history;
    /**
     * Number of entries in history; the forward scan is clamped to it.
     */
    private final int historySize;
    /**
     * Title reported for the page; null or empty falls back to the current URL.
     */
    private final String title;
    private final Handler handler;

    public PageHistoryUpdater(PageChromeClient client, int index, int pageSlot,
                              WebBackForwardList history, int historySize,
                              String title, Handler handler) {
        this.holder = client;
        this.index = index;
        this.pageSlot = pageSlot;
        this.history = history;
        this.historySize = historySize;
        this.title = title;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {
        // Collect at most 25 back entries before the current index
        holder.pageListeners.pages.historyIndex = index - 25;
        // Each URL is stored with a trailing newline and inserted at the front, so the list reads
        // nearest first: for index 30 it runs from entry 29 down to entry 5.
        StringBuilder backList = new StringBuilder();
        // For index 30 the scan starts at 5 and covers the 25 items before the current one. Below
        // 25 it starts at 0. savedBackUrls is cleared only when index is 25 or more.
        if (index < 25) {
            holder.pageListeners.pages.historyIndex = 0;
        } else {
            holder.pageListeners.pages.savedBackUrls.set(pageSlot, "");
        }
        for (int i = holder.pageListeners.pages.historyIndex; i < index; i++) {
            String url = history.getItemAtIndex(i).getUrl();
            url += "\n";
            // Because the scan runs oldest to newest, a URL seen twice keeps only its occurrence
            // farthest from the current entry.
            if (!url.contains("about:blank") && backList.indexOf(url) == -1) {
                backList.insert(0, url);
            }
        }
        // The builder replaces the slot's back list; an empty builder means no back entries in
        // this window.
        holder.pageListeners.pages.backUrls.set(pageSlot, backList);
        // When there is nothing ahead, the slot's forward list is emptied.
        if (index + 1 < historySize) {
            // Collect at most 25 forward entries after the current index
            StringBuilder forwardList = new StringBuilder();
            // For index 3 and historySize 10 this gives 28, clamped to 10, so entries 9 down to 4
            // are scanned.
            holder.pageListeners.pages.historyIndex = index + 25;
            if (holder.pageListeners.pages.historyIndex > historySize) {
                holder.pageListeners.pages.historyIndex = historySize;
            }
            // Scanning downward while inserting at the front leaves the list ordered from entry
            // index+1 outward, the same nearest-first order as the back list.
            for (int i = holder.pageListeners.pages.historyIndex - 1; i >= index + 1; i--) {
                String url = history.getItemAtIndex(i).getUrl();
                url += "\n";
                if (!url.contains("about:blank") && forwardList.indexOf(url) == -1) {
                    forwardList.insert(0, url);
                }
            }
            holder.pageListeners.pages.forwardUrls.set(pageSlot, forwardList);
        } else {
            holder.pageListeners.pages.forwardUrls.set(pageSlot, new StringBuilder());
        }
        String actualTitle;
        if (title != null && !title.isEmpty()) {
            actualTitle = title;
        } else {
            actualTitle = holder.pageListeners.pages.currentUrl;
        }
        // lastUrl takes the current URL and that value goes into the slot's pageUrls entry; a slot
        // past the list's end throws and is ignored.
        holder.pageListeners.pages.lastUrl = holder.pageListeners.pages.currentUrl;
        try {
            holder.pageListeners.pages.pageUrls.set(pageSlot, holder.pageListeners.pages.lastUrl);
        } catch (Exception ignored) {
        }
        // Keys are PageUrl and PageTitle followed by the slot number, e.g. PageUrl2 for slot 2;
        // commit writes them synchronously before the method continues.
        holder.pageListeners.pages.pageEditor.putString(StringHelper.builder("PageUrl").append(pageSlot).toString(),
                holder.pageListeners.pages.currentUrl);
        holder.pageListeners.pages.pageEditor.putString(StringHelper.builder("PageTitle").append(pageSlot).toString(),
                actualTitle);
        holder.pageListeners.pages.pageEditor.commit();
        if (holder.pageListeners.pages.currentUrl.contains("tiktok.")) {
            String pageUrl = holder.pageListeners.pages.currentUrl;
            try {
                Pages pages = holder.pageListeners.pages;
                StringBuilder audioLines = new StringBuilder();
                if (pageUrl.contains("tiktok")) {
                    // Read the page source and keep only lines mentioning audio files
                    URLConnection connection = new URL(pageUrl).openConnection();
                    connection.connect();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Only lines mentioning .mp3 or .m4a are kept, joined without
                            // separators into one string.
                            if (!line.contains(".mp3") && !line.contains(".m4a")) {
                                continue;
                            }
                            audioLines.append(line);
                        }
                    }
                    if (audioLines.length() > 0) {
                        String rest = audioLines.toString();
                        // Each pass consumes one playUrl value: rest is cut to start at the
                        // separator after that value, so it shrinks until no marker is left.
                        while (rest.contains("\",\"playUrl\":\"https") && rest.contains("\",\"")) {
                            // Skip to the start of the "https" value
                            int start = rest.indexOf("\",\"playUrl\":\"https") + 13;
                            if (start > rest.length()) {
                                break;
                            }
                            // before holds everything ahead of the marker and is searched for a
                            // title below; tail starts at the https value.
                            String before = rest.substring(0, start - 13);
                            String tail = rest.substring(start);
                            // If tail holds no separator, end is -1, substring throws and the
                            // outer catch ends the scan.
                            int end = tail.indexOf("\",\"");
                            if (!tail.startsWith("http")) {
                                break;
                            }
                            String audioUrl = tail.substring(0, end);
                            rest = tail.substring(end);
                            String audioLine = audioUrl + "\n";
                            // Only URLs ending in .mp3 or .m4a are kept, each once; audioUrls is
                            // not cleared here, so it keeps links from earlier runs.
                            if ((audioUrl.endsWith(".mp3") || audioUrl.endsWith(".m4a"))
                                    && pages.audioUrls.indexOf(audioLine) == -1) {
                                pages.audioUrls.append(audioLine);
                                try {
                                    pages.pageAudioUrls.set(pageSlot, pages.audioUrls);
                                } catch (Exception ignored) {
                                }
                            }
                            if (before.contains("\"title\":\"")) {
                                // 9 is the length of the title marker, so titleStart points just
                                // past it; for before ending in "title":"Song A the title is Song
                                // A, though anything between the marker and the playUrl marker is
                                // included.
                                int titleStart = before.lastIndexOf("\"title\":\"") + 9;
                                if (titleStart <= before.length()) {
                                    String audioTitle = before.substring(titleStart);
                                    if (audioTitle.length() > 0) {
                                        // The title is wrapped in the AIFbr* and ETitleE markers
                                        // and followed by the URL line, pairing it with its audio
                                        // link; it is appended even when the URL itself was
                                        // skipped above.
                                        pages.audioTitles.append("AIFbr*" + audioTitle + "ETitleE").append(audioLine);
                                        try {
                                            pages.pageAudioTitles.set(pageSlot, pages.audioTitles);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Visit time in milliseconds since the epoch, stored after IFB_DATE.
        long lastDate = Calendar.getInstance().getTimeInMillis();
        String keyTitle = StringHelper.join(StringHelper.builder("IFBUrl"),
                holder.pageListeners.pages.currentUrl, "IFB_Title");
        try {
            // New URLs are prepended as key + title + "IFB_DATE" + millis; known ones are updated
            // with the current time.
            if (!holder.pageListeners.pages.historyText.contains(keyTitle)) {
                holder.pageListeners.pages.historyText = keyTitle + actualTitle + "IFB_DATE" +
                        lastDate + "\n" + holder.pageListeners.pages.historyText;
            } else {
                // Known URLs have their title and time rewritten by updateHistoryEntry.
                holder.pageListeners.pages.historyText = Pages.updateHistoryEntry(holder.pageListeners.pages,
                        holder.pageListeners.pages.historyText,
                        holder.pageListeners.pages.currentUrl, actualTitle, lastDate, false);
            }
            // Only historyTitles is measured; once it passes 100, each visit drops the oldest
            // title and URL and appends the new pair, so the lists stay at 101 entries.
            if (holder.pageListeners.pages.historyTitles.size() > 100) {
                holder.pageListeners.pages.historyTitles.remove(0);
                holder.pageListeners.pages.historyUrls.remove(0);
                holder.pageListeners.pages.historyUrls.add(holder.pageListeners.pages.currentUrl);
                holder.pageListeners.pages.historyTitles.add(actualTitle);
            } else {
                holder.pageListeners.pages.historyUrls.add(holder.pageListeners.pages.currentUrl);
                holder.pageListeners.pages.historyTitles.add(actualTitle);
            }
        } catch (Exception ignored) {
        }
        // Button and URL bar changes run on the handler's thread, after all the list updates
        // above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (holder.backButton != null) {

                        // Back stays enabled if this window has entries or the slot's
                        // savedBackUrls still holds a newline; savedBackUrls was blanked above
                        // when index is 25 or more.
                        if (holder.pageListeners.pages.backUrls.get(pageSlot).length() > 0) {
                            holder.backButton.setEnabled(true);
                            holder.backButton.setImageResource(R.drawable.ic_movebackward);
                        } else {
                            if (!holder.pageListeners.pages.savedBackUrls.get(pageSlot).contains("\n")) {
                                holder.backButton.setEnabled(false);
                                holder.backButton.setImageResource(R.drawable.backwarddisable);
                            } else {
                                holder.backButton.setEnabled(true);
                                holder.backButton.setImageResource(R.drawable.ic_movebackward);
                            }
                        }
                    }

                    if (holder.forwardButton != null) {

                        if (holder.pageListeners.pages.forwardUrls.get(pageSlot).length() > 0) {
                            holder.forwardButton.setEnabled(true);
                            holder.forwardButton.setImageResource(R.drawable.ic_moveforward);
                        } else {
                            // Forward follows the same rule with savedForwardUrls, which this
                            // runnable never changes.
                            if (holder.pageListeners.pages.savedForwardUrls.get(pageSlot).contains("\n")) {
                                holder.forwardButton.setEnabled(true);
                                holder.forwardButton.setImageResource(R.drawable.ic_moveforward);
                            } else {
                                holder.forwardButton.setEnabled(false);
                                holder.forwardButton.setImageResource(R.drawable.forwarddisable);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // The URL bar is left alone for an empty URL or about:blank.
                if (!holder.pageListeners.pages.currentUrl.isEmpty() && !holder.pageListeners.pages.currentUrl.equals("about:blank")) {
                    holder.pageListeners.pages.updateUrlView(holder.target, holder.pageListeners.pages.currentUrl);
                }
            }
        });
    }
}
