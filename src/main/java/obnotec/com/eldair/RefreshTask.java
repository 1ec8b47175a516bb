/*
 * Runs on a worker thread. It waits up to 20 seconds for the quarters request, picks today's
 * quarter name from them, then requests the subject journal with a LoadCallback that continues the
 * chain.
 */
package obnotec.com.eldair;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import obnotec.com.eldair.dnevnik.QuartersBase;

class RefreshTask implements Runnable {

    final NewsActivity activity;
    final CountDownLatch latch;
    final QuartersBase []quarters;

    RefreshTask(NewsActivity activity_, CountDownLatch latch_, QuartersBase []quarters_) {
        activity = activity_;
        latch = latch_;
        quarters = quarters_;
    }

    public void run() {
        try {
            // If the wait times out, quarters[0] is still null, or getQuarterName throws,
            // quarterName keeps its previous value. The journal load below runs in every case.
            latch.await(20000, TimeUnit.MILLISECONDS);
            if(quarters[0] != null) {
                activity.quarterName = DateUtils.getQuarterName(new Date(), quarters[0]);
            }
        } catch (Exception e)
        {

        }

        activity.getSession().loadSubject(activity.getSession().getCurrentIndex(), activity.quarterName, false, new LoadCallback(this));
    }
}
