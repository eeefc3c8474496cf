/*
 * Shows a prompt offering the premium purchase, styled from the current theme color and mode. On
 * creation it increments a stored launch counter in the default shared preferences, stores the
 * current time, and then colors the donate button's state-list background and text. Back, later
 * and donate each report to the activity through onPromptClosed. Donate first calls
 * BaseActivity.openPremium and logs any exception it throws.
 */
package app.dialogs;

import app.backup.crypto.MediaHelper;
import settings.AppSettings;
import theme.ThemeColor;
import theme.ThemeMode;
import strings.StringDecoder;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.caldeto.photogallery.R;
import co.caldeto.photogallery.activity.BaseActivity;
import co.caldeto.photogallery.activity.MainActivity;

/**
 * Donate prompt with the same styling as the rate prompt. Here donateButton is the button that
 * launches the donation.
 */
public class DonateDialog extends BaseDialog {
	/**
	 * The three view fields are assigned in bindViews from their layout ids.
	 */
	TextView titleView;
	Button donateButton;
	Button laterButton;
	MainActivity activity;
	SharedPreferences prefs;

	public DonateDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		activity.onPromptClosed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_donate);

		titleView.setText(R.string.donate_title);

		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// Reads the stored counter, which defaults to 0 when absent. The pre-increment then writes
		// the new value, so the first show stores 1.
		long launchCount = prefs.getLong(StringDecoder.decode(-93830857901582L), 0);

		// Two separate editors, each written asynchronously with apply(). The second stores the
		// show time in milliseconds.
		prefs.edit().putLong(StringDecoder.decode(-93869512607246L), ++launchCount).apply();
		prefs.edit().putLong(StringDecoder.decode(-93908167312910L), System.currentTimeMillis()).apply();

		ThemeColor tc = null;
		int rippleColor = Color.WHITE;

		// Uses the default theme color when no theme color is set.
		if (AppSettings.getThemeColor() != null)
			tc = AppSettings.getThemeColor();
		else
			tc = AppSettings.getDefaultThemeColor();

		// Swap theme colors that would not stand out against the current mode
		if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
			if (ThemeColor.LIGHT_MODE_CONFLICT.equals(tc))
				tc = ThemeColor.LIGHT_MODE_ALTERNATIVE;
			// rippleColor stays white when the mode is neither LIGHT nor DARK. It is applied below
			// as the donate button's text color.
			rippleColor = ContextCompat.getColor(getContext(), R.color.positive_button_text_light);
		}
		else if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
			if (ThemeColor.DARK_MODE_CONFLICT.equals(tc))
				tc = ThemeColor.DARK_MODE_ALTERNATIVE;
			rippleColor = ContextCompat.getColor(getContext(), R.color.positive_button_text_dark);
		}

		// Expects the button background to be a StateListDrawable. Child 1 gets the theme text
		// color and child 0 gets the accent color.
		StateListDrawable stateListDrawable = (StateListDrawable) donateButton.getBackground();

		GradientDrawable shadowColor = (GradientDrawable) MediaHelper.getChildDrawable(stateListDrawable, 1);
		shadowColor.setColor(MediaHelper.getTextColor(tc));

		GradientDrawable fillColor = (GradientDrawable) MediaHelper.getChildDrawable(stateListDrawable, 0);
		fillColor.setColor(MediaHelper.getAccentColor(tc));

		donateButton.setTextColor(rippleColor);

		donateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onPromptClosed runs in finally, so the prompt is closed even when openPremium
				// throws.
				try {
					BaseActivity.openPremium(activity);
				}
				catch (Exception e) {
					logger.error(StringDecoder.decode(-95226722272782L), e);
				}
				finally {
					activity.onPromptClosed();
				}
			}
		});

		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onPromptClosed();
			}
		});

		// Reads the profile's themeMode string instead of getThemeMode(). In any other mode the
		// later button keeps its layout color.
		if (ThemeMode.LIGHT.value().equals(AppSettings.getProfile().themeMode))
			laterButton.setTextColor(getContext().getResources().getColor(R.color.negative_button_text_light));
		else if (ThemeMode.DARK.value().equals(AppSettings.getProfile().themeMode))
			laterButton.setTextColor(getContext().getResources().getColor(R.color.negative_button_text_dark));
	}

	@Override
	protected void bindViews() {
		titleView = (TextView) findViewById(R.id.text);
		donateButton = (Button) findViewById(R.id.positive_button);
		laterButton = (Button) findViewById(R.id.negative_button);
	}
}
