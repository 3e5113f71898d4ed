package app.pagetasks;

public class CheckBoxTask implements Runnable {

    public CheckBoxTask(sites.google.com.insta.photovideo.CheckBoxClickListener listener, boolean checked, android.os.Handler handler) {
    }

    @Override
    public void run() {
    }
}
