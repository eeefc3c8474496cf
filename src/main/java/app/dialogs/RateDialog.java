/*
 * Shows a prompt asking the user to rate the app, styled from the current theme in the same way as
 * the donate prompt. Creating it increments a stored launch counter with a synchronous commit and
 * sets two other stored values to -1. Rate opens a store link through an intent and then writes a
 * true flag, the current time and a zero. Later and back each store the current time. Each path
 * ends with activity.onPromptClosed.
 */
package app.dialogs;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import settings.AppSettings;
import theme.ThemeColor;
import theme.ThemeMode;
import strings.StringDecoder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.caldeto.photogallery.R;
import co.caldeto.photogallery.activity.MainActivity;

public class RateDialog extends BaseDialog {
	TextView titleView;
	Button rateButton;
	Button laterButton;
	MainActivity activity;
	SharedPreferences prefs;

	public RateDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		// Relies on prefs having been set in onCreate.
		prefs.edit().putLong(StringDecoder.decode(-93611814569486L), System.currentTimeMillis()).apply();
		activity.onPromptClosed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_rate);

		titleView.setText(R.string.rate_title);

		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// Defaults to 0 and is pre-incremented, so the first show stores 1.
		long launchCount = prefs.getLong(StringDecoder.decode(-93491555485198L), 0);

		// This write uses commit(), which blocks until stored, while the next two use apply().
		prefs.edit().putLong(StringDecoder.decode(-93521620256270L), ++launchCount).commit();
		prefs.edit().putLong(StringDecoder.decode(-93551685027342L), -1).apply();
		prefs.edit().putLong(StringDecoder.decode(-93581749798414L), -1).apply();

		ThemeColor tc = null;
		int rippleColor = Color.WHITE;

		if (AppSettings.getThemeColor() != null)
			tc = AppSettings.getThemeColor();
		else
			tc = AppSettings.getDefaultThemeColor();

		// Swap theme colors that would not stand out against the current mode
		if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
			if (ThemeColor.LIGHT_MODE_CONFLICT.equals(tc))
				tc = ThemeColor.LIGHT_MODE_ALTERNATIVE;
			rippleColor = ContextCompat.getColor(getContext(), R.color.positive_button_text_light);
		}
		else if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
			if (ThemeColor.DARK_MODE_CONFLICT.equals(tc))
				tc = ThemeColor.DARK_MODE_ALTERNATIVE;
			rippleColor = ContextCompat.getColor(getContext(), R.color.positive_button_text_dark);
		}

		// Same two-layer coloring as the donate prompt: child 1 of the state list gets the text
		// color and child 0 gets the accent color.
		StateListDrawable stateListDrawable = (StateListDrawable) rateButton.getBackground();

		GradientDrawable shadowColor = (GradientDrawable) MediaHelper.getChildDrawable(stateListDrawable, 1);
		shadowColor.setColor(MediaHelper.getTextColor(tc));

		GradientDrawable fillColor = (GradientDrawable) MediaHelper.getChildDrawable(stateListDrawable, 0);
		fillColor.setColor(MediaHelper.getAccentColor(tc));

		rateButton.setTextColor(rippleColor);

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					String packageName = AppSettings.getContext().getPackageName();
					String link = null;

					// The link format depends on the install source. When neither check passes,
					// link stays null.
					if (AppUtils.isFromGooglePlay())
						link = String.format(StringDecoder.decode(-93057763788302L), packageName);
					else if (AppUtils.isFileManagerInstalled())
						link = String.format(StringDecoder.decode(-93165137970702L), packageName);

					Intent intent = new Intent(StringDecoder.decode(-93263922218510L), Uri.parse(link));

					// The preference writes run only if startActivity returns normally. For
					// example, when no app handles the intent, ActivityNotFoundException skips
					// them and is logged.
					activity.startActivity(intent);

					prefs.edit().putBoolean(StringDecoder.decode(-93379886335502L), true).apply();
					prefs.edit().putLong(StringDecoder.decode(-93405656139278L), System.currentTimeMillis()).apply();
					prefs.edit().putLong(StringDecoder.decode(-93435720910350L), 0).apply();
				}
				catch (Exception e) {
					logger.error(StringDecoder.decode(-93465785681422L), e);
				}
				finally {
					// Runs in finally, so the prompt closes whether or not the link opened.
					activity.onPromptClosed();
				}
			}
		});

		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Later stores the current time, as back does, and then closes.
				prefs.edit().putLong(StringDecoder.decode(-93800793130510L), System.currentTimeMillis()).apply();
				activity.onPromptClosed();
			}
		});

		// Reads the profile's themeMode string. In any other mode the later button keeps its
		// layout color.
		if (ThemeMode.LIGHT.value().equals(AppSettings.getProfile().themeMode))
			laterButton.setTextColor(getContext().getResources().getColor(R.color.negative_button_text_light));
		else if (ThemeMode.DARK.value().equals(AppSettings.getProfile().themeMode))
			laterButton.setTextColor(getContext().getResources().getColor(R.color.negative_button_text_dark));
	}

	@Override
	protected void bindViews() {
		titleView = (TextView) findViewById(R.id.text);
		rateButton = (Button) findViewById(R.id.positive_button);
		laterButton = (Button) findViewById(R.id.negative_button);
	}
}
