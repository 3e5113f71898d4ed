package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE).edit();
            int savedIndex = 0;
            for (int i = 6; i < count; i++) {
                PageEntry entry = activity.pages.get(i);
                if (entry.host != null && !entry.host.isEmpty() && (entry.host.contains(homeHost) || homeHost.contains(entry.host))) {
                    entry.path = path;
                }
                editor.putString("Name" + savedIndex, entry.name);
                editor.putString("URL" + savedIndex, entry.url);
                editor.putString("Path" + savedIndex, entry.path);
                editor.putString("Host" + savedIndex, entry.host);
                editor.putString("Cap" + savedIndex, entry.caption);
                savedIndex++;
            }
            editor.putInt("SIZE", savedIndex);
            editor.commit();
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
