/*
 * Watches edits to a tab's address field and starts a background lookup while that tab is current,
 * URL editing is on and input is not locked. An empty field starts SuggestionCollector. Other text
 * is turned into a query by MainActivity.toSearchQuery and handed to SuggestionLoader. Both start
 * methods set suggestionsLoading first, and a lookup from typed text is not started while that
 * flag is set.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SearchTextWatcher implements TextWatcher {
    public final Pages.PageListeners listeners;
    public final int index;
    public final WebView webView;
    public final ListView suggestionList;
    public final RelativeLayout panel;
    public final EditText urlField;

    public SearchTextWatcher(Pages.PageListeners listeners, int index, WebView webView, ListView suggestionList, RelativeLayout panel, EditText urlField) {
        this.listeners = listeners;
        this.index = index;
        this.webView = webView;
        this.suggestionList = suggestionList;
        this.panel = panel;
        this.urlField = urlField;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // The current tab is identified either by the WebView tag or by its position
        boolean isActiveTab;
        if (listeners.pages.tagIndexed) {
            isActiveTab = ((Integer) webView.getTag()) == listeners.pages.currentPage - 1;
        } else {
            isActiveTab = index + 1 == listeners.pages.currentPage;
        }
        // Edits made while input is locked, outside editing mode, or in a background tab are
        // ignored.
        if (!listeners.pages.inputLocked && listeners.pages.urlEditing && isActiveTab) {
            try {
                String query = String.valueOf(sequence);
                if (query.length() == 0) {
                    startDefaultLoad();
                    return;
                }
                boolean isPartialUrl = query.isEmpty() || query.equals("h") || query.equals("ht") || query.equals("htt")
                        || query.equals("http") || query.equals("http:") || query.equals("http:/") || query.equals("https")
                        || query.equals("https:") || query.equals("https:/") || query.equals("w") || query.equals("ww")
                        || query.equals("www");
                if (!isPartialUrl) {
                    String cleanUrl = MainActivity.toSearchQuery(query);
                    // A null result from toSearchQuery, or a lookup still in progress, skips this
                    // keystroke.
                    if (!listeners.pages.suggestionsLoading && cleanUrl != null) {
                        startSuggestions(cleanUrl);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs SuggestionLoader on its own thread; the main-looper handler lets it post the UI update
     * back.
     */
    public final void startSuggestions(String query) {
        listeners.pages.suggestionsLoading = true;
        Handler handler = new Handler(listeners.pages.getMainLooper());
        ArrayList suggestions = new ArrayList();
        SuggestionLoader loader = new SuggestionLoader(this, query, suggestions, handler);
        new Thread(loader).start();
    }

    /**
     * Unlike startSuggestions, this runs without checking suggestionsLoading first.
     */
    public final void startDefaultLoad() {
        listeners.pages.suggestionsLoading = true;
        Handler handler = new Handler(listeners.pages.getMainLooper());
        ArrayList suggestions = new ArrayList();
        SuggestionCollector collector = new SuggestionCollector(this, suggestions, handler);
        new Thread(collector).start();
    }

    @Override
    public void afterTextChanged(Editable sequence) {
    }
}
