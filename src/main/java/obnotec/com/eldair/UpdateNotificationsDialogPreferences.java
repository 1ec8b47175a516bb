/*
 * Preference that opens a dialog built from the fixed layout R.layout.S. Its overrides only call
 * the base class, so the dialog behaves as a plain DialogPreference with that layout.
 */
package obnotec.com.eldair;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

public class UpdateNotificationsDialogPreferences extends DialogPreference {
	/**
	 * Inflating from preference XML uses the two-argument form.
	 */
	public UpdateNotificationsDialogPreferences(Context context, AttributeSet attrs) {
		// Supplies the platform's default dialog preference style.
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public UpdateNotificationsDialogPreferences(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setDialogLayoutResource(R.layout.S);
	}

	@Override
	public View onCreateDialogView() {
		return super.onCreateDialogView();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);


	}
}
