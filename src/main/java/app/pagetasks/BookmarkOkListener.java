/*
 * Reads the title, then runs each checked action in turn. The bookmark box appends an entry to
 * URLLIST and to the in-memory bookmarkList. The speed dial box starts HomeShortcutSaver on a
 * worker thread. The remove box marks this address's shortcuts and starts PruneHistoryTask. Both
 * workers get a Handler on the main looper for their UI work. The keyboard is hidden and the
 * dialog dismissed at once, without waiting for the workers.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import sites.google.com.insta.photovideo.Pages;
import sites.google.com.insta.photovideo.PruneHistoryTask;
import sites.google.com.insta.photovideo.R;

/**
 * OK of the bookmark dialog: adds the bookmark, adds the home shortcut or removes it, as the boxes
 * say, then dismisses the dialog.
 */
public class BookmarkOkListener implements View.OnClickListener {

    public final Pages pages;
    public final EditText titleField;
    public final String url;
    public final CheckBox bookmarkBox;
    public final CheckBox removeBox;
    public final CheckBox speedDialBox;
    public final ImageView icon;

    public BookmarkOkListener(Pages pages, EditText titleField, String url, CheckBox bookmarkBox, CheckBox removeBox, CheckBox speedDialBox, ImageView icon) {
        this.pages = pages;
        this.titleField = titleField;
        this.url = url;
        this.bookmarkBox = bookmarkBox;
        this.removeBox = removeBox;
        this.speedDialBox = speedDialBox;
        this.icon = icon;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onClick(View v) {
        // A blank or whitespace-only title is replaced by the address itself, so the stored Name
        // is never empty.
        String title = titleField.getText().toString().trim();
        if (title.isEmpty()) {
            title = url;
        }
        if (bookmarkBox.isChecked()) {
            // Appended after the last stored bookmark: with SIZE 2 it takes slot 2 and SIZE is 3.
            SharedPreferences prefs = pages.getSharedPreferences("URLLIST", Context.MODE_PRIVATE);
            int size = prefs.getInt("SIZE", 0);
            // commit writes synchronously, so the new slot and the new SIZE are on disk when this
            // line returns.
            prefs.edit().putString("Name" + size, title).putString("URL" + size, url)
                    .putLong("addedDate" + size, System.currentTimeMillis()).putInt("SIZE", size + 1).commit();
            // Keeps the newline-separated list in step with the store, so a later test for url
            // followed by "\n" finds the new bookmark.
            pages.bookmarkList = pages.bookmarkList + url + "\n";
            try {
                icon.setImageResource(R.drawable.ic_bookmarked);
            } catch (Exception ignored) {
            }
        }
        // Created here on the UI thread and handed to the workers below, which post their results
        // back to the main looper through it.
        Handler handler = new Handler(pages.getMainLooper());
        if (speedDialBox.isChecked()) {
            new Thread(new HomeShortcutSaver(pages, title, url, handler)).start();
        }
        // The boxes are independent, so one click may add a bookmark, start the shortcut saver and
        // start the pruning together.
        if (removeBox.isChecked()) {
            // Only this address's shortcuts are selected, so the pruning removes nothing else.
            for (int i = 6; i < pages.shortcuts.size(); i++) {
                // Assigned for every user entry, not only set on matches, so a shortcut selected
                // earlier for another address is unselected before the pruning runs.
                pages.shortcuts.get(i).selected = url.equals(pages.shortcuts.get(i).url);
            }
            // The dialog has no edit button of its own; a detached one lets ResetRowTask go on to
            // refresh the grid.
            new Thread(new PruneHistoryTask(pages, pages.shortcuts.size(), handler, removeBox, new ImageButton(pages))).start();
        }
        // The dialog closes whichever boxes were checked; OK is only enabled while at least one of
        // them is.
        BookmarkCancelListener.hideKeyboard(pages, titleField);
        pages.bookmarkDialog.dismiss();
    }
}
