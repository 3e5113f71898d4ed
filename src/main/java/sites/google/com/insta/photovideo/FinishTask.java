/*
 * Posted by ReloadTask through its handler once the deletion work ends. It clears the
 * deleteRunning flag, then rebuilds the list display through resetAndReload, and drops any
 * exception.
 */
package sites.google.com.insta.photovideo;

public class FinishTask implements Runnable {
        public final ReloadTask task;

        @Override
        public void run() {
            try {
                task.click.list.deleteRunning = false;
                RefreshClickListener.resetAndReload(task.click);
            } catch (Exception ignored){}
        }
        public FinishTask(ReloadTask task) {
            this.task = task;
        }
}
