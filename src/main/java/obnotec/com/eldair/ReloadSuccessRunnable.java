/*
 * Posted from ReloadCallback.onResult; applies the kept journal and the loaded school week
 * together on the UI thread.
 */
package obnotec.com.eldair;

class ReloadSuccessRunnable implements Runnable {
    final ReloadCallback reloadCallback;
    final Object sw;

    ReloadSuccessRunnable(ReloadCallback reloadCallback_, Object sw_) {
        reloadCallback = reloadCallback_;
        sw = sw_;
    }

    public void run() {
        reloadCallback.applyResults(reloadCallback.journal, sw);
    }
}
