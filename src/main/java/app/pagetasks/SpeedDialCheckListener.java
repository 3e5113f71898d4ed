/*
 * Attached to the boxes of the bookmark dialog. Any change recomputes OK's state from all three
 * boxes, not just the one that changed, so the result does not depend on which box fired.
 */
package app.pagetasks;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import sites.google.com.insta.photovideo.Pages;

/**
 * OK of the bookmark dialog is enabled only while one of its three boxes is checked.
 */
public class SpeedDialCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox speedDialBox;
    public final CheckBox bookmarkBox;
    public final CheckBox removeBox;
    public final Button okButton;

    public SpeedDialCheckListener(Pages pages, CheckBox speedDialBox, CheckBox bookmarkBox, CheckBox removeBox, Button okButton) {
        this.speedDialBox = speedDialBox;
        this.bookmarkBox = bookmarkBox;
        this.removeBox = removeBox;
        this.okButton = okButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For example, checking speed dial and then unchecking it, with the other two off,
        // disables OK again.
        okButton.setEnabled(speedDialBox.isChecked() || bookmarkBox.isChecked() || removeBox.isChecked());
    }
}
