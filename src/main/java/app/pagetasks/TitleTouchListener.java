package app.pagetasks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import sites.google.com.insta.photovideo.Pages;

public class TitleTouchListener implements View.OnTouchListener {

    public TitleTouchListener(Pages pages, EditText titleField) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
