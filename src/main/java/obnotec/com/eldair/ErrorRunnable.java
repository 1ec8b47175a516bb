/*
 * Posted to the UI thread from LoadCallback.onFinished; passes a null journal to reload so the
 * school week is still fetched.
 */
package obnotec.com.eldair;

class ErrorRunnable implements Runnable {
    final LoadCallback loadCallback;

    ErrorRunnable(LoadCallback loadCallback_)
    {
        loadCallback = loadCallback_;
    }

    public void run() {
        loadCallback.reload(null);
    }
}
