/*
 * Posted by SearchKeyListener onto the main looper 100 ms after Enter, it marks a load as
 * requested, empties this page's text buffer and calls Pages.loadPage for page index.
 */
package sites.google.com.insta.photovideo;

public class PageLoadTask implements Runnable {
    public final SearchKeyListener listener;
    public final int index;

    public PageLoadTask(SearchKeyListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        listener.listeners.pages.loadRequested = true;
        try {
            // An index outside pageBuffers throws from set; that is swallowed and the load still
            // goes ahead.
            listener.listeners.pages.pageBuffers.set(index, new StringBuilder());
        } catch (Exception e) {}

        Pages.loadPage(listener.listeners.pages, index, false, listener.suggestionBox, listener.webView,
                listener.homePanel, listener.suggestionIcon);
    }
}
