/*
 * Posted by PageLoadRunnable to the main-looper handler, it acts on the targetUrl and
 * targetBlocked values that runnable left on pages. A blocked http or file URL shows the block
 * icon and error; any other such URL is shown in the address bar and opened. forwardLoading is
 * cleared last, outside the try, so the next forward click can start a new load even if this one
 * failed.
 */
package sites.google.com.insta.photovideo;

public class PageLoadResultRunnable implements Runnable {
    @Override
    public void run() {
        try {
            // An empty targetUrl, left when there was nothing to pop, matches neither prefix and
            // opens nothing.
            if (loader.listener.pageListeners.pages.targetUrl.startsWith("http") ||
                    loader.listener.pageListeners.pages.targetUrl.startsWith("file://")) {
                if (loader.listener.pageListeners.pages.targetBlocked) {
                    try {
                        loader.listener.faviconView.setImageResource(R.drawable.ic_block);
                    } catch (Exception ignored) {
                    }
                    MainActivity.showError(loader.listener.pageListeners.pages, 2, 5,
                            "net::URL_BLOCKED",
                            loader.listener.pageListeners.pages.errorAnchor);
                } else {
                    loader.listener.pageListeners.pages.showUrl(loader.listener.pageListeners.pages.targetUrl,
                            loader.listener.urlField);
                    loader.listener.pageListeners.pages.openUrl(
                            loader.listener.webView,
                            loader.listener.pageListeners.pages.targetUrl,
                            loader.listener.faviconView);

                }
            }
        } catch (Exception ignored) {
        }

        loader.listener.pageListeners.pages.forwardLoading = false;
    }

    public final PageLoadRunnable loader;

    public PageLoadResultRunnable(PageLoadRunnable loader) {
        this.loader = loader;
    }
}
