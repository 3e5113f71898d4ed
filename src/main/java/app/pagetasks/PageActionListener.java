package app.pagetasks;

import android.view.View;

import sites.google.com.insta.photovideo.Pages;

public class PageActionListener implements View.OnClickListener {
    public final Pages pages;

    public PageActionListener(Pages pages) {
        this.pages = pages;
    }

    @Override
    public void onClick(View view) {
        Pages pages3 = this.pages;
        // Saves only valid input, and not while a save is already running, so repeated taps do not
        // start a second save.
        if (pages3.checkInput() && !pages3.savingShortcut) {
        Pages.saveShortcut(this.pages);
    }
    }
}
