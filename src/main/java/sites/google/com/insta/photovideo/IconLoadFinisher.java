/*
 * Runs on the handler after IconSaver, using the save flag, file, host and path that the saver
 * computed. When saving was allowed, it loads the saved JPEG through Glide if the file exists, or
 * otherwise asks the activity to fetch the icon for the saver's URL. It may also start a
 * ThumbnailTask on a new thread. In every case it then clears the activity's thumbnailPending and
 * loadingIcon flags.
 */
package sites.google.com.insta.photovideo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.pagetasks.ThumbnailTask;

import java.io.File;

/**
 * Runs after the icon is saved.
 */
public class IconLoadFinisher implements Runnable {

    public final IconSaver saver;
    public final boolean save;
    public final File file;
    public final String host;
    public final String filePath;

    public IconLoadFinisher(IconSaver s, boolean doSave, File f, String h, String p) {
        this.saver = s;
        this.save = doSave;
        this.file = f;
        this.host = h;
        this.filePath = p;
    }

    @Override
    public void run() {
        if (save) {
            // The file may be missing, for instance when the write in IconSaver threw, because
            // that error is swallowed there.
            if (file.exists()) {
                try {
                    RequestBuilder<Bitmap> request = Glide.with(saver.holder.activity)
                            .asBitmap();
                    request.load(Uri.fromFile(file));
                    request.into(null);
                } catch (Exception ignored) {}
            } else {
                saver.holder.activity.fetchIcon(saver.url);
            }

            MainActivity activity = saver.holder.activity;
            if (activity.thumbnailPending) {
                int pageIndex = activity.pages.size();

                // A thumbnail task starts only when the page list holds more than six entries;
                // with 8 entries, for example, the task gets index 8.
                if (pageIndex > 6) {
                    try {
                        // The handler is bound to the main looper so that ThumbnailTask, which
                        // runs on its own thread, receives a handler for the main thread.
                        Handler h = new Handler(activity.getMainLooper());
                        ThumbnailTask task = new ThumbnailTask(activity,
                                pageIndex, host, filePath, h);
                        new Thread(task).start();
                    } catch (Exception ignored) {}
                }
            }
        }

        // These flags are reset even when save is false, so a skipped save still ends the pending
        // icon and thumbnail state.
        saver.holder.activity.thumbnailPending = false;
        saver.holder.activity.loadingIcon = false;
    }
}
