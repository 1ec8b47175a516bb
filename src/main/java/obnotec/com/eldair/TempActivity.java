/*
 * Screen with a toolbar used as the action bar and a floating button. A click on the button only
 * shows a Snackbar with placeholder text and an "Action" button that has no listener.
 */
package obnotec.com.eldair;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class TempActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.q);
		Toolbar toolbar = findViewById(R.id.U1);
		// Making the toolbar the support action bar lets it carry the title and menu.
		setSupportActionBar(toolbar);

		FloatingActionButton fab = findViewById(R.id.R);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		});
	}

}
