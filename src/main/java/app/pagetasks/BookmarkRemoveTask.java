package app.pagetasks;

public class BookmarkRemoveTask implements Runnable {

    public BookmarkRemoveTask(sites.google.com.insta.photovideo.BookmarkClickListener click, int count, android.content.SharedPreferences preferences, String url, android.content.SharedPreferences.Editor editor, android.os.Handler handler) {
    }

    @Override
    public void run() {
    }
}
