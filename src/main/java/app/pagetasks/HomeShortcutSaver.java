/*
 * Adds a home-screen shortcut for path under name, then refreshes the grid through handler. It
 * first looks for an icon file from an existing shortcut on a matching host. It then fills the
 * last, blank entry of pages.shortcuts and appends a new blank one, and writes the same data to
 * the URLHOMESHORTCUT preferences with a fresh blank slot at the end. Finally it resets
 * pages.tabStates and appends path to shortcutUrls. Any exception in this sequence skips the
 * remaining steps, and the UI refresh is posted regardless.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

import sites.google.com.insta.photovideo.MainActivity;
import sites.google.com.insta.photovideo.Pages;

public class HomeShortcutSaver implements Runnable {

    public final Pages pages;
    public final String name;
    public final String path;
    public final Handler handler;

    public HomeShortcutSaver(Pages pages, String name, String path, Handler handler) {
        this.pages = pages;
        this.name = name;
        this.path = path;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {

        try {
            SharedPreferences prefs = pages.getSharedPreferences("URLHOMESHORTCUT", Context.MODE_PRIVATE);
            int size = prefs.getInt("SIZE", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // Spaces are removed after trimming, so "My Page" is stored as "MyPage".
            String shortcutName = name.trim().replace(" ", "");

            int count = pages.shortcuts.size();

            String host = Uri.parse(path).getHost();
            String iconPath;
            if (host != null) {
                host = MainActivity.normalizeHost(host);
            }
            if (host != null && !host.isEmpty() && count > 0) {
                // reuse the icon of an existing shortcut on the same host
                iconPath = "";
                // Entries are scanned from index 6 onward, and the first host match ends the
                // search even when its icon file turns out to be unusable.
                for (int i = 6; i < count; i++) {
                    String entryHost = MainActivity.normalizeHost(Uri.parse(pages.shortcuts.get(i).url).getHost());
                    // Hosts match when either one contains the other, so a host and its subdomain
                    // share an icon.
                    if (entryHost == null || entryHost.isEmpty() || (!entryHost.contains(host) && !host.contains(entryHost))) {
                        continue;
                    }

                    iconPath = pages.shortcuts.get(i).path;
                    File f = new File(iconPath);
                    // A missing file or a directory empties iconPath, which later selects the
                    // host-named picture path instead.
                    if (!f.exists() || f.isDirectory()) {
                        iconPath = "";
                    }
                    break;
                }
            } else {
                host = "";
                iconPath = "";
            }


            // Fallback icon file, named after the normalized host, inside the app's files
            // directory.
            String picturePath = pages.getFilesDir() + "/" + host + ".jpg";
            if (iconPath.isEmpty()) {
                iconPath = picturePath;
                // With no reusable icon, the page URL is recorded as the icon source and
                // iconMissing is set, unless an earlier one is still marked missing; a reused icon
                // clears both.
                if (!pages.iconMissing) {
                    pages.iconSourceUrl = path;
                    pages.iconMissing = true;
                }
            } else {
                pages.iconSourceUrl = "";
                pages.iconMissing = false;
            }
            String caption = MainActivity.getCaptionForHost(host);

            // The last element of pages.shortcuts is a blank placeholder. It is filled here and a
            // new blank one is appended, so the list keeps one trailing empty entry. An empty list
            // makes get(-1) throw, and the catch then skips every later step.
            int slot = count - 1;
            pages.shortcuts.get(slot).name = shortcutName;
            pages.shortcuts.get(slot).url = path;
            pages.shortcuts.get(slot).path = iconPath;
            pages.shortcuts.get(slot).host = host;
            pages.shortcuts.get(slot).caption = caption;
            pages.shortcuts.add(new PageEntry("", "", "", "", "", false));


            // Stored slots mirror the list. Slot size-1 is the stored placeholder and is
            // overwritten, slot size is written blank as the new placeholder, and SIZE grows by
            // one. With SIZE 3, the shortcut goes to slot 2, slot 3 is blanked and SIZE becomes 4.
            slot = size - 1;

            editor.putString("Name" + slot, shortcutName);
            editor.putString("URL" + slot, path);
            editor.putString("Path" + slot, iconPath);
            editor.putString("Cap" + slot, caption);
            editor.putString("Host" + slot, host);


            editor.putString("Name" + size, "");
            editor.putString("URL" + size, "");
            editor.putString("Path" + size, "");
            editor.putString("Cap" + size, "");
            editor.putString("Host" + size, "");
            size++;

            editor.putInt("SIZE", size);
            editor.putBoolean("requiredreload", true);
            editor.commit();


            pages.tabStates.clear();
            // tabStates gets one flag per tab: false for the current tab (currentPage counts from
            // 1) and true for the rest.
            for (int i = 0; i < pages.tabCount; i++) {
                try {
                    int currentTab = pages.currentPage - 1;
                    if (i == currentTab) {
                        pages.tabStates.add(false);
                    } else {
                        pages.tabStates.add(true);
                    }
                } catch (Exception ignored) {
                }
            }


            pages.shortcutUrls = pages.shortcutUrls + path + "\n";


        } catch (Exception ignored) {
        }

        // Posted even after a failure, so the grid is refreshed from whatever state the list
        // reached.
        this.handler.post(new Runnable() {
            @Override
            public void run() {

                MainActivity.refreshShortcuts(pages, "");

                try {
                    if (pages.gridAdapter != null)
                        pages.gridAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {

                }

            }
        });

    }
}
