/*
 * Runs on a worker thread and asks BookmarkRemover.removeEntry to drop the entry. Only when that
 * call reports a removal does it strip the address from Pages.bookmarkList and set click.busy. The
 * icon change is posted through handler, so it runs on the handler's thread and only while busy is
 * set.
 */
package app.pagetasks;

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

    @Override
    public void run() {
        Pages pages = click.listeners.pages;
        if (BookmarkRemover.removeEntry(count, preferences, url, editor)) {
            // Every occurrence of url followed by a newline is removed, so the in-memory list
            // stops reporting the address as bookmarked.
            pages.bookmarkList = pages.bookmarkList.replace(url + "\n", "");
            click.busy = true;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // busy decides whether the icon changes. If the view is gone by the time this
                    // runs, the exception is absorbed.
                    if (click.busy) {
                        click.iconView.setImageResource(R.drawable.ic_bookmark);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
