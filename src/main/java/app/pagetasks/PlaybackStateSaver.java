/*
 * Saves the player state to the given preferences editor, resets two entries in the RECENTLIST
 * preferences, then on the handler's thread opens GallaryA and optionally closes the activity.
 * Without media the editor is cleared instead of filled.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import sites.google.com.insta.photovideo.GallaryA;
import sites.google.com.insta.photovideo.MainActivity;

public class PlaybackStateSaver implements Runnable {

    private final MainActivity activity;
    private final SharedPreferences.Editor editor;
    private final Handler handler;

    public PlaybackStateSaver(MainActivity activity, SharedPreferences.Editor prefList, Handler handler) {
        this.activity = activity;
        this.editor = prefList;
        this.handler = handler;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run() {
        if (activity.hasMedia) {
            if (activity.mediaPlayer != null) {
                try {
                    // Progress is a percentage: position 30000 and duration 120000 give 25; a zero
                    // duration throws, leaving mediaPosition and mediaDuration updated but
                    // seekbarProgress unchanged.
                    activity.mediaPosition = activity.mediaPlayer.getCurrentPosition();
                    activity.mediaDuration = activity.mediaPlayer.getDuration();
                    activity.seekbarProgress = (activity.mediaPosition * 100) / activity.mediaDuration;
                } catch (Exception ignored) {
                }
            }
            // The saved values are the activity fields, which keep earlier values when mediaPlayer
            // is null or the read failed.
            editor.putString("playingpath", activity.playingPath);
            editor.putInt("progressMedia", activity.mediaPosition);
            editor.putInt("progressSeekbar", activity.seekbarProgress);
            editor.putInt("islooping", activity.loopState);
        } else {
            // clear removes every key in these preferences, not just the four written above.
            editor.clear();
        }
        editor.commit();
        activity.getSharedPreferences("RECENTLIST", Context.MODE_PRIVATE).edit().
                remove("Path").
                putInt("Istatus", -1).commit();
        handler.post(new Runnable() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("BottomPix", activity.bottomPix);
                    // BottomPix is nested in a Bundle under the BottomPixA extra rather than put
                    // on the intent directly.
                    Intent in = new Intent(activity, GallaryA.class);
                    in.putExtra("BottomPixA", bundle);
                    activity.startActivity(in);
                } catch (Exception ignored) {
                }

                // closeScreen runs even if starting the gallery failed.
                if (activity.closeAfterGallery) {
                    activity.closeScreen();
                }
            }
        });
    }
}
