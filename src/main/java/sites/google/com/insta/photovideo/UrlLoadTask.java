/*
 * Runs on the main looper after Enter in the address box. It marks a load as requested, empties
 * the page's buffer and adjusts the address by mode, writing any change back into the box. It then
 * opens the address with Pages.openUrl and loads the page through Pages.loadPage.
 */
package sites.google.com.insta.photovideo;

public class UrlLoadTask implements Runnable {
    public final UrlKeyListener listener;
    public final int index;
    public final String query;

    public UrlLoadTask(UrlKeyListener listener, int index, String query) {
        this.listener = listener;
        this.index = index;
        this.query = query;
    }

    @Override
    public void run() {
        listener.listeners.pages.loadRequested = true;
        try {
            listener.listeners.pages.pageBuffers.set(index, new StringBuilder());
        } catch (Exception e) {}

        String finalUrl = query;
        try {
            if (listener.listeners.pages.urlRewriteMode) {
                if (finalUrl.startsWith("https://www.")) {
                    finalUrl = query.replace("https://www.", "https://m.");
                    listener.urlBox.setText(finalUrl);
                }
            } else {
                if (finalUrl.contains("?app=desktop")) {
                    finalUrl = finalUrl.replace("?app=desktop", "");
                    listener.urlBox.setText(finalUrl);
                }
            }
        } catch (Exception e) {}

        Pages.openUrl(listener.listeners.pages, finalUrl);
        Pages.loadPage(listener.listeners.pages, index, false, listener.urlBox, listener.webView,
                listener.homePanel, listener.icon);
    }
}
