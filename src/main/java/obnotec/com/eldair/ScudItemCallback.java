/*
 * Compares a freshly loaded scud with the cached one by entry key, as the second step of the
 * refresh started by ScudCacheCallback.
 */
package obnotec.com.eldair;

import java.util.ArrayList;
import java.util.HashSet;

import obnotec.com.eldair.dnevnik.core.ScudBase;

class ScudItemCallback implements Callback {
    final ScudCacheCallback cacheCallback;
    final ScudBase cachedBase;
    ScudItemCallback(ScudCacheCallback cacheCallback, ScudBase cachedBase) {
        this.cacheCallback = cacheCallback;
        this.cachedBase = cachedBase;
    }
    @Override
    public void onResult(Object obj) {
        //parse new scud items and check whether there are new entries
        ScudBase freshBase = ((ScudBase)obj);
        // With nothing cached there is nothing to compare, so the fresh result is not examined.
        if ( null != cachedBase ) {
            // Cached keys go into a set so each fresh entry is checked in constant time. The scan
            // stops at the first fresh key missing from the set.
            HashSet<String> cachedKeys = new HashSet<>();
            for (int i = 0; i < cachedBase._arr.size(); i++)
                cachedKeys.add(cachedBase._arr.get(i).getKey());
            for (int i = 0; i < freshBase._arr.size(); i++) {
                if ( !cachedKeys.contains(freshBase._arr.get(i).getKey()) ) {
                    if (cacheCallback.syncHelper.listener != null) {
                        ArrayList<ScudBase.JournalEntry> tmpList = new ArrayList<>();
                        tmpList.add(freshBase._arr.get(i));
                    }
                    break;
                }
            }
        }
    }
    @Override
    public void onFinished() {
        // A failed reload reaches the outer callback, which also gets onResult from
        // ScudCacheCallback after the loop.
        cacheCallback.callback.onFinished();
        cacheCallback.syncHelper.writeLog(cacheCallback.context, String.format("updateScudCache (%d) - - failed", 1));
    }
}
