/*
 * Posted from ReloadCallback.onFinished; applies the kept journal with no school week, so any
 * loaded grades still reach the feed.
 */
package obnotec.com.eldair;

class ReloadErrorRunnable implements Runnable {
    final ReloadCallback reloadCallback;

    ReloadErrorRunnable(ReloadCallback reloadCallback_) {
        reloadCallback = reloadCallback_;
    }

    public void run() {
        reloadCallback.applyResults(reloadCallback.journal, null);
    }
}
