package app.pagetasks;

import android.view.View;
import android.widget.EditText;

import sites.google.com.insta.photovideo.Pages;

public class BookmarkCancelListener implements View.OnClickListener {

    public BookmarkCancelListener(Pages pages, EditText titleField) {
    }

    @Override
    public void onClick(View v) {
    }
}
