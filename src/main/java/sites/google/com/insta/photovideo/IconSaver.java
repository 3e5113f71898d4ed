/*
 * Writes a page's icon bitmap into the app's files directory as a JPEG named after the normalized
 * host of the URL. It then posts an IconLoadFinisher to the handler 100 ms later, passing whether
 * the write was attempted. Hosts matching a fixed list of substrings are never written, but the
 * finisher is still posted with the same path.
 */
package sites.google.com.insta.photovideo;

import sites.google.com.insta.photovideo.MainActivity.HistoryHolder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the page icon.
 */
public class IconSaver implements Runnable {

    public final HistoryHolder holder;
    public final String url;
    public final Bitmap icon;
    public final Handler handler;

    public IconSaver(HistoryHolder h, String u, Bitmap b, Handler hnd) {
        this.holder = h;
        this.url = u;
        this.icon = b;
        this.handler = hnd;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(url);
        String host = MainActivity.normalizeHost(uri.getHost());

        // Icons of these sites are not saved to a file
        boolean canSave = true;
        // Substring checks also match any host that merely contains one of these fragments, such
        // as subdomains.
        if (host.contains("google.") || host.contains("twitter.") ||
                host.contains("youtube.") || host.contains("facebook.com") ||
                host.contains("instagram.com") || host.contains("tiktok.com")) {
            canSave = false;
        }

        // The path is built even when saving is skipped, because the finisher receives it either
        // way.
        String path = holder.activity.getFilesDir() + "/" + host + ".jpg";
        File f = new File(path);

        if (canSave) {
            try (OutputStream outputStream = new FileOutputStream(f)) {
                // Quality 100 is the highest JPEG setting; any write error is ignored and the
                // finisher is still posted.
                icon.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } catch (Exception ignored) {}
        }

        // canSave becomes the finisher's save flag, so for skipped hosts the finisher only resets
        // the activity's flags.
        handler.postDelayed(new IconLoadFinisher(this, canSave, f, host, path), 100);
    }
}
