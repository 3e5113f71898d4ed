/*
 * Handles clicks on a password prompt: while the activity is locked it compares the typed text
 * with the stored password and shows either frame or the filter controls together with the
 * dialog's three buttons. Every click, locked or not, then hides the soft keyboard.
 */
package app.pagetasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import sites.google.com.insta.photovideo.MainActivity;

public class SearchBarToggle implements View.OnClickListener {

    private final MainActivity activity;
    private final EditText box;
    private final RelativeLayout frame;
    private final RelativeLayout emptyView;
    private final LinearLayout filterBar;
    private final ScrollView scrollView;
    private final LinearLayout statusBar;
    private final AlertDialog dialog;

    public SearchBarToggle(MainActivity actx, EditText input,
                           RelativeLayout form, RelativeLayout fail,
                           LinearLayout bar, ScrollView scroll,
                           LinearLayout area, AlertDialog d) {
        this.activity = actx;
        this.box = input;
        this.frame = form;
        this.emptyView = fail;
        this.filterBar = bar;
        this.scrollView = scroll;
        this.statusBar = area;
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isUnlocked) {
            String pw = box.getText().toString();
            // Both sides are trimmed, so spaces typed around the password still match; isUnlocked
            // is not changed here.
            if (!activity.password.trim().equals(pw.trim())) {
                // On a mismatch frame is shown and emptyView hidden; the filter controls stay as
                // they were.
                frame.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                filterBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                statusBar.setVisibility(View.GONE);
                // The buttons are looked up on each click; getButton returns them only once the
                // dialog has been shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
            }
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the root view's window token; any failure in getting the service or hiding is
            // ignored.
            imm.hideSoftInputFromWindow(box.getRootView().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }
}
