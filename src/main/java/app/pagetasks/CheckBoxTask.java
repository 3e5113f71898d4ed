/*
 * Runs off the UI thread and sets the selected flag of every shortcut from index 6 on to checked.
 * It then posts back to the handler, which clears Pages.checkTaskRunning and redraws the grid so
 * its CheckBoxes show the new flags.
 */
package app.pagetasks;

import android.os.Handler;

import sites.google.com.insta.photovideo.CheckBoxClickListener;
import sites.google.com.insta.photovideo.Pages;

/**
 * Select-all of the grid's edit mode: every user shortcut (index 6 on) takes the box's state, then
 * the grid is refreshed and the box may start another task.
 */
public class CheckBoxTask implements Runnable {

    public final CheckBoxClickListener listener;
    public final boolean checked;
    public final Handler handler;

    public CheckBoxTask(CheckBoxClickListener listener, boolean checked, Handler handler) {
        this.listener = listener;
        this.checked = checked;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Pages pages = listener.listeners.pages;
        try {
            // Entries 0 to 5 are the fixed pages and are never touched. If an error stops the
            // loop, the entries before it keep their new flags.
            for (int i = 6; i < pages.shortcuts.size(); i++) {
                pages.shortcuts.get(i).selected = checked;
            }
        } catch (Exception ignored) {
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the refresh, so a failed notify still lets another select-all
                // task start.
                pages.checkTaskRunning = false;
                try {
                    pages.gridAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
