/*
 * Worker-thread step started by NavButtonClickListener when WebView has no forward history. It
 * pops one URL from this page's saved forward list into targetUrl, writes the shortened list back,
 * and checks http or file URLs against the block list. A PageLoadResultRunnable is always posted
 * afterwards, even after an exception.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.os.Handler;

public class PageLoadRunnable implements Runnable {
    public final NavButtonClickListener listener;
    public final int index;
    public final Handler handler;

    public PageLoadRunnable(NavButtonClickListener listener, int index, Handler handler) {
        this.listener = listener;
        this.index = index;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {
        try {
            // forwardStack is set before the pop and copied back after, so whatever
            // Pages.popForwardUrl leaves in it becomes the page's saved list.
            listener.pageListeners.pages.forwardStack = listener.pageListeners.pages.savedForwardUrls
                    .get(index);
            listener.pageListeners.pages.targetUrl = "";
            // The text is trimmed first, so "a\n" pops nothing while "a\nb" pops.
            if (listener.pageListeners.pages.forwardStack.trim().contains("\n")) {
                listener.pageListeners.pages.targetUrl = Pages
                        .popForwardUrl(listener.pageListeners.pages);
                listener.pageListeners.pages.savedForwardUrls.set(index,
                        listener.pageListeners.pages.forwardStack);
                if (listener.pageListeners.pages.targetUrl.startsWith("http")
                        || listener.pageListeners.pages.targetUrl.startsWith("file://")) {
                    listener.pageListeners.pages.targetBlocked = listener.pageListeners.pages
                            .isBlocked(listener.pageListeners.pages.targetUrl);
                }
            }
        } catch (Exception ignored) {
        }

        handler.post(new PageLoadResultRunnable(this));
    }
}
