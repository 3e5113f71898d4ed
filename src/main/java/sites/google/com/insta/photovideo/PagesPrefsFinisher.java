/*
 * Posted by PagesPrefsLoader when it finishes, this updates the activity's page list views
 * according to the loader's flags.
 */
package sites.google.com.insta.photovideo;

/**
 * Runs after the shortcut pages are loaded from their preferences.
 */
public class PagesPrefsFinisher implements Runnable {

    public final PagesPrefsLoader loader;

    public PagesPrefsFinisher(PagesPrefsLoader l) {
        this.loader = l;
    }

    @Override
    public void run() {
        try {
            // With refresh set, the adapter is notified and the list is refreshed only if
            // updateList is also set; otherwise only the empty state is refreshed. Every failure
            // is swallowed.
            if (loader.refresh) {
                try {
                    loader.activity.pagesAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {}
                if (loader.updateList) {
                    loader.activity.refreshPagesList();
                }
            } else {
                loader.activity.refreshEmptyState();
            }
        } catch (Exception ignored) {}
    }
}
