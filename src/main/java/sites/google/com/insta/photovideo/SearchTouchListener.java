/*
 * Turns a tap on a tab's address field into URL-editing mode. It acts only on finger-up while the
 * tab is current: it marks the bar as no longer idle and, unless input is locked, enables editing
 * and suggestion mode and shows the search bar. An empty field starts ListLoadTask on a background
 * thread. The touch is never consumed.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SearchTouchListener implements View.OnTouchListener {
    public final Pages.PageListeners listeners;
    public final ListView listView;
    public final RelativeLayout panel;
    public final EditText urlField;
    public final int index;
    public final WebView webView;
    public final LinearLayout searchBar;

    public SearchTouchListener(Pages.PageListeners listeners, ListView listView, RelativeLayout panel, EditText urlField, int index, WebView webView, LinearLayout searchBar) {
        this.listeners = listeners;
        this.listView = listView;
        this.panel = panel;
        this.urlField = urlField;
        this.index = index;
        this.webView = webView;
        this.searchBar = searchBar;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The current tab is identified either by the WebView tag or by its position
        boolean isActiveTab;
        if (listeners.pages.tagIndexed) {
            isActiveTab = ((Integer) webView.getTag()) == listeners.pages.currentPage - 1;
        } else {
            isActiveTab = index + 1 == listeners.pages.currentPage;
        }
        if (isActiveTab && event.getAction() == MotionEvent.ACTION_UP) {
            // Set even when input is locked, as is urlFieldTouched below.
            listeners.pages.urlBarIdle = false;
            if (!listeners.pages.inputLocked) {
                listeners.pages.urlEditing = true;
                listeners.pages.suggestMode = true;
                searchBar.setVisibility(View.VISIBLE);
                urlField.setCursorVisible(true);
                try {
                    String query = urlField.getText().toString();
                    // Only an empty field loads the default list; typed text is handled by
                    // SearchTextWatcher.
                    if (query.length() == 0) {
                        startListLoad();
                    }
                } catch (Exception ignored) {
                }
            }
            listeners.pages.urlFieldTouched = true;
        }
        // Returning false leaves the event to the EditText itself, so focus and cursor placement
        // still happen.
        return false;
    }

    public final void startListLoad() {
        // The flag is set before the thread starts; ListApplyRunnable clears it when done.
        listeners.pages.suggestionsLoading = true;
        Handler handler = new Handler(listeners.pages.getMainLooper());
        ArrayList results = new ArrayList();
        ListLoadTask task = new ListLoadTask(this, results, handler);
        new Thread(task).start();
    }
}
