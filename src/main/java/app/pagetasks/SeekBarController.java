/*
 * Links a media seek bar to the activity's MediaPlayer. progressUpdater polls the player every 50
 * ms through handler and stores duration, position and percentage in the activity, then updates
 * the time label and the bar. Touching the bar stops the polling. Releasing it seeks to the chosen
 * percentage and restarts the polling.
 */
package app.pagetasks;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.widget.SeekBar;

import sites.google.com.insta.photovideo.MainActivity;

public class SeekBarController implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;
    public final Handler handler;
    /**
     * Self-reposting poll that stops when the player is null, when a call throws, or when it is
     * removed from handler.
     */
    public final Runnable progressUpdater;

    @SuppressLint("SetTextI18n")
    public SeekBarController(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (SeekBarController.this.activity.mediaPlayer != null) {
                    try {
                        SeekBarController.this.activity.mediaDuration = SeekBarController.this.activity.mediaPlayer.getDuration();
                        SeekBarController.this.activity.mediaPosition = SeekBarController.this.activity.mediaPlayer.getCurrentPosition();
                        // Progress is a whole percentage: position 30000 of duration 120000 ms
                        // gives 25. A zero duration makes the division throw, and because the
                        // catch skips the repost, polling stops.
                        SeekBarController.this.activity.mediaProgress = SeekBarController.this.activity.mediaPosition * 100 / SeekBarController.this.activity.mediaDuration;
                        if (SeekBarController.this.activity.mediaTimeText != null) {
                            String timerString = MainActivity.formatTime(SeekBarController.this.activity.mediaPosition) + "/" + MainActivity.formatTime(SeekBarController.this.activity.mediaDuration);
                            SeekBarController.this.activity.mediaTimeText.setText(timerString);
                        }
                        SeekBarController.this.activity.mediaSeekBar.setProgress(SeekBarController.this.activity.mediaProgress);
                        SeekBarController.this.handler.postDelayed(this, 50);
                    } catch (Exception ignored) {
                    }

                }
            }
        };
    }

    /**
     * Empty on purpose: the bar is read only when the touch ends, so dragging does not seek.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            if (this.activity.mediaPlayer != null) {
                // Polling pauses so that the updater does not move the thumb while it is being
                // dragged.
                this.handler.removeCallbacks(this.progressUpdater);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (this.activity.mediaPlayer != null) {
                // The updater is removed again so that restarting it below never leaves two copies
                // posted.
                this.handler.removeCallbacks(this.progressUpdater);
                this.activity.mediaDuration = this.activity.mediaPlayer.getDuration();
                this.activity.mediaProgress = seekBar.getProgress();
                // Percentage back to milliseconds: progress 25 of duration 120000 gives position
                // 30000.
                this.activity.mediaPosition = (int) (this.activity.mediaProgress * this.activity.mediaDuration / 100L);
                // SEEK_CLOSEST lands on the exact position; the two-argument seekTo exists only
                // from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.activity.mediaPlayer.seekTo(this.activity.mediaPosition, MediaPlayer.SEEK_CLOSEST);
                } else {
                    this.activity.mediaPlayer.seekTo(this.activity.mediaPosition);
                }

                this.handler.postDelayed(this.progressUpdater, 50);
            }
        } catch (Exception ignored) {
        }

    }
}
