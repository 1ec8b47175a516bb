/*
 * Receives the subject journal from loadSubject and, on the UI thread, chains into the school-week
 * load through ReloadCallback, carrying the journal along. When onFinished fires, the chain goes
 * on with a null journal so the week is still loaded.
 */
package obnotec.com.eldair;

class LoadCallback implements Callback {

    final RefreshTask refreshTask;

    LoadCallback(RefreshTask refreshTask_) {
        refreshTask = refreshTask_;
    }

    void reload(Object journal)
    {
        Callback refreshCallback = new ReloadCallback(this, journal);
        refreshTask.activity.loadSchoolWeek(refreshCallback);
    }

    @Override
    public void onResult(Object journal) {
        refreshTask.activity.runOnUiThread(new SuccessRunnable(this, journal));
    }

    @Override
    public void onFinished() {
        refreshTask.activity.runOnUiThread(new ErrorRunnable(this));
    }
}
