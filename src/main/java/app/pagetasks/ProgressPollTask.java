package app.pagetasks;

public class ProgressPollTask implements Runnable {

    public ProgressPollTask(sites.google.com.insta.photovideo.RefreshClickListener click, android.widget.ProgressBar bar, android.os.Handler handler) {
    }

    @Override
    public void run() {
    }
}
