package app.pagetasks;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import sites.google.com.insta.photovideo.Pages;

public class BookmarkCheckListener implements CompoundButton.OnCheckedChangeListener {

    public BookmarkCheckListener(Pages pages, CheckBox speedDialBox, CheckBox bookmarkBox, CheckBox removeBox, Button okButton) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
