/*
 * Removes one visited URL from the activity's history: the last matching pair in the in-memory URL
 * and title lists, its entry in historyText, and its entry in one saved page file under
 * VisitedPath. Afterwards it posts a reset of isRemovingHistory to the handler, whatever happened
 * before.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import java.io.File;

import sites.google.com.insta.photovideo.MainActivity;

public class VisitedPathCleaner implements Runnable {

    private final MainActivity activity;
    private final String url;
    private final Handler handler;

    public VisitedPathCleaner(MainActivity actx, String url, Handler handler) {
        this.activity = actx;
        this.url = url;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {

        int listSize = activity.historyUrls.size();
        if (listSize > 0) {
            // Scanning from the end removes only the last match; removing the same index from both
            // lists keeps them parallel.
            for (int i = listSize - 1; i >= 0; i--) {
                try {
                    if (activity.historyUrls.get(i).equals(url)) {
                        activity.historyUrls.remove(i);
                        activity.historyTitles.remove(i);
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        try {
            String folderPath = activity.getFilesDir() + "/VisitedPath/";
            int limit = activity.getSharedPreferences("VisitedPage",
                    Context.MODE_PRIVATE).getInt("PAGELIMIT", 0);
            String keyTitle = "IFBUrl" + url + "IFB_Title";

            if (activity.historyText.contains(keyTitle)) {
                // updateHistoryEntry is called with the URL as title, time 0 and true.
                activity.historyText = MainActivity.updateHistoryEntry(
                        activity, activity.historyText,
                        url, url, 0L, true);
            }

            // Remove the entry from the first saved page file that contains it
            for (int j = limit; j >= 0; j--) {
                try {
                    String filePath = folderPath + "pp" + j + ".txt";
                    File file = new File(filePath);
                    if (!file.exists() || file.isDirectory()) continue;

                    String data = MainActivity.readFile(filePath);
                    if (data.contains(keyTitle)) {
                        String updated = MainActivity.updateHistoryEntry(
                                activity, data, url, url, 0L, true);
                        activity.writeFile(filePath, updated);
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reset on the handler's thread even when the work above failed.
                activity.isRemovingHistory = false;
            }
        });
    }
}
