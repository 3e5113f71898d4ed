package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

import sites.google.com.insta.photovideo.MainActivity;
import sites.google.com.insta.photovideo.Pages;

/**
 * Appends a home shortcut for path to the in-memory list and the URLHOMESHORTCUT store. Both keep
 * an empty placeholder as their last entry, which is filled here before a new blank entry is added
 * after it.
 */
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
            int SIZE = prefs.getInt("SIZE", 0);
            SharedPreferences.Editor urlshortcutflPrefs = prefs.edit();
            // All spaces are removed from the name, not just trimmed from the ends.
            String MyN = name.trim().replace(" ", "");

            int IconIN = pages.shortcuts.size();

            String fv = Uri.parse(path).getHost();
            String MyH;
            if (fv != null) {
                fv = MainActivity.normalizeHost(fv);
            }
            if (fv != null && !fv.isEmpty() && IconIN > 0) {
                // reuse the icon of an existing shortcut on the same host
                MyH = "";
                // Entries before index 6 are not searched. Two hosts match when either one
                // contains the other.
                for (int ij = 6; ij < IconIN; ij++) {
                    String hostp = MainActivity.normalizeHost(Uri.parse(pages.shortcuts.get(ij).url).getHost());
                    if (hostp == null || hostp.isEmpty() || (!hostp.contains(fv) && !fv.contains(hostp))) {
                        continue;
                    }

                    MyH = pages.shortcuts.get(ij).path;
                    File f = new File(MyH);
                    // A stored icon is reused only if its file still exists as a regular file.
                    if (!f.exists() || f.isDirectory()) {
                        MyH = "";
                    }
                    break;
                }
            } else {
                fv = "";
                MyH = "";
            }


            // The fallback icon is named after the host in the app's files directory; with no
            // host, the name is just ".jpg".
            String picturePath = pages.getFilesDir() + "/" + fv + ".jpg";
            if (MyH.isEmpty()) {
                MyH = picturePath;
                // Only the first missing icon records its source URL, until the flag is cleared.
                if (!pages.iconMissing) {
                    pages.iconSourceUrl = path;
                    pages.iconMissing = true;
                }
            } else {
                pages.iconSourceUrl = "";
                pages.iconMissing = false;
            }
            String Cap = MainActivity.getCaptionForHost(fv);

            // Fills the trailing placeholder. With an empty list, get(-1) throws and the catch
            // skips the save.
            int LIS = IconIN - 1;
            pages.shortcuts.get(LIS).name = MyN;
            pages.shortcuts.get(LIS).url = path;
            pages.shortcuts.get(LIS).path = MyH;
            pages.shortcuts.get(LIS).host = fv;
            pages.shortcuts.get(LIS).caption = Cap;
            pages.shortcuts.add(new PageEntry("", "", "", "", "", false));


            // Stored slots mirror the list: with SIZE 3, slot 2 is filled, slot 3 is blanked, and
            // SIZE becomes 4.
            LIS = SIZE - 1;

            urlshortcutflPrefs.putString("Name" + LIS, MyN);
            urlshortcutflPrefs.putString("URL" + LIS, path);
            urlshortcutflPrefs.putString("Path" + LIS, MyH);
            urlshortcutflPrefs.putString("Cap" + LIS, Cap);
            urlshortcutflPrefs.putString("Host" + LIS, fv);


            urlshortcutflPrefs.putString("Name" + SIZE, "");
            urlshortcutflPrefs.putString("URL" + SIZE, "");
            urlshortcutflPrefs.putString("Path" + SIZE, "");
            urlshortcutflPrefs.putString("Cap" + SIZE, "");
            urlshortcutflPrefs.putString("Host" + SIZE, "");
            SIZE++;

            urlshortcutflPrefs.putInt("SIZE", SIZE);
            // Marks the stored list for reload.
            urlshortcutflPrefs.putBoolean("requiredreload", true);
            urlshortcutflPrefs.commit();


            pages.tabStates.clear();
            // tabStates gets one flag per tab: false for the current tab (currentPage counts from
            // 1) and true for the rest.
            for (int ik = 0; ik < pages.tabCount; ik++) {
                try {
                    int currentTab = pages.currentPage - 1;
                    if (ik == currentTab) {
                        pages.tabStates.add(false);
                    } else {
                        pages.tabStates.add(true);
                    }
                } catch (Exception ignored) {
                }
            }


            // One URL per line.
            pages.shortcutUrls = pages.shortcutUrls + path + "\n";


        } catch (Exception ignored) {
        }

        // Posted even when saving failed, so the list is refreshed either way.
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
