/*
 * Touches views, so it has to run on the UI thread. Each view step has its own try, so a failed
 * reset of the bar still lets the circle be hidden.
 */
package app.pagetasks;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import sites.google.com.insta.photovideo.R;
import sites.google.com.insta.photovideo.RefreshClickListener;

/**
 * Posted by resetAndReload after a delete: puts the load bar back to an empty, determinate state,
 * hides the busy circle and clears deleteRunning.
 */
public class ProgressPollTask implements Runnable {
    public final RefreshClickListener click;
    public final ProgressBar bar;

    public ProgressPollTask(RefreshClickListener click, ProgressBar bar, Handler handler) {
        this.click = click;
        this.bar = bar;
    }

    @Override
    public void run() {
        try { bar.setIndeterminate(false); bar.setProgress(0); } catch (Exception ignored) { }
        try { click.list.findViewById(R.id.progressCircular).setVisibility(View.GONE); } catch (Exception ignored) { }
        // Last and outside any try, so LinkList accepts delete clicks again even if both view
        // steps failed.
        click.list.deleteRunning = false;
    }
}
