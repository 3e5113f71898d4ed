/*
 * Removes one URL from the bookmark list stored in SharedPreferences, then reports back through
 * handler. run() calls removeEntry, which finds the matching indexed slot, shifts the later slots
 * down one and commits the smaller SIZE. When a slot was removed, run() also drops the URL from
 * the activity's newline-separated bookmarkedUrls and sets bookmarkRemoved. The posted step clears
 * bookmarkTaskRunning and, if a removal happened, resets the bookmark button icon.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;

import sites.google.com.insta.photovideo.MainActivity;
import sites.google.com.insta.photovideo.R;

public class BookmarkRemover implements Runnable {

    public final MainActivity activity;
    /**
     * Number of indexed slots to scan; slot i is read from the keys URLi, Namei and addedDatei.
     */
    public final int count;
    public final SharedPreferences preferences;
    public final String url;
    public final SharedPreferences.Editor editor;
    public final Handler handler;

    public BookmarkRemover(MainActivity mainActivity, int count, SharedPreferences preferences, String url, SharedPreferences.Editor editor, Handler handler) {
        this.activity = mainActivity;
        this.count = count;
        this.preferences = preferences;
        this.url = url;
        this.editor = editor;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (removeEntry(this.count, this.preferences, this.url, this.editor)) {
            // Matching the URL together with its trailing newline keeps a longer URL that merely
            // starts with this one from being cut.
            this.activity.bookmarkedUrls = this.activity.bookmarkedUrls.replace(this.url + "\n", "");
            this.activity.bookmarkRemoved = true;
        }

        // The view change and the flag reset run through handler; bookmarkTaskRunning is cleared
        // even when nothing was removed.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BookmarkRemover.this.activity.bookmarkTaskRunning = false;
                try {
                    if (BookmarkRemover.this.activity.bookmarkRemoved) {
                        BookmarkRemover.this.activity.bookmarkButton.setImageResource(R.drawable.ic_bookmark);
                    }
                } catch (Exception ignored) {
                }

            }
        });
    }

    /**
     * Removes the first of count slots whose URL equals url and commits; true when one was
     * removed. Shared with the Pages screen's BookmarkRemoveTask.
     */
    @SuppressLint("ApplySharedPref")
    public static boolean removeEntry(int count, SharedPreferences preferences, String url, SharedPreferences.Editor editor) {
        // Example with count 4 and a match at slot 1: slots 2 and 3 are copied into slots 1 and 2,
        // slot 3's Name and URL keys are removed and SIZE becomes 3.
        for (int i = 0; i < count; i++) {
            try {
                String storedUrl = preferences.getString("URL" + i, "");
                // Empty slots never match and the first match returns, so a duplicate of the URL
                // in a later slot stays in place.
                if (storedUrl != null && !storedUrl.isEmpty() && url.equals(storedUrl)) {
                    // shift the following bookmarks down over the removed one
                    if (i + 1 < count) {
                        for (int next = i + 1; next < count; next++) {
                            try {
                                String nextUrl = preferences.getString("URL" + next, "");
                                String nextName = preferences.getString("Name" + next, "");
                                long nextDate = preferences.getLong("addedDate" + next, -1);
                                editor.putString("Name" + (next - 1), nextName);
                                editor.putString("URL" + (next - 1), nextUrl);
                                editor.putLong("addedDate" + (next - 1), nextDate);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    editor.remove("Name" + (count - 1));
                    editor.remove("URL" + (count - 1));
                    editor.putInt("SIZE", count - 1);
                    // commit writes synchronously, so the stored list is already updated when true
                    // is returned.
                    editor.commit();
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
