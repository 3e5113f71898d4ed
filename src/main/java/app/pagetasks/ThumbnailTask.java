/*
 * Runs on a worker thread. It gives the new path to every user entry whose host overlaps the given
 * host, then saves through MainActivity.saveShortcuts with count. Finally it posts a redraw of
 * pagesAdapter to the handler. A failure skips the save, but the redraw is still posted.
 */
package app.pagetasks;

import android.os.Handler;

import sites.google.com.insta.photovideo.MainActivity;

/**
 * MainActivity's twin of ShortcutSaver: gives the new icon path to the stored shortcuts whose
 * host matches, writes entries 6..count-1 to URLHOMESHORTCUT from key 0 (entries 0..5 are the
 * fixed ones), then refreshes the grid.
 */
public class ThumbnailTask implements Runnable {
    private final MainActivity activity;
    private final int count;
    private final String homeHost;
    private final String path;
    private final Handler handler;

    public ThumbnailTask(MainActivity activity, int size, String host, String path, Handler handler) {
        this.activity = activity;
        this.count = size;
        this.homeHost = host;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            for (int i = 6; i < count; i++) {
                PageEntry entry = activity.pages.get(i);
                // The match is a substring test in either direction, so stored host "b.com" and
                // homeHost "a.b.com" match. An empty or null stored host never matches.
                if (entry.host != null && !entry.host.isEmpty() && (entry.host.contains(homeHost) || homeHost.contains(entry.host))) {
                    entry.path = path;
                }
            }
            MainActivity.saveShortcuts(activity, activity.pages, count);
        } catch (Exception ignored) {
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.pagesAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
