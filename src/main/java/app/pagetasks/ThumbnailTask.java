package app.pagetasks;

public class ThumbnailTask implements Runnable {

    public ThumbnailTask(sites.google.com.insta.photovideo.MainActivity activity, int size, String host, String path, android.os.Handler handler) {
    }

    @Override
    public void run() {
    }
}
