/*
 * Clears Pages.bookmarkDialogOpen whenever the dialog it is attached to is dismissed, whether by
 * OK, Cancel or back, and keeps no other state.
 */
package app.pagetasks;

import android.content.DialogInterface;

import sites.google.com.insta.photovideo.Pages;

/**
 * Lets the bookmark button open the dialog again once it is gone.
 */
public class BookmarkDialogDismissListener implements DialogInterface.OnDismissListener {

    public final Pages pages;

    public BookmarkDialogDismissListener(Pages pages) {
        this.pages = pages;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        pages.bookmarkDialogOpen = false;
    }
}
