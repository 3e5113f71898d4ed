/*
 * Clears urlStoring on the main thread once LoadUrlTask has finished storing the address.
 */
package sites.google.com.insta.photovideo;

public class ResetFlagRunnable implements Runnable {
    public final LoadUrlTask task;

    public ResetFlagRunnable(LoadUrlTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.suggestionClick.listeners.pages.urlStoring = false;
    }
}
