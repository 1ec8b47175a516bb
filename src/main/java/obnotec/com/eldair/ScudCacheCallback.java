/*
 * Handles the pupil list for a scud cache refresh. For the chosen pupil, or every pupil when the
 * index is -1, it reads the cached scud and reloads it with a ScudItemCallback that compares the
 * two. The outer callback and the log get success once the loop has issued the requests, without
 * waiting on those callbacks. onFinished reports that the pupil list failed to load.
 */
package obnotec.com.eldair;

import android.content.Context;

import obnotec.com.eldair.dnevnik.DataLoader;
import obnotec.com.eldair.dnevnik.PupilInfoListBase;
import obnotec.com.eldair.dnevnik.core.DnevnikSession;
import obnotec.com.eldair.dnevnik.core.ScudBase;

class ScudCacheCallback implements Callback {
    final int pupilIndex;
    final DnevnikSession session;
    final Callback callback;
    final Context context;
    final SyncHelper syncHelper;
    ScudCacheCallback(SyncHelper syncHelper, int pupilIndex, DnevnikSession session, Callback callback, Context context) {
        this.syncHelper = syncHelper;
        this.pupilIndex = pupilIndex;
        this.session = session;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResult(Object obj) {
        PupilInfoListBase pupils = (PupilInfoListBase) obj;
        for (int i = 0; i < pupils.size(); i++) {
            if ( pupilIndex == -1 || pupilIndex == i) {

                // The cached scud is read before the reload so the fresh result can be compared
                // against it.
                DataLoader loader = session.getPupilsLoader(pupils.get(i));
                //get current loaded scud
                ScudBase cachedBase = loader.getScud();
                //get fresh scud
                loader.loadWeekOf(0, true, new ScudItemCallback(this, cachedBase));
            }
        }
        // The value passed on is always null; callers get no pupil data from this callback.
        callback.onResult(null);
        syncHelper.writeLog(context, String.format("updateScudCache (%d) - - succeeded", 1));
    }
    @Override
    public void onFinished() {
        callback.onFinished();
        syncHelper.writeLog(context, String.format("updateScudCache (%d) - - failed", 1));
    }
}
