/*
 * Deletes the current browsing page from the numbered page store and then shows what remains. Page
 * p keeps its history in the preference file BkPage(p-1) and its URL and title under indexed keys
 * in pagePrefs. Deleting an earlier page shifts every later page down one slot and clears the last
 * slot, while deleting the last page only clears its history file. run() then lowers the page
 * counters, loads the new current page into the activity, saves the counters and posts the UI
 * step. With one page left it opens or reloads that page; otherwise it opens the Pages screen.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.util.StringHelpers;
import sites.google.com.insta.photovideo.MainActivity;
import sites.google.com.insta.photovideo.Pages;
import sites.google.com.insta.photovideo.R;

public class PageDeleter implements Runnable {

    public final MainActivity activity;
    public final Handler handler;
    /**
     * Selects the UI step when a single page remains: 1 calls openSinglePage, and any other value
     * reloads the page in place.
     */
    public final int mode;



    @Override
    @SuppressLint({"ApplySharedPref", "SetTextI18n"})
    public void run() {

        SharedPreferences.Editor editor;

        // currentPage counts from 1 while storage slots count from 0, so page p lives in slot p-1
        // and the page after the current one lives in slot currentPage.
        if (activity.currentPage != activity.totalPages) {

            // move every page after the current one down by one slot
            int from; int to;
            // Slot to trails slot from by one. With 4 pages and page 2 deleted, slots 2 and 3 are
            // copied into slots 1 and 2.
            to = activity.currentPage - 1;

            // Slot from holds page from+1, and the loop stops after slot totalPages-1, the last
            // stored slot.
            for (from = activity.currentPage; from < activity.totalPages; from++) {

                    SharedPreferences fromPrefs = activity.getSharedPreferences("BkPage" + from, Context.MODE_PRIVATE);
                    String backwardHistory = fromPrefs.getString("BackwardHistory", "");
                    String forwardHistory = fromPrefs.getString("ForwardHistory", "");
                    String pageUrl = StringHelpers.getIndexedString("PageUrl", from, activity.pagePrefs, "");
                    String pageTitle = StringHelpers.getIndexedString("PageTitle", from, activity.pagePrefs, "");

                    SharedPreferences toPrefs = activity.getSharedPreferences("BkPage" + to, Context.MODE_PRIVATE);
                    editor = toPrefs.edit();
                    editor.putString("BackwardHistory", backwardHistory);
                    editor.putString("ForwardHistory", forwardHistory);
                    editor.commit();

                    activity.pagePrefsEditor.putString("PageUrl" + to, pageUrl);
                    activity.pagePrefsEditor.putString("PageTitle" + to, pageTitle);
                    activity.pagePrefsEditor.commit();

                    to++;

            }

            // After the shift, the last slot repeats its predecessor, so its history file is
            // cleared and its URL and title keys are removed.
            SharedPreferences lastPrefs = activity.getSharedPreferences( StringHelpers.newBuilder("BkPage").append(activity.totalPages - 1).toString(), Context.MODE_PRIVATE);
            editor = lastPrefs.edit();
            editor.clear();
            editor.commit();

            activity.pagePrefsEditor.remove(StringHelpers.newBuilder("PageUrl").append(activity.totalPages - 1).toString());
            activity.pagePrefsEditor.remove(StringHelpers.newBuilder("PageTitle").append(activity.totalPages - 1).toString());
            // editor is pointed at pagePrefsEditor so that the commit after the branch writes
            // these two removals; in the other branch, that commit writes the cleared history
            // file.
            editor = activity.pagePrefsEditor;


        } else {
            SharedPreferences currentPrefs = activity.getSharedPreferences( StringHelpers.newBuilder("BkPage").append(activity.currentPage - 1).toString(), Context.MODE_PRIVATE);
            editor = currentPrefs.edit();
            editor.clear();
        }

        editor.commit();

        try {

            activity.totalPages--;
            // Clamping keeps both counters at least 1 and currentPage no larger than totalPages.
            // Deleting page 3 of 3 gives total 2 and current 2. Deleting page 1 of 3 gives total 2
            // and current 0, which is raised to 1.
            if (activity.totalPages < 1) {
                activity.totalPages = 1;
            }
            activity.currentPage--;
            if (activity.currentPage < 1) {
                activity.currentPage = 1;
            }
            if (activity.currentPage > activity.totalPages) {
                activity.currentPage = activity.totalPages;
            }

            // The new current page's history, URL and title are read back from its slot into the
            // activity, and the audio URL and title buffers start empty.
            SharedPreferences currentPrefs = activity.getSharedPreferences("BkPage" + (activity.currentPage - 1), Context.MODE_PRIVATE);
            activity.backwardHistory = currentPrefs.getString("BackwardHistory", "");
            activity.forwardHistory = currentPrefs.getString("ForwardHistory", "");
            activity.pageUrl = activity.pagePrefs.getString("PageUrl" + (activity.currentPage - 1), "");
            activity.pageTitle = activity. pagePrefs.getString("PageTitle" + (activity.currentPage - 1), "");
            activity.currentUrl = activity.pageUrl;
            activity. lastLoadedUrl = activity.pageUrl ;
            activity.pageRestored = false;
            activity.audioUrls = new StringBuilder();
            activity.audioTitles = new StringBuilder();
            activity.pagePrefsEditor.putInt("totalpage", activity.totalPages);
            activity.pagePrefsEditor.putInt("currpageNo", activity.currentPage);
            activity.pagePrefsEditor.commit();

        } catch (Exception ignored) {
        }



        handler.post(new Runnable() {
            @Override
            @SuppressLint("SetTextI18n")
            public void run() {
                // pageSwitching stays raised during this UI step and is lowered together with
                // deletingPage at its end.
                activity.pageSwitching = true;
                if (activity.totalPages == 1) {
                    if (mode == 1) {
                        MainActivity.openSinglePage(activity);
                    } else {
                        activity.loadPage(activity.pageUrl);
                        activity.showUrl(activity.pageUrl);
                        Animation animFadeIn = AnimationUtils.loadAnimation(activity,   R.anim.fade_in);
                        activity.pageCounter.startAnimation(animFadeIn);
                        // totalPages is always 1 in this branch, so the counter shows just "1".
                        activity.pageCounter.setText(activity.totalPages == 1
                                ? "" + activity.totalPages
                                : activity.currentPage + "/" + activity.totalPages);
                        activity.updatePageButtons();
                    }
                } else {

                    try {
                        activity.pagesRequest = 1;
                        // With several pages left, pagesRequest is set to 1 and the Pages screen
                        // is started with the new counters and the activity's engine, timeout and
                        // tikMode settings as extras.
                        Intent intent = new Intent(activity, Pages.class);
                        intent.putExtra("totalpage", activity.totalPages);
                        intent.putExtra("currpageNo", activity.currentPage);
                        intent.putExtra("Ieng", activity.engineMode);
                        intent.putExtra("TimeoutA", activity.timeoutA);
                        intent.putExtra("TimeoutB", activity.timeoutB);
                        intent.putExtra("TimeoutC", activity.timeoutC);
                        intent.putExtra("tikMode", activity.tikMode);
                        activity.startActivity(intent);
                    } catch (Exception ignored) {
                    }

                }

                activity.deletingPage = false;
                activity.pageSwitching = false;
            }
        });


    }

    public PageDeleter(MainActivity activity, Handler handler, int mode) {
        this.activity = activity;
        this.handler = handler;
        this.mode = mode;
    }
}
