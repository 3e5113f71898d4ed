/*
 * Posted on the main-looper handler by UrlSaveTask after an address is saved, it resets the shared
 * savingQuery flag on that thread.
 */
package sites.google.com.insta.photovideo;

public class ClearLoadingFlagAfterSave implements Runnable {
    public final UrlSaveTask task;

    public ClearLoadingFlagAfterSave(UrlSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.listeners.pages.savingQuery = false;
    }
}
