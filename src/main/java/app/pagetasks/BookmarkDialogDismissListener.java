package app.pagetasks;

import android.content.DialogInterface;

import sites.google.com.insta.photovideo.Pages;

public class BookmarkDialogDismissListener implements DialogInterface.OnDismissListener {

    public BookmarkDialogDismissListener(Pages pages) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
