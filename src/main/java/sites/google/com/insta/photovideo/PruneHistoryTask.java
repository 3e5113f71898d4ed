/*
 * Removes the selected shortcuts from the owner's list and from its newline-joined URL string, and
 * deletes their cached image files when no remaining URL mentions their host. It then rewrites the
 * shortcut preferences and the tab flags. run() changes only data and storage; the widget reset is
 * handed to ResetRowTask through the handler.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ImageButton;

import app.pagetasks.PageEntry;

import java.io.File;

public class PruneHistoryTask implements Runnable {
    public final int count;

    public final ImageButton button;

    public final CheckBox box;

    public final Pages owner;

    public final Handler handler;

    public PruneHistoryTask(Pages owner, int count, Handler handler, CheckBox box, ImageButton button) {
        this.owner = owner;
        this.count = count;
        this.handler = handler;
        this.box = box;
        this.button = button;
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void run() {
        // The first six entries are fixed and never removed.
        for (int i = count - 2; i >= 6; i--) {
            // A failure on one entry is swallowed, so the loop goes on with the next index.
            try {
                PageEntry pg = owner.shortcuts.get(i);
                if (pg.selected) {
                    String urlLine = pg.url;
                    // The trailing newline makes the match cover a whole line, and replace drops
                    // every occurrence of that line.
                    urlLine += "\n";
                    if (!urlLine.trim().isEmpty() && owner.shortcutUrls.contains(urlLine)) {

                        owner.shortcutUrls = owner.shortcutUrls.replace(urlLine, "");
                        owner.shortcuts.remove(i);
                        String host = pg.host;
                        // When an entry has no stored host, the host parsed from its URL is used
                        // instead and then normalized.
                        if (host == null) {
                            Uri uri = Uri.parse(urlLine);
                            host = uri.getHost();
                            if (host != null && !host.isEmpty()) {
                                host = MainActivity.normalizeHost(host);
                            }
                        }

                        // Delete the cached file only when no other saved URL still uses this host.
                        if (host != null && !host.isEmpty()) {
                            if (!owner.shortcutUrls.contains(host)) {
                                File img = new File(pg.path);
                                if (img.exists() && !img.isDirectory()) {
                                    //noinspection ResultOfMethodCallIgnored
                                    img.delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception exception) {
            }
        }
        {

            int sz = owner.shortcuts.size();
            SharedPreferences spf = owner.getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            // Wiping every key first drops the records of removed shortcuts; requiredreload is
            // then written and committed on its own.
            editor.clear();
            editor.commit();
            editor.putBoolean("requiredreload", true);
            editor.commit();
            if (sz > 6) {
                String name, url, path, caption, host;
                int idx = 0;
                // Only entries from index 6 up are saved, renumbered from 0: with sz 9, entries 6,
                // 7 and 8 become Name0, Name1 and Name2, and SIZE is 3. With sz 6 or less, SIZE is
                // not written.
                for (int i = 6; i < sz; i++) {
                    PageEntry pg = owner.shortcuts.get(i);
                    name = pg.name;
                    url = pg.url;
                    path = pg.path;
                    caption = pg.caption;
                    host = pg.host;
                    editor.putString("Host" + idx, host);
                    editor.putString("Cap" + idx, caption);
                    editor.putString("Name" + idx, name);
                    editor.putString("URL" + idx, url);
                    editor.putString("Path" + idx, path);
                    idx++;
                }
                editor.putInt("SIZE", idx);
                editor.commit();
            }
        }
        {
            // The flags are rebuilt from scratch, one per tab.
            owner.tabStates.clear();
            for (int i = 0; i < owner.tabCount; i++) {
                try {
                    // Every flag is true except at index currentPage - 1; currentPage 3 clears
                    // index 2.
                    owner.tabStates.add(i != (owner.currentPage - 1));
                } catch (Exception e) {
                }
            }
            // The view updates are posted, so they run on the handler's thread after the
            // preferences are saved.
            Runnable reset = new ResetRowTask(this);
            handler.post(reset);
        }
    }
}
