/*
 * Dismisses the URL dialog when clicked and then loads pages.pendingUrl, skipping the load when
 * that URL is null or empty.
 */
package app.pagetasks;

import android.view.View;

import sites.google.com.insta.photovideo.Pages;

public class DialogLoadListener implements View.OnClickListener {

    private final Pages pages;

    public DialogLoadListener(Pages pagesContext) {
        this.pages = pagesContext;
    }

    @Override
    public void onClick(View view) {
        pages.urlDialog.dismiss();
        if (pages.pendingUrl != null && !pages.pendingUrl.isEmpty()) {
            pages.loadUrl(pages.pendingUrl);
        }
    }
}
