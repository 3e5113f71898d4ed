/*
 * Posted to the main looper by SearchSaveTask after a query is saved, it resets the shared
 * savingQuery flag on the main thread.
 */
package sites.google.com.insta.photovideo;

public class ClearLoadingFlag implements Runnable {
    public final SearchSaveTask task;

    public ClearLoadingFlag(SearchSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.listeners.pages.savingQuery = false;
    }
}
