/*
 * Persists the user shortcuts held in pages.shortcuts to preferences while filling in their path
 * and caption, then on the handler's thread tells the grid adapter its data changed. Shortcuts
 * whose host matches homeHost get the new path in both the saved value and the in-memory entry.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.widget.ArrayAdapter;

import sites.google.com.insta.photovideo.MainActivity;
import sites.google.com.insta.photovideo.Pages;

/**
 * Writes the shortcuts from index 6 up to count to URLHOMESHORTCUT as numbered keys plus SIZE, then refreshes
 * the adapter.
 */
public class ShortcutSaver implements Runnable {
    private final Pages pages;
    /**
     * Exclusive end index into pages.shortcuts; a value of 6 or less writes SIZE 0 and no entries.
     */
    private final int count;
    private final String homeHost;
    private final String path;
    private final Handler handler;

    public ShortcutSaver(Pages pagesContext, int size, String host, String p, Handler handler) {
        this.pages = pagesContext;
        this.count = size;
        this.homeHost = host;
        this.path = p;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {
        try {
            SharedPreferences.Editor editor = pages.getSharedPreferences("URLHOMESHORTCUT", Context.
                    MODE_PRIVATE).edit();
            int savedIndex = 0;

            // Any exception, such as count past the list's end, skips the commit, so nothing from
            // this run is stored, though the adapter is still notified.
            for (int i = 6; i < count; i++) {
                PageEntry entry = pages.shortcuts.get(i);
                String name = entry.name;
                String urlA = entry.url;
                String pathA = entry.path;
                String hostA = entry.host;
                String captionA = entry.caption;
                if (urlA != null && !urlA.isEmpty()) {
                    // A missing host is taken from the URL and then normalized; an empty URL
                    // forces an empty host, which later skips the caption lookup.
                    if (hostA == null) {
                        hostA = Uri.parse(urlA).getHost();
                    }
                    if (hostA != null && !hostA.isEmpty()) {
                        hostA = MainActivity.normalizeHost(hostA);
                        // Shortcuts after the first two that match the home host get the new path
                        if ((hostA.contains(homeHost) || homeHost.contains(hostA)) && i >= 2) {
                            pathA = pages.shortcuts.get(i).path = path;
                        }
                    }
                } else {
                    hostA = "";
                }

                // Only an empty caption is filled in; a null caption is saved as null.
                if (captionA != null && captionA.isEmpty() && hostA != null && !hostA.isEmpty()) {
                    captionA = MainActivity.getCaptionForHost(hostA);
                }

                // The store holds the entries from index 6, so keys run from Name0 to Name(count-7).
                editor.putString("Name" + savedIndex, name);
                editor.putString("URL" + savedIndex, urlA);
                editor.putString("Path" + savedIndex, pathA);
                editor.putString("Host" + savedIndex, hostA);
                editor.putString("Cap" + savedIndex, captionA);

                savedIndex++;
            }

            // Keys from earlier saves above the new SIZE are not removed.
            editor.putInt("SIZE", savedIndex);
            editor.commit();
        } catch (Exception ignored) {
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayAdapter<?> adapter = pages.gridAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
