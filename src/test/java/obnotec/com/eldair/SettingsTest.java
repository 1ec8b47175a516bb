/*
 * Signs in with the demo account, which needs no server, then selects menu item g on the main
 * screen and checks that the started intent names DnevnikPreferencesActivity. That activity is
 * built from the same intent, and a click on the first row of its list must show the dialog of the
 * update_notifications preference.
 */
package obnotec.com.eldair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.DialogPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, opened from the main menu, and its one preference's dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void mainMenuOpensSettingsAndThePreferenceOpensItsDialog() {
        // the demo account needs no server
        ((DnevnikApplication) RuntimeEnvironment.getApplication()).login("tester17", "test912!", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.g);
        Intent started = shadowOf(main).getNextStartedActivity();
        // getComponent is set only on explicit intents, so this also requires the intent to name
        // the class directly.
        assertEquals(DnevnikPreferencesActivity.class.getName(), started.getComponent().getClassName());

        DnevnikPreferencesActivity settings = Robolectric.buildActivity(DnevnikPreferencesActivity.class, started).setup().get();
        DialogPreference preference = (DialogPreference) settings.findPreference("update_notifications");
        ListView list = settings.getListView();
        // Row 0 is the screen's one preference, so clicking it opens that preference's dialog.
        shadowOf(list).performItemClick(0);
        assertTrue(preference.getDialog().isShowing());
    }
}
