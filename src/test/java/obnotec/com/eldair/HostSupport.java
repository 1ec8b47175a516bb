package obnotec.com.eldair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Plays the host's part for tests and the start runner: starts the stand-in diary server,
 * initialises WorkManager as the merged manifest's startup provider does, runs the services the
 * app starts, and waits for their threads and the main looper to settle.
 */
public final class HostSupport {
    /**
     * Increases across every service started in the JVM run, so each startCommand gets a new start
     * id.
     */
    private static int startId;

    private HostSupport() {
    }

    public static void startServer() throws Exception {
        StandInServer.start();
    }

    public static void stopServer() {
        StandInServer.stop();
    }

    /** What androidx.startup's InitializationProvider does with the WorkManager initializer meta-data. */
    public static void initWorkManager(Context context) {
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer.class);
    }

    /**
     * Runs every service started so far (and those they start in turn), lets their job threads
     * finish and delivers the broadcasts on the main looper; gives up after three minutes.
     */
    public static void settle() {
        // The three-minute limit counts from the first pass, not from the last busy one.
        long end = System.currentTimeMillis() + 180_000;
        int quiet = 0;
        // One quiet pass is not taken as settled: only three passes in a row with no service
        // started and no job thread alive end the wait.
        while (quiet < 3) {
            boolean busy = runStartedServices();
            for (Looper l : ShadowLooper.getAllLoopers()) {
                // the analytics library's own threads ("IAA-...") wait on the host's services: left alone
                if (l != Looper.getMainLooper() && l.getThread().isAlive() && !l.getThread().getName().startsWith("IAA-")) {
                    try {
                        // A runtime error from idling one background looper is dropped so the
                        // other loopers and the main looper still run in this pass.
                        shadowOf(l).idle();
                    } catch (RuntimeException ignored) {
                    }
                }
            }
            // Checked after the loopers are idled, so a job still running keeps the pass busy even
            // when no new service was queued.
            busy |= jobThreadsAlive();
            // The main looper goes last, so what the background loopers posted in this pass is
            // delivered in the same pass.
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app's jobs did not settle: " + Thread.getAllStackTraces().keySet());
            try {
                Thread.sleep(busy ? 20 : 50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean any = false;
        // Drains the queue; services started from onStartCommand are queued again and picked up by
        // this loop or the next pass.
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            // only the app's own services: the analytics library's service is the host's, not the app's
            if (!i.getComponent().getClassName().startsWith("obnotec.com.eldair."))
                continue;
            try {
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                // Each intent gets a new service instance, created and then started with no flags.
                Robolectric.buildService(c, i).create().startCommand(0, ++startId);
                any = true;
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return any;
    }

    /** The plain threads the app's jobs run on ("Thread-N"). */
    private static boolean jobThreadsAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only non-daemon threads with the default "Thread-N" name count; a job thread given
            // any other name is not waited for.
            if (t.isAlive() && !t.isDaemon() && t.getName().matches("Thread-\\d+"))
                return true;
        }
        return false;
    }
}
