/*
 * Runs on the handler's thread after pruning to leave selection mode: it clears selectedPosition,
 * unchecks and hides the checkbox, shows the button and refreshes the grid.
 */
package sites.google.com.insta.photovideo;

import android.view.View;

public class ResetRowTask implements Runnable {
    public final PruneHistoryTask task;

    public ResetRowTask(PruneHistoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.selectedPosition = -1;
        try {
            task.box.setChecked(false);
            task.box.setVisibility(View.GONE);
            task.button.setVisibility(View.VISIBLE);
            task.owner.gridAdapter.notifyDataSetChanged();
        } catch (Exception e1) {
        }
    }
}
