/*
 * Handles a click on a page's check box by reading the box's new checked state and handing it to a
 * CheckBoxTask on a new thread. The shared checkTaskRunning flag is set here, and no new task is
 * started while it is true.
 */
package sites.google.com.insta.photovideo;

import sites.google.com.insta.photovideo.Pages.PageListeners;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import app.pagetasks.CheckBoxTask;

public class CheckBoxClickListener implements View.OnClickListener {
    public final PageListeners listeners;
    public final CheckBox checkBox;

    public CheckBoxClickListener(PageListeners listeners, CheckBox checkBox) {
        this.listeners = listeners;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The state is read on the click thread before the task starts, so the task gets the value
        // the user just set.
        boolean isChecked = checkBox.isChecked();

        // One task at a time
        if (!listeners.pages.checkTaskRunning) {
            listeners.pages.checkTaskRunning = true;
            // A Handler built with no looper argument binds to the calling click thread's looper,
            // and it is passed to the task.
            Handler handler = new Handler();
            Runnable threadTask = new CheckBoxTask(this, isChecked, handler);
            new Thread(threadTask).start();
        }
    }
}
