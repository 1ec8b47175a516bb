/*
 * Helpers for tests that run the diary's background jobs. setUp takes the Robolectric application
 * before each test. run registers a one-shot receiver for a job's broadcast and drains queued work
 * with HostSupport.settle. load does the same for a DiaryBase callback. signIn chains them: it
 * runs the service's login job through run, checks the broadcast's result flag, then builds a
 * Spb2Repository for the same account. Every helper reads what it captured only after settle has
 * returned.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import obnotec.com.eldair.dnevnik.AccountsList;
import obnotec.com.eldair.dnevnik.Journal;
import obnotec.com.eldair.dnevnik.QuartersBase;
import obnotec.com.eldair.dnevnik.SalesReport;
import obnotec.com.eldair.dnevnik.SchoolWeekBase;
import obnotec.com.eldair.dnevnik.SubjectHistoryBase;
import obnotec.com.eldair.dnevnik.core.CallbackReceiver;
import obnotec.com.eldair.dnevnik.core.ScudBase;
import obnotec.com.eldair.dnevnik.spb2.DnevnikSpb2Loader;
import obnotec.com.eldair.dnevnik.spb2.Spb2Repository;

/** Signs in and runs the diary's jobs against the stand-in, as the screens ask for them. */
public abstract class DiaryJobsTestBase extends StandInTest {
    /**
     * Canonical name of the loader class, handed to requestLogin as its loader argument.
     */
    static final String LOADER = DnevnikSpb2Loader.class.getCanonicalName();
    Context ctx;

    @Before
    public void setUp() {
        // Taken again before each test, because Robolectric gives each test its own application
        // instance.
        ctx = RuntimeEnvironment.getApplication();
    }

    /** What the job's broadcast says: [result, param, error]. */
    Object[] run(IntentFilter filter) {
        // Slots the receiver fills. If no broadcast arrives, got[0] stays null and the assertion
        // below fails, naming the filter's first action.
        final Object[] got = new Object[3];
        ReceiverRegistrar.register(ctx, new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // getBooleanExtra defaults to false, so a broadcast without a result extra reads
                // as a failure rather than as null.
                got[0] = i.getBooleanExtra("result", false);
                got[1] = i.getStringExtra("param");
                got[2] = i.getStringExtra("error");
                // Unregistering on the first broadcast stops a later broadcast from overwriting
                // the slots and keeps the receiver from outliving the test.
                c.unregisterReceiver(this);
            }
        }, filter);
        // Runs queued work until the job has broadcast; the slots are read only after this.
        HostSupport.settle();
        assertNotNull("no broadcast for " + filter.getAction(0), got[0]);
        return got;
    }

    /** The object a DiaryBase call hands its callback (null after onFinished). */
    static Object load(Consumer<Callback> call) {
        // Collects every delivery, so the size check below catches a callback that fired twice or
        // not at all.
        final List<Object> got = new ArrayList<>();
        call.accept(new Callback() {
            public void onResult(Object o) {
                got.add(o);
            }

            public void onFinished() {
                got.add("finished");
            }
        });
        HostSupport.settle();
        assertEquals(1, got.size());
        assertNotNull(got.get(0));
        // The marker string stands for onFinished, so ["finished"] returns null while [journal]
        // returns the journal.
        return "finished".equals(got.get(0)) ? null : got.get(0);
    }

    Spb2Repository signIn() {
        Object[] r = run(ElDairService.requestLogin(ctx, "ivanova", "parol-1", LOADER));
        assertEquals(true, r[0]);
        // Built with the same credentials the login job just accepted.
        return new Spb2Repository(ctx, "ivanova", "parol-1");
    }

}
