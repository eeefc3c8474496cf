/*
 * Shows a first-run welcome that only its button can close. The button records the first-run flag
 * in the default preferences and releases the screen orientation before dismissing.
 */
package app.dialogs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import strings.StringDecoder;

import co.caldeto.photogallery.R;
import co.caldeto.photogallery.activity.MainActivity;

/**
 * First-run welcome. MainActivity shows it while the first-run flag is unset and locks portrait.
 * Only the button closes it: it sets the flag, so later launches skip it, and unlocks the
 * orientation.
 */
public class WelcomeDialog extends BaseDialog {
	MainActivity activity;
	Button okButton;

	public WelcomeDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
		// Back and touches outside the dialog are ignored, so the button's listener is the only
		// path that writes the flag.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_welcome);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same key MainActivity reads for the first-run flag.
				PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putBoolean(StringDecoder.decode(-1106808948238L), true).apply();
				// UNSPECIFIED hands the orientation choice back to the system, so the screen may
				// rotate again once the welcome is gone.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				dismiss();
			}
		});
	}

	@Override
	protected void bindViews() {
		okButton = (Button) findViewById(R.id.ok_button);
	}
}
