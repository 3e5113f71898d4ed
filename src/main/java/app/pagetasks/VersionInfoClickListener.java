/*
 * Opens the app info screen from the Pages menu. A showing info popup is dismissed first. The
 * package name and version name are looked up once and cached on Pages. feedbackMessage is then
 * cleared, and Pages.openAppInfo is called with the cached package name.
 */
package app.pagetasks;

import android.content.pm.PackageInfo;
import android.view.View;

import sites.google.com.insta.photovideo.Pages;

public class VersionInfoClickListener implements View.OnClickListener {

    public final Pages.MenuPanel.MenuHolder parent;

    public VersionInfoClickListener(Pages.MenuPanel.MenuHolder holder) {
        this.parent = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.parent.outer.pages.infoPopup != null && this.parent.outer.pages.infoPopup.isShowing()) {
            this.parent.outer.pages.infoPopup.dismiss();
        }

        // The lookup runs only while no package name is cached. The name is stored before
        // getPackageInfo is called, so if that call fails, later clicks skip the lookup and the
        // version name stays unset.
        if (this.parent.outer.pages.appPackageName == null || this.parent.outer.pages.appPackageName.isEmpty()) {

            try {
                this.parent.outer.pages.appPackageName = this.parent.outer.pages.getPackageName();
                PackageInfo pInfo = this.parent.outer.pages.getPackageManager().getPackageInfo(this.parent.outer.pages.appPackageName, 0);
                this.parent.outer.pages.appVersionName = pInfo.versionName;
            } catch (Exception e) {
            }
        }
        this.parent.outer.pages.feedbackMessage = "";
        Pages.openAppInfo(this.parent.outer.pages, parent.outer.pages, this.parent.outer.pages.appPackageName);
    }
}
