/*
 * Handles a tap on a suggestion row in the current tab. It picks the address from the row's tvtmp
 * text when that starts with "http", otherwise from tvUrl. Opening is split in two:
 * NavigateRunnable is queued on the main thread for the UI steps, and LoadUrlTask runs at once on
 * a new thread to store the address. The fields give both tasks the views they need.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuggestionClickListener implements AdapterView.OnItemClickListener {
    public final Pages.PageListeners listeners;
    public final int index;
    public final WebView webView;
    public final LinearLayout suggestionBox;
    public final EditText urlField;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public final ImageView leftIcon;
    public final RelativeLayout clearPanel;
    public final RelativeLayout hintPanel;
    public final ImageView hintIcon;

    public SuggestionClickListener(Pages.PageListeners listeners, int index, WebView webView, LinearLayout suggestionBox,
                             EditText urlField, RelativeLayout leftPanel, RelativeLayout rightPanel,
                             ImageView leftIcon, RelativeLayout clearPanel,
                             RelativeLayout hintPanel, ImageView hintIcon) {
        this.listeners = listeners;
        this.index = index;
        this.webView = webView;
        this.suggestionBox = suggestionBox;
        this.urlField = urlField;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.leftIcon = leftIcon;
        this.clearPanel = clearPanel;
        this.hintPanel = hintPanel;
        this.hintIcon = hintIcon;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The current tab is identified either by the WebView tag or by its position
        int tab = index;
        boolean isActiveTab;
        if (listeners.pages.tagIndexed) {
            // tab takes the tag value, so the index handed to loadUrl matches the one used by the
            // active-tab test.
            tab = (Integer) webView.getTag();
            isActiveTab = tab == listeners.pages.currentPage - 1;
        } else {
            isActiveTab = index + 1 == listeners.pages.currentPage;
        }
        if (isActiveTab) {
            try {
                TextView nameView = itemView.findViewById(R.id.tvUrl);
                TextView tmpView = itemView.findViewById(R.id.tvtmp);
                // Rows without both text views are ignored.
                if (nameView != null && tmpView != null) {
                    String tmp = tmpView.getText().toString();
                    String url = (tmp != null && tmp.startsWith("http")) ? tmp : nameView.getText().toString();
                    if (!url.isEmpty()) {
                        loadUrl(tab, url);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void loadUrl(int index, String url) {
        Handler handler = new Handler(listeners.pages.getMainLooper());
        // Queued for after onItemClick returns; the storing thread started below may run before or
        // after it.
        handler.post(new NavigateRunnable(this, url, index));
        LoadUrlTask task = new LoadUrlTask(this, url, handler);
        new Thread(task).start();
    }
}
