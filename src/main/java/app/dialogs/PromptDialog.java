/*
 * Shows a one-time explanation as soon as it is constructed, choosing its message from the dialog
 * type. Pressing OK with "show again" unticked saves true under the type's preference key, so the
 * prompt is not offered again. With the box ticked, nothing is saved.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import enums.DialogType;

import co.caldeto.photogallery.R;

/**
 * One-time explanation that shows itself from the constructor. Unless "show again" is ticked, OK
 * stores true under the type's preference key, which AppUtils.getPromptIfNotShown reads.
 */
public class PromptDialog extends BaseDialog {
	DialogType type;
	boolean showAgain;
	TextView messageView;
	CheckBox showAgainBox;
	Button okButton;

	/**
	 * The fields must be assigned before show(), because the first show() runs onCreate, which
	 * reads type and showAgain. A null showAgain throws NullPointerException when it is unboxed.
	 */
	public PromptDialog(DialogType type, Boolean showAgain, Context context) {
		super(context);
		this.type = type;
		this.showAgain = showAgain;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_prompt);

		// BACKUP_DONE selects the backup-done text, and every other type gets the backup-folder
		// text.
		messageView.setText(DialogType.BACKUP_DONE.equals(type) ? R.string.prompt_backup_done : R.string.prompt_backup_folder);
		showAgainBox.setChecked(showAgain);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// apply() writes asynchronously, so the dialog closes without waiting for the
				// preference to reach storage.
				if (!showAgainBox.isChecked()) {
					PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
							.putBoolean(type.getPreferenceKey(), true).apply();
				}
				dismiss();
			}
		});
	}

	@Override
	protected void bindViews() {
		messageView = (TextView) findViewById(R.id.message);
		showAgainBox = (CheckBox) findViewById(R.id.check_box);
		okButton = (Button) findViewById(R.id.ok_button);
	}
}
