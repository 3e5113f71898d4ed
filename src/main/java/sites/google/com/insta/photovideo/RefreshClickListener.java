/*
 * Starts a deletion from a click and later rebuilds the list display. onClick checks that
 * something can be deleted, switches the progress bars to busy, records how many URLs, other URLs
 * and pages are shown, and starts a ReloadTask on a new thread with a handler on the main looper.
 * When that task ends, its FinishTask calls resetAndReload. resetAndReload leaves every selection
 * mode and compares the recorded counts with the new full-list sizes. It rebuilds the adapter only
 * if a count differs, then starts a ProgressPollTask.
 */
package sites.google.com.insta.photovideo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import app.pagetasks.ProgressPollTask;

public class RefreshClickListener implements View.OnClickListener {
        public final LinkList list;
        public final String url;
        /**
         * Index of the clicked entry in the shown list; ReloadTask maps it through urlPositions or
         * otherUrlPositions to a full-list index.
         */
        public final int position;

        public RefreshClickListener(LinkList list, String url, int position) {
            this.list = list;
            this.url = url;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Because && binds tighter than ||, this is four alternatives: delete-all with other
            // URLs shown, or shown URLs, shown other URLs, or more than two shown pages, each with
            // its matching selected-count condition.
            if ((list.deleteAllOtherUrls && list.shownOtherUrls.size() > 0) || list.shownUrls.size() > 0 && list.selectedUrlCount >= 0 || list.shownOtherUrls.size() > 0 && list.selectedOtherUrlCount >= 0 || list.shownPages.size() > 2 && list.selectedPageCount > 0) {
                try {
                    ProgressBar pb = list.findViewById(R.id.progressBarLoad);
                    pb.setIndeterminate(true);
                    pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFC107"), android.graphics.PorterDuff.Mode.OVERLAY);
                    pb.setProgress(50);
                } catch (Exception ignore){ }
                try {
                    ProgressBar pb1 = list.findViewById(R.id.progressCircular); pb1.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {}
                // The counts come from the shown lists, while resetAndReload compares them with
                // the full-list sizes.
                list.urlCountBefore = list.shownUrls.size();
                list.otherUrlCountBefore = list.shownOtherUrls.size();
                list.pageCountBefore = list.shownPages.size();
                // The handler is bound to the main looper, so the FinishTask that ReloadTask posts
                // runs on the UI thread.
                Handler handler = new Handler(list.getMainLooper());
                new Thread(new ReloadTask(this, handler)).start();
            }
        }
    public static void resetAndReload(RefreshClickListener cur) {
        cur.list.editMode = false;
        cur.list.selectedUrlCount = 0;
        cur.list.selectedOtherUrlCount = 0;
        cur.list.selectedPageCount = 0;
        MainActivity.setStatusText(cur.list, "");

        cur.list.listReloaded = true;
        cur.list.selectionBar.setVisibility(View.GONE);
        cur.list.selectionActions.setVisibility(View.GONE);
        cur.list.urlSelectMode = false;
        cur.list.otherUrlSelectMode = false;
        cur.list.pageSelectMode = false;
        cur.list.selectAllMode = false;

        try { if (cur.list.selectAllCheckBox != null) { cur.list.selectAllCheckBox.setVisibility(View.GONE); } } catch (Exception ignored) { }

        cur.list.urlCountAfter = cur.list.urls.size();
        cur.list.otherUrlCountAfter = cur.list.otherUrls.size();
        cur.list.pageCountAfter = cur.list.pages.size();

        // Before counts are shown sizes and after counts are full sizes. For example, 4 of 10 URLs
        // shown before and 10 left after count as changed, so shownUrls is refilled with all 10.
        boolean urlCountChanged = cur.list.urlCountAfter != cur.list.urlCountBefore;
        boolean otherUrlCountChanged = cur.list.otherUrlCountAfter != cur.list.otherUrlCountBefore;
        boolean pageCountChanged = cur.list.pageCountAfter != cur.list.pageCountBefore;
        if (urlCountChanged) {
            try {
                cur.list.shownUrls.clear();
                cur.list.shownUrls.addAll(cur.list.urls);
            } catch (Exception ignore){ }
        }
        if (otherUrlCountChanged) {
            try {
                cur.list.shownOtherUrls.clear();
                cur.list.shownOtherUrls.addAll(cur.list.otherUrls);
            } catch (Exception ignore){ }
        }
        if (pageCountChanged) {
            try {
                cur.list.shownPages.clear();
                cur.list.shownPages.addAll(cur.list.pages);
            } catch (Exception ignore){ }
        }

        // The adapter is rebuilt over the six lists only when at least one count differs.
        if (otherUrlCountChanged || pageCountChanged || urlCountChanged) {
            cur.list.adapter = cur.list.new LinkAdapter(cur.list.shownUrls, cur.list.shownOtherUrls, cur.list.urls, cur.list.otherUrls, cur.list.shownPages, cur.list.pages);
            cur.list.listView.setAdapter(cur.list.adapter);
            cur.list.refreshList();
        }

        try {
            ProgressBar pb = cur.list.findViewById(R.id.progressBarLoad);
            Handler handler = new Handler(cur.list.getMainLooper());
            // Polling starts after 100 ms; if this setup throws, the catch clears deleteRunning so
            // the flag is not left set.
            handler.postDelayed(new ProgressPollTask(cur, pb, handler), 100L);
        } catch (Exception ignored) {
            cur.list.deleteRunning = false;
        }
    }
}
