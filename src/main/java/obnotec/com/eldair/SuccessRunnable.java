/*
 * Posted from LoadCallback.onResult; moves on to the school-week load on the UI thread, carrying
 * the loaded journal.
 */
package obnotec.com.eldair;

class SuccessRunnable implements Runnable
{
    final LoadCallback loadCallback;
    final Object journal;

    SuccessRunnable(LoadCallback loadCallback_, Object journal_) {
        loadCallback = loadCallback_;
        journal = journal_;
    }

    public void run() {
        loadCallback.reload(journal);
    }
}
