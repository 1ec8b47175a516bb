/*
 * Receives the school week requested after the journal and, on the UI thread, passes both to
 * buildHistory. When onFinished fires, the journal is still applied with a null week.
 */
package obnotec.com.eldair;

import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;

class ReloadCallback implements Callback {
    final LoadCallback loadCallback;
    final Object journal;

    ReloadCallback(LoadCallback loadCallback_, Object journal_) {
        loadCallback = loadCallback_;
        journal = journal_;
    }

    /**
     * Stops the spinner and rebuilds the feed; buildHistory treats a null argument as nothing to
     * collect.
     */
    void applyResults(Object journal, Object sw) {
        NewsActivity act = loadCallback.refreshTask.activity;

        act.setRefreshing(false);
        act.buildHistory((SchoolWeekBase) sw, (Journal) journal);
    }

    @Override
    public void onResult(Object sw) {
        loadCallback.refreshTask.activity.runOnUiThread(new ReloadSuccessRunnable(this, sw));
    }

    @Override
    public void onFinished() {
        loadCallback.refreshTask.activity.runOnUiThread(new ReloadErrorRunnable(this));
    }
}
