/*
 * Cancel of the bookmark dialog: hides the soft keyboard, then dismisses the dialog. The static
 * hideKeyboard helper is also called by BookmarkOkListener, so both buttons close the dialog the
 * same way.
 */
package app.pagetasks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import sites.google.com.insta.photovideo.Pages;

public class BookmarkCancelListener implements View.OnClickListener {

    public final Pages pages;
    public final EditText titleField;

    public BookmarkCancelListener(Pages pages, EditText titleField) {
        this.pages = pages;
        this.titleField = titleField;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before dismiss, while the field is still attached to the dialog's
        // window and has a window token.
        hideKeyboard(pages, titleField);
        pages.bookmarkDialog.dismiss();
    }

    /** The dialog has its own window, so the keyboard is hidden with the field's token. */
    public static void hideKeyboard(Pages pages, EditText field) {
        // Any failure, such as a missing input service, is swallowed, so onClick still goes on to
        // dismiss the dialog.
        try {
            InputMethodManager imm = (InputMethodManager) pages.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }
}
