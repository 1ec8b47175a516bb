/*
 * Preferences screen built from R.xml.a, with AppCompat support from its superclass.
 */
package obnotec.com.eldair;

import android.os.Bundle;

public class DnevnikPreferencesActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.a);
    }
}
