/*
 * Toggles the main menu on a click. It closes the menu when the activity reports it open, and
 * otherwise opens the context menu for the clicked view; any exception is ignored.
 */
package app.pagetasks;

import android.view.View;

import sites.google.com.insta.photovideo.MainActivity;

public class MenuClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.activity.menuOpen) {
                this.activity.closeMenu();
            } else {
                this.activity.openmainContextMenu(v);
            }
        } catch (Exception ignored) {
        }

    }
}
