/*
 * Listener shared by five option check boxes that colours their labels to flag an empty selection.
 * Checking any box turns all five labels black. Unchecking one turns all five light red, but only
 * when the first, second, fourth and fifth boxes are all unchecked.
 */
package app.pagetasks;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import sites.google.com.insta.photovideo.Pages;

public class CheckBoxColorUpdater implements CompoundButton.OnCheckedChangeListener {

    /**
     * The five boxes whose label colours are always changed together; the listener keeps no other
     * state.
     */
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;
    public final CheckBox thirdCheckBox;
    public final CheckBox fourthCheckBox;
    public final CheckBox fifthCheckBox;



    public CheckBoxColorUpdater(Pages pages, CheckBox firstCheckBox, CheckBox secondCheckBox, CheckBox thirdCheckBox, CheckBox fourthCheckBox, CheckBox fifthCheckBox) {
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.fourthCheckBox = fourthCheckBox;
        this.fifthCheckBox = fifthCheckBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A newly checked box resets every label, not just its own, because it ends the warning
        // state for the whole group; unchecking leaves the colours as they are while any of the
        // tested boxes is still checked.
        if ( isChecked) {
            this.firstCheckBox.setTextColor(Color.parseColor("#000000"));
            this.secondCheckBox.setTextColor(Color.parseColor("#000000"));
            this.thirdCheckBox.setTextColor(Color.parseColor("#000000"));
            this.fourthCheckBox.setTextColor(Color.parseColor("#000000"));
            this.fifthCheckBox.setTextColor(Color.parseColor("#000000"));
        } else if (!this.firstCheckBox.isChecked() && !this.secondCheckBox.isChecked()
                && !this.fourthCheckBox.isChecked() && !this.fifthCheckBox.isChecked()) {
            // nothing selected any more: mark all options red
            this.firstCheckBox.setTextColor(Color.parseColor("#E68080"));
            this.secondCheckBox.setTextColor(Color.parseColor("#E68080"));
            this.thirdCheckBox.setTextColor(Color.parseColor("#E68080"));
            this.fourthCheckBox.setTextColor(Color.parseColor("#E68080"));
            this.fifthCheckBox.setTextColor(Color.parseColor("#E68080"));
        }

    }
}
