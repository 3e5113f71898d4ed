/*
 * Makes the title field's cursor visible on a touch and returns false, so the touch still goes on
 * to the field's own handling of focus and selection.
 */
package app.pagetasks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import sites.google.com.insta.photovideo.Pages;

public class TitleTouchListener implements View.OnTouchListener {

    public final EditText titleField;

    public TitleTouchListener(Pages pages, EditText titleField) {
        this.titleField = titleField;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The field still handles the touch itself.
        titleField.setCursorVisible(true);
        return false;
    }
}
