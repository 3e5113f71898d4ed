/*
 * Clears the selected flag on the first pageCount pages, urlCount URLs and otherUrlCount other
 * URLs of the full lists, zeroes the matching selected counts, and then posts a UiRefreshTask
 * through the handler. Each count must not exceed its list's size, or get throws. A count of zero
 * skips that list and leaves its selected count unchanged. UiRefreshTask reads the same counts to
 * decide which shown lists to refill.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

public class SelectionResetTask implements Runnable {
        public final Handler handler;
        public final LinkList list;

        public final int pageCount;
        public final int urlCount;
        public final int otherUrlCount;

        @Override
        public void run() {
            if (pageCount > 0) {
                for (int i = 0; i < pageCount; i++) {
                    list.pages.get(i).selected = false;
                }
                list.selectedPageCount = 0;
            }
            if (urlCount > 0) {
                for (int i = 0; i < urlCount; i++) {
                    list.urls.get(i).selected = false;
                }
                list.selectedUrlCount = 0;
            }
            if (otherUrlCount > 0) {
                for (int i = 0; i < otherUrlCount; i++) {
                    list.otherUrls.get(i).selected = false;
                }
                list.selectedOtherUrlCount = 0;
            }
            handler.post(new UiRefreshTask(this));
        }

        public SelectionResetTask(LinkList list, int pageCount, int urlCount, int otherUrlCount, Handler handler) {
            this.list = list;
            this.pageCount = pageCount;
            this.urlCount = urlCount;
            this.otherUrlCount = otherUrlCount;
            this.handler = handler;
        }
}
