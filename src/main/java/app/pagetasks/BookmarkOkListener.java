package app.pagetasks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import sites.google.com.insta.photovideo.Pages;

public class BookmarkOkListener implements View.OnClickListener {

    public BookmarkOkListener(Pages pages, EditText titleField, String url, CheckBox bookmarkBox, CheckBox removeBox, CheckBox speedDialBox, ImageView icon) {
    }

    @Override
    public void onClick(View v) {
    }
}
