/*
 * Restores the list screen after SelectionResetTask has cleared the selections; it is posted
 * through that task's handler. It shows the list container, returns the progress bar to
 * determinate at zero, leaves every selection mode, restores the menu items and hides the
 * select-all checkbox. It then refills each shown list whose count in the task is above zero from
 * its full list, and installs a fresh adapter over the six lists.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

public class UiRefreshTask implements Runnable {
        public final SelectionResetTask task;

        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (task.list.listContainer.getVisibility() == View.GONE){task.list.listContainer.setVisibility(View.VISIBLE);}
            try { ProgressBar pb = task.list.findViewById(R.id.progressBarLoad); pb.setIndeterminate(false); pb.setProgress(0); } catch (Exception ignore) {}
            task.list.pageSelectMode = false;
            task.list.urlSelectMode = false;
            task.list.otherUrlSelectMode = false;

            try {
                if (task.list.mainMenuItem != null) {
                    task.list.mainMenuItem.setVisible(true);
                }
            } catch (Exception ignored) {}
            try {
                if (task.list.optionalMenuItem != null) {
                    // When the hide flag is set the optional item is hidden; otherwise it is shown
                    // but kept in the overflow menu rather than the action bar.
                    if (task.list.hideOptionalMenuItem) {
                        task.list.optionalMenuItem.setVisible(false);
                    } else {
                        task.list.optionalMenuItem.setVisible(true);
                        task.list.optionalMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            } catch (Exception ignored) {}
            try {
                if (task.list.overflowMenuItem != null) {
                    task.list.overflowMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            } catch (Exception ignored) {}
            try {
                if (task.list.selectAllCheckBox != null) {
                    task.list.selectAllCheckBox.setVisibility(View.GONE);
                }

            } catch (Exception ignored) {}

            // The checkbox is hidden again without a null check; if the field is null, the
            // exception is caught.
            try {  task.list.selectAllCheckBox.setVisibility(View.GONE);  } catch (Exception ignored) {}

            // Only lists that the reset touched are refilled; the others keep their current shown
            // contents, such as a filtered view.
            if (task.pageCount > 0) {
                task.list.shownPages.clear();
                task.list.shownPages.addAll(task.list.pages);
            }
            if (task.urlCount > 0) {
                task.list.shownUrls.clear();
                task.list.shownUrls.addAll(task.list.urls);
            }
            if (task.otherUrlCount > 0) {
                task.list.shownOtherUrls.clear();
                task.list.shownOtherUrls.addAll(task.list.otherUrls);
            }
            // The adapter is rebuilt whether or not any list was refilled, and any failure here is
            // dropped.
            try {
                task.list.adapter = task.list.new LinkAdapter(task.list.shownUrls, task.list.shownOtherUrls, task.list.urls, task.list.otherUrls, task.list.shownPages, task.list.pages);
                task.list.listView.setAdapter(task.list.adapter);
                task.list.refreshList();
            } catch (Exception ignore){            }
        }
        public UiRefreshTask(SelectionResetTask task) {
            this.task = task;
        }
}
