/*
 * Runnable that, when its reload task asks for a blank check, reports to the activity whether the
 * current URL looks like a real page.
 */
package sites.google.com.insta.photovideo;

/**
 * Checks for a blank page after a reload.
 */
public class BlankPageCheck implements Runnable {

    public final TabReloadTask task;

    public BlankPageCheck(TabReloadTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        MainActivity activity = task.activity;
        if (task.checkBlank) {
            boolean pageLoaded = true;
            // An empty URL or about:blank counts as not loaded; any other URL counts as loaded.
            if (activity.currentUrl.isEmpty() ||
                activity.currentUrl.equals("about:blank")) {
                pageLoaded = false;
            }
            activity.setPageLoaded(pageLoaded);
        }
    }
}
