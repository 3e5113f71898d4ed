/*
 * Click handler that saves a shortcut only when pages.checkInput() accepts the input and no save
 * is already running, so repeated taps do not start a second save.
 */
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
        if (pages.checkInput() && !pages.savingShortcut) {
            Pages.saveShortcut(this.pages);
        }
    }
}
