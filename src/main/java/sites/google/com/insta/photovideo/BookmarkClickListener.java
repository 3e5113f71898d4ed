/*
 * Handles a click on a tab's bookmark button, acting only when that tab is the current page and
 * its address field is not empty. Special addresses go to Pages.handleSpecialUrl. An address
 * already in bookmarkList is removed by BookmarkRemoveTask on a background thread, which works
 * from the URLLIST preferences. Any other address opens a full-screen dialog whose checkboxes and
 * buttons get their listeners from app.pagetasks. State shared with the rest of the app
 * (currentPage, tagIndexed, bookmarkDialogOpen, bookmarkButtonUsed) lives on the Pages instance
 * reached through listeners.
 */
package sites.google.com.insta.photovideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.PrefKeys;

import app.pagetasks.BookmarkDialogDismissListener;
import app.pagetasks.SpeedDialCheckListener;
import app.pagetasks.BookmarkCheckListener;
import app.pagetasks.BookmarkCancelListener;
import app.pagetasks.BookmarkOkListener;
import app.pagetasks.TitleTouchListener;
import app.pagetasks.BookmarkRemoveTask;

public class BookmarkClickListener implements View.OnClickListener {
    public final Pages.PageListeners listeners;
    /**
     * Position of this tab, counted from 0; it decides whether the tab is current only when
     * tagIndexed is off.
     */
    public final int index;
    public final WebView webView;
    public final EditText urlField;
    public final ImageView iconView;
    public final RelativeLayout panel;
    public final ImageButton homeButton;
    /**
     * Set to false at the start of each removal; the BookmarkRemoveTask receives this listener, so
     * it can reach this field.
     */
    public boolean busy;

    public BookmarkClickListener(Pages.PageListeners listeners, int index, WebView webView, EditText urlField, ImageView iconView, RelativeLayout panel, ImageButton homeButton) {
        this.listeners = listeners;
        this.index = index;
        this.webView = webView;
        this.urlField = urlField;
        this.iconView = iconView;
        this.panel = panel;
        this.homeButton = homeButton;
        this.busy = false;
    }

    @Override
    public void onClick(View view) {
        // The current tab is identified either by the WebView tag or by its position
        int tab = index;
        boolean isActiveTab;
        // currentPage counts from 1, while the tag and index count from 0, so a tag of 2 (or an
        // index of 2) matches currentPage 3.
        if (listeners.pages.tagIndexed) {
            // tab keeps the tag value, and later serves as the index into homeVisible.
            tab = (Integer) webView.getTag();
            isActiveTab = tab == listeners.pages.currentPage - 1;
        } else {
            isActiveTab = index + 1 == listeners.pages.currentPage;
        }
        if (isActiveTab) {
            final String url = urlField.getText().toString();
            // An empty field does nothing at all, and bookmarkButtonUsed is left unchanged.
            if (!url.isEmpty()) {
                if (listeners.pages.isSpecialUrl(url)) {
                    // Any exception from the special-address handler is swallowed, and
                    // bookmarkButtonUsed is still set below.
                    try {
                        Pages.handleSpecialUrl(listeners.pages, view, webView, iconView, url);
                    } catch (Exception ignored) {
                    }
                } else if (PrefKeys.containsEntry(url, "\n", listeners.pages.bookmarkList)) {
                    // The address is already an entry of the newline-separated bookmarkList, so
                    // this click removes it instead of adding it.
                    busy = false;
                    final SharedPreferences prefs = listeners.pages.getSharedPreferences("URLLIST", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = prefs.edit();
                    // SIZE defaults to 0 when nothing has been stored yet.
                    int count = prefs.getInt("SIZE", 0);
                    if (count > 0) {
                        // The main-looper Handler gives the background task a way to post work
                        // back to the UI thread.
                        Handler handler = new Handler(listeners.pages.getMainLooper());
                        BookmarkRemoveTask task = new BookmarkRemoveTask(this, count, prefs, url, editor, handler);
                        new Thread(task).start();
                    } else {
                        // With no stored entries, URLLIST is wiped synchronously and the icon is
                        // reset to the plain bookmark drawable.
                        editor.clear();
                        editor.commit();
                        try {
                            iconView.setImageResource(R.drawable.ic_bookmark);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    String title = webView.getTitle();
                    // A page with no title is offered under its address instead.
                    if (title == null || title.isEmpty()) {
                        title = url;
                    }
                    // While a bookmark dialog is already open, a further click shows nothing new.
                    if (!listeners.pages.bookmarkDialogOpen) {
                        try {
                            panel.setVisibility(View.VISIBLE);
                            homeButton.setImageResource(R.drawable.ic_home_main);
                        } catch (Exception ignored) {
                        }
                        try {
                            // A tab index outside homeVisible is ignored by the catch.
                            listeners.pages.homeVisible.set(tab, true);
                        } catch (Exception ignored) {
                        }
                        final Pages pages = listeners.pages;
                        final ImageView icon = iconView;
                        // Set before the dialog is built, so a repeated click finds the guard
                        // already true.
                        pages.bookmarkDialogOpen = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(pages, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                        builder.setCancelable(true);
                        View dialogView = LayoutInflater.from(pages).inflate(R.layout.bookmarklay, null);
                        final EditText titleField = dialogView.findViewById(R.id.edtite);
                        final CheckBox cbSpeedDial = dialogView.findViewById(R.id.cbtoSpeedDial);
                        final CheckBox cbRemoveSpeedDial = dialogView.findViewById(R.id.cbremoveSpeedDial);
                        final CheckBox cbBookmark = dialogView.findViewById(R.id.cbtoBookmark);
                        final Button okButton = dialogView.findViewById(R.id.btnok);
                        builder.setView(dialogView);
                        pages.bookmarkDialog = builder.create();
                        // The dismiss listener is attached before show, so every way of closing
                        // the dialog reaches it.
                        pages.bookmarkDialog.setOnDismissListener(new BookmarkDialogDismissListener(pages));
                        pages.bookmarkDialog.show();
                        // Both speed-dial boxes start hidden and unchecked. One is shown only when
                        // speed dial is on and shortcuts has more than six entries. The
                        // remove box is chosen if the address is already in shortcutUrls.
                        cbSpeedDial.setVisibility(View.GONE);
                        cbRemoveSpeedDial.setVisibility(View.GONE);
                        cbSpeedDial.setChecked(false);
                        cbRemoveSpeedDial.setChecked(false);
                        if (pages.speedDialEnabled && pages.shortcuts.size() > 6) {
                            if (PrefKeys.containsEntry(url, "\n", pages.shortcutUrls)) {
                                cbRemoveSpeedDial.setVisibility(View.VISIBLE);
                            } else {
                                cbSpeedDial.setVisibility(View.VISIBLE);
                            }
                        }
                        // Puts the cursor at the end of the prefilled title.
                        if (!title.isEmpty()) {
                            titleField.setText(title);
                            titleField.setSelection(title.length());
                        } else {
                            titleField.setText(url);
                            titleField.setSelection(url.length());
                        }
                        // Adding a bookmark is preselected, so OK bookmarks the page unless the
                        // box is unchecked.
                        cbBookmark.setVisibility(View.VISIBLE);
                        cbBookmark.setChecked(true);
                        // Each checkbox listener gets all three boxes and the OK button, so it can
                        // adjust the others; the add and remove speed-dial boxes share the
                        // SpeedDialCheckListener class.
                        cbSpeedDial.setOnCheckedChangeListener(new SpeedDialCheckListener(pages, cbSpeedDial, cbBookmark, cbRemoveSpeedDial, okButton));
                        cbBookmark.setOnCheckedChangeListener(new BookmarkCheckListener(pages, cbSpeedDial, cbBookmark, cbRemoveSpeedDial, okButton));
                        cbRemoveSpeedDial.setOnCheckedChangeListener(new SpeedDialCheckListener(pages, cbSpeedDial, cbBookmark, cbRemoveSpeedDial, okButton));
                        dialogView.findViewById(R.id.btncancel).setOnClickListener(new BookmarkCancelListener(pages, titleField));
                        // The OK listener keeps the address and icon as they were at click time,
                        // even if the tab navigates while the dialog is open.
                        okButton.setOnClickListener(new BookmarkOkListener(pages, titleField, url, cbBookmark, cbRemoveSpeedDial, cbSpeedDial, icon));
                        titleField.setOnTouchListener(new TitleTouchListener(pages, titleField));
                    }
                }
                // Set for every non-empty address, whichever branch ran, including when a dialog
                // was already open.
                listeners.pages.bookmarkButtonUsed = true;
            }
        }
    }
}
