package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;

import sites.google.com.insta.photovideo.BookmarkClickListener;
import sites.google.com.insta.photovideo.Pages;
import sites.google.com.insta.photovideo.R;

/**
 * BookmarkRemover for the Pages screen: removes the bookmark whose stored URL equals url, keeps
 * the slots contiguous and SIZE in step, then sets the button's icon back to ic_bookmark.
 */
public class BookmarkRemoveTask implements Runnable {

    public final BookmarkClickListener click;
    public final int count;
    public final SharedPreferences preferences;
    public final String url;
    public final SharedPreferences.Editor editor;
    public final Handler handler;

    public BookmarkRemoveTask(BookmarkClickListener click, int count, SharedPreferences preferences, String url, SharedPreferences.Editor editor, Handler handler) {
        this.click = click;
        this.count = count;
        this.preferences = preferences;
        this.url = url;
        this.editor = editor;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {
        Pages pages = click.listeners.pages;
        for (int i = 0; i < count; i++) {
            try {
                String string = preferences.getString("URL" + i, "");
                if (string != null && !string.isEmpty() && url.equals(string)) {
                    // shift the following bookmarks down over the removed one
                    for (int i2 = i + 1; i2 < count; i2++) {
                        try {
                            editor.putString("Name" + (i2 - 1), preferences.getString("Name" + i2, ""));
                            editor.putString("URL" + (i2 - 1), preferences.getString("URL" + i2, ""));
                            editor.putLong("addedDate" + (i2 - 1), preferences.getLong("addedDate" + i2, -1));
                        } catch (Exception ignored) {
                        }
                    }
                    editor.remove("Name" + (count - 1));
                    editor.remove("URL" + (count - 1));
                    editor.putInt("SIZE", count - 1);
                    editor.commit();
                    pages.bookmarkList = pages.bookmarkList.replace(url + "\n", "");
                    click.busy = true;
                    break;
                }
            } catch (Exception ignored) {
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (click.busy) {
                        click.iconView.setImageResource(R.drawable.ic_bookmark);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
