/*
 * Builds suggestions for typed text on a background thread started by SearchTextWatcher. It
 * fetches one line of JSON from a remote suggestion service, but only for queries longer than one
 * character. It then takes up to four local matches from defaultItems, extraListItems,
 * firstListItems and secondListItems, in that order. Remote terms are appended after these, up to
 * twelve entries in all. Finally it loads the first and second lists if needed and posts
 * FilteredAdapterUpdater after 100 ms.
 */
package sites.google.com.insta.photovideo;

import android.content.Context;
import android.os.Handler;

import app.pagetasks.SuggestionItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

public class SuggestionLoader implements Runnable {
    public final SearchTextWatcher watcher;
    public final String query;
    public final ArrayList suggestions;
    public final Handler handler;

    public SuggestionLoader(SearchTextWatcher watcher, String query, ArrayList suggestions, Handler handler) {
        this.watcher = watcher;
        this.query = query;
        this.suggestions = suggestions;
        this.handler = handler;
    }

    @Override
    public void run() {
        watcher.listeners.pages.hasSuggestions = false;
        // An empty query skips straight to list loading and the posted update, with no
        // suggestions.
        if (query.length() > 0) {
            try {
                String response = "";
                if (query.length() > 1) {
                    try {
                        String suggestUrl;
                        // suggestionSource 1 selects the query-completion service; any other value
                        // selects Wikipedia's opensearch with a limit of 8.
                        if (watcher.listeners.pages.suggestionSource == 1) {
                            suggestUrl = "https://suggestqueries.google.com/complete/search?client=chrome&q=" + query;
                        } else {
                            suggestUrl = "https://en.wikipedia.org/w/api.php?action=opensearch&search=" + query + "&limit=8&namespace=0&format=json";
                        }
                        // The setting suggestServer (an address the query is appended to) replaces both.
                        String server = watcher.listeners.pages.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getString("suggestServer", "");
                        if (!server.isEmpty()) suggestUrl = server + query;
                        URLConnection connection = new URL(suggestUrl).openConnection();
                        connection.setRequestProperty("User-Agent", watcher.listeners.pages.userAgent);
                        // Only the first line of the response is read; any failure leaves response
                        // as "".
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                            String line = reader.readLine();
                            if (line != null) {
                                response = line;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // seen joins the texts already accepted, one per line, so entries repeated across
                // the four sources appear once. It is a substring test, so a text that ends an
                // earlier entry (for example "b.com" after "ab.com") also counts as seen.
                StringBuilder seen = new StringBuilder();
                for (SuggestionItem item : watcher.listeners.pages.defaultItems) {
                    String text = item.text;
                    // Each item text is lowercased before the match, but the query is used as
                    // given.
                    if (text.toLowerCase().contains(query) && !seen.toString().contains(text + "\n")) {
                        suggestions.add(item);
                        seen.append(text).append("\n");
                    }
                    // The check follows each add, so a source stops at four matches, and the later
                    // sources run only while three or fewer are held.
                    if (suggestions.size() > 3) {
                        break;
                    }
                }
                // Extra items are searched only when that list is enabled and has items.
                if (watcher.listeners.pages.extraListEnabled && suggestions.size() <= 3 && watcher.listeners.pages.extraListItems.size() > 0) {
                    for (SuggestionItem item : watcher.listeners.pages.extraListItems) {
                        String text = item.text;
                        if (text.toLowerCase().contains(query) && !seen.toString().contains(text + "\n")) {
                            suggestions.add(item);
                            seen.append(text).append("\n");
                        }
                        if (suggestions.size() > 3) {
                            break;
                        }
                    }
                }
                // firstListItems is read only once firstListLoaded is set.
                if (watcher.listeners.pages.firstListLoaded && suggestions.size() <= 3 && watcher.listeners.pages.firstListItems.size() > 0) {
                    for (SuggestionItem item : watcher.listeners.pages.firstListItems) {
                        String text = item.text;
                        if (text.toLowerCase().contains(query) && !seen.toString().contains(text + "\n")) {
                            suggestions.add(item);
                            seen.append(text).append("\n");
                        }
                        if (suggestions.size() > 3) {
                            break;
                        }
                    }
                }
                if (watcher.listeners.pages.secondListLoaded && suggestions.size() <= 3 && watcher.listeners.pages.secondListItems.size() > 0) {
                    for (SuggestionItem item : watcher.listeners.pages.secondListItems) {
                        String text = item.text;
                        if (text.toLowerCase().contains(query) && !seen.toString().contains(text + "\n")) {
                            suggestions.add(item);
                            seen.append(text).append("\n");
                        }
                        if (suggestions.size() > 3) {
                            break;
                        }
                    }
                }
                // The count is set before the remote response is parsed, so it and hasSuggestions
                // reflect local matches only. A failed parse still keeps them.
                watcher.listeners.pages.suggestionCount = suggestions.size();
                watcher.listeners.pages.hasSuggestions = watcher.listeners.pages.suggestionCount > 0;
                // With an empty response (short query or failed fetch), JSONArray throws here and
                // the outer catch ends the remote part.
                if (query.length() > 1) {
                    // The second element of the JSON response holds the suggested terms
                    JSONArray array = new JSONArray(response).getJSONArray(1);
                    int length = array.length();
                    // Terms are added while the list holds at most 11, so the whole list reaches
                    // at most twelve.
                    for (int i = 0; i < length && suggestions.size() <= 11; i++) {
                        // The per-term try skips any element that cannot be read as a string and
                        // carries on with the rest.
                        try {
                            String term = array.getString(i);
                            // A term holding both a dot and a space is cut at the first space, so
                            // "example.com login" becomes "example.com".
                            if (term.contains(".") && term.contains(" ")) {
                                term = term.substring(0, term.indexOf(" "));
                            }
                            if (!seen.toString().contains(term + "\n")) {
                                suggestions.add(new SuggestionItem(term));
                                seen.append(term).append("\n");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (!watcher.listeners.pages.firstListLoaded || !watcher.listeners.pages.secondListLoaded) {
            // As in ListLoadTask, each loaded flag is set before its load call, so later lookups
            // skip it.
            if (!watcher.listeners.pages.firstListLoaded) {
                Pages pages = watcher.listeners.pages;
                pages.firstListLoaded = true;
                pages.loadFirstList();
            }
            if (!watcher.listeners.pages.secondListLoaded) {
                Pages pages = watcher.listeners.pages;
                pages.secondListLoaded = true;
                pages.loadSecondList();
            }
        }
        // Posted to the main-looper handler even when the query was empty or every step failed.
        handler.postDelayed(new FilteredAdapterUpdater(this), 100L);
    }
}
