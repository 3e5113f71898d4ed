/*
 * Posted by StopLoadTask, it tells the activity that loading stopped and clears stopPending. It
 * then either loads the tab at tabIndex or sets the page-loaded state from the visible flag.
 */
package sites.google.com.insta.photovideo;

/**
 * Runs after loading is stopped.
 */
public class StopLoadFinisher implements Runnable {

    public final StopLoadTask task;

    public StopLoadFinisher(StopLoadTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        task.activity.onStopped();
        task.activity.stopPending = false;

        if (task.loadTab) {
            task.activity.loadPage(task.tabIndex, task.visible);
        } else {
            task.activity.setPageLoaded(task.visible);
        }
    }
}
