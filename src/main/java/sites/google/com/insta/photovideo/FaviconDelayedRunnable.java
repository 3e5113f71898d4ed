/*
 * Follow-up that FaviconSaveRunnable schedules after trying to write a host's icon: when saving
 * was allowed and a shortcut is still being added, it ends shortcut mode and may start a
 * ShortcutSaver thread.
 */
package sites.google.com.insta.photovideo;

import android.os.Handler;

import app.pagetasks.ShortcutSaver;

public class FaviconDelayedRunnable implements Runnable {
    @Override
    public void run() {
        if (shouldSave && saveTask.chromeClient.pageListeners.pages.addingShortcut) {
            Pages pages = saveTask.chromeClient.pageListeners.pages;
            // The flag is cleared first, so a later delayed run from another icon finds it false
            // and does nothing.
            pages.addingShortcut = false;
            Handler handler = new Handler(pages.getMainLooper());
            int size = pages.shortcuts.size();
            // With six or fewer shortcuts the flag is still cleared, but no saver starts.
            if (size > 6) {
                try {
                    ShortcutSaver saver = new ShortcutSaver(
                            pages, size, host, path, handler);
                    new Thread(saver).start();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final FaviconSaveRunnable saveTask;
    public final boolean shouldSave;
    public final String host;
    public final String path;

    public FaviconDelayedRunnable(FaviconSaveRunnable saveTask, boolean shouldSave,
                           String host, String path) {
        this.saveTask = saveTask;
        this.shouldSave = shouldSave;
        this.host = host;
        this.path = path;
    }
}
