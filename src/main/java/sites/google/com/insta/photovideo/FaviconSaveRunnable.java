/*
 * Runs on a worker thread started by PageChromeClient.onReceivedIcon. It normalizes the page host
 * and writes the icon as a quality-100 JPEG, named after the host, in the app's files directory
 * unless the host matches a fixed exclusion list. It then schedules a FaviconDelayedRunnable 100
 * ms later with the outcome and the path.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FaviconSaveRunnable implements Runnable {
    public final PageChromeClient chromeClient;
    public final String url;
    public final Bitmap icon;
    public final Handler handler;

    public FaviconSaveRunnable(PageChromeClient chromeClient, String url,
                        Bitmap icon, Handler handler) {
        this.chromeClient = chromeClient;
        this.url = url;
        this.icon = icon;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {
        Uri pageUri = Uri.parse(url);
        String host = MainActivity.normalizeHost(pageUri.getHost());
        // These are substring tests, so any subdomain or suffix variant of an excluded name is
        // also skipped.
        boolean shouldSave = !host.contains("google.") && !host.contains("twitter.")
                && !host.contains("youtube.") && !host.contains("facebook.com")
                && !host.contains("instagram.com") && !host.contains("tiktok.com");

        String path = chromeClient.pageListeners.pages.getFilesDir() + "/"
                + host + ".jpg";
        File file = new File(path);

        if (shouldSave) {
            // A failed write is ignored; shouldSave stays true, so the delayed task still acts on
            // the path.
            try (OutputStream fOut = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } catch (Exception ignored) {
            }
        }

        FaviconDelayedRunnable saveDelayTask = new FaviconDelayedRunnable(this,
                shouldSave, host, path);

        handler.postDelayed(saveDelayTask, 100);
    }
}
