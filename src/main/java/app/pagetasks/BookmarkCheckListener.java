/*
 * Adds nothing to SpeedDialCheckListener, so any change of the bookmark box enables OK exactly
 * when at least one of the three boxes is checked.
 */
package app.pagetasks;

import android.widget.Button;
import android.widget.CheckBox;

import sites.google.com.insta.photovideo.Pages;

/**
 * The bookmark box follows the same rule as the speed dial box.
 */
public class BookmarkCheckListener extends SpeedDialCheckListener {

    public BookmarkCheckListener(Pages pages, CheckBox speedDialBox, CheckBox bookmarkBox, CheckBox removeBox, Button okButton) {
        super(pages, speedDialBox, bookmarkBox, removeBox, okButton);
    }
}
