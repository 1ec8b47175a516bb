package obnotec.com.eldair;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Activity tracking is switched on for the whole application when
 * AppMetrica is activated, so nothing is added here.
 */
public class YMActivity extends AppCompatActivity {
}
