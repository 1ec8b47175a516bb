/*
 * Tests the start and sign-in flow through the real screens. LoginActivity first opens the
 * agreement; its fields and button then run the login against the local server. signIn builds the
 * screen, fills both fields, clicks and settles, so each test reads what the screen did once the
 * job answered. The demo test stops the server to show that the demo account signs in without it,
 * and restarts the server in finally. TwoPageTutorial gives the agreement screen a second page so
 * moving past the first can be checked.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.grades.SampleGradesLoader;
import mh.TutorialPage;
import mh.TutorialPages;
import obnotec.com.eldair.tutorial.TutorialActivity;

/** Start and sign-in: the agreement, the sign-in screen against the stand-in, the demo account, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInTest {

    private static LoginActivity signIn(String user, String password) {
        // Work manager is set up before the screen is built, because the login runs as queued
        // work.
        HostSupport.initWorkManager(RuntimeEnvironment.getApplication());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the launcher opens the agreement first
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((TextView) activity.findViewById(R.id.login_user)).setText(user);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        // The click queues the login; settle runs it and delivers the answer to the screen.
        activity.findViewById(R.id.login_button).performClick();
        HostSupport.settle();
        return activity;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void signInAgainstStandInOpensMainScreenAndSavesTheAccount() {
        LoginActivity activity = signIn("ivanova", "parol-1");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A plain sign-in starts the main screen with no extras.
        assertNull(next.getExtras());
        assertTrue(activity.isFinishing());
        // The saved account name is stored under usr1 in preferences named after LoginActivity.
        assertEquals("ivanova", app().getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE).getString("usr1", ""));
        // The ivanova account has two pupils.
        assertEquals(2, ((DnevnikApplication) app()).getSession().getStudentList().size());
    }

    @Test
    public void failedSignInShowsTheJobsError() {
        LoginActivity activity = signIn("ivanova", "wrong");

        // After a refused password no screen starts, the error line shows, and the button is
        // enabled again for another try.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView error = activity.findViewById(R.id.login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(error.getText().toString().isEmpty());
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnythingIsSent() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.login_user)).setText("ivanova");
        activity.findViewById(R.id.login_button).performClick();

        // Only the user name is filled, so the screen refuses on its own: a toast, and no service
        // is started.
        assertEquals(app().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void demoAccountOpensTheDemoDiaryAndLogoutReturnsToSignIn() {
        HostSupport.stopServer();
        try {
            LoginActivity login = signIn("tester17", "test912!");
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The demo account's session is a SampleGradesLoader.
            assertTrue(((DnevnikApplication) app()).getSession() instanceof SampleGradesLoader);

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            HostSupport.settle();
            assertEquals("Дневник (демо)", ((TextView) main.findViewById(R.id.W1)).getText().toString());

            // Clicking r starts LoginActivity and finishes the main screen.
            main.findViewById(R.id.r).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
            // The saved name is cleared, so getString falls back to its empty default.
            assertEquals("", app().getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE).getString("usr1", ""));
        } finally {
            try {
                // Restarted even if an assertion failed, so later tests find the server up; a
                // failure here becomes an AssertionError.
                HostSupport.startServer();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The agreement followed by a second page, so that Next leaves the agreement page. */
    public static class TwoPageTutorial extends TutorialActivity {
        @Override
        protected void initPages() {
            // Two pages, so the indicator reads 1 of 2 and then 2 of 2.
            pages = new TutorialPage[] {TutorialPages.create(), TutorialPages.create()};
        }
    }

    @Test
    public void agreementMustBeTickedBeforeGoingOn() {
        TutorialActivity tutorial = Robolectric.buildActivity(TwoPageTutorial.class).setup().get();
        TextView indicator = tutorial.findViewById(R.id.c2);
        // A click on v without a click on F first shows the X toast and leaves the indicator on
        // page 1 of 2.
        tutorial.findViewById(R.id.v).performClick();
        assertEquals(app().getString(R.string.X), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.k0, 1, 2), indicator.getText().toString());

        // After a click on F, the same click on v moves the indicator to page 2 of 2.
        tutorial.findViewById(R.id.F).performClick();
        tutorial.findViewById(R.id.v).performClick();
        assertEquals(app().getString(R.string.k0, 2, 2), indicator.getText().toString());
    }
}
