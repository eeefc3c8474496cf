/*
 * Base for settings-style screens. A subclass calls setUpRows or setUpRowsWithTitles from its own
 * creation step. That call runs the platform create, stores an optional header title and icon,
 * inflates the layout, binds views, and fills each PhotoInfoField row with its title, summary and
 * theme-tinted icon. The header resources must be stored before setContentView, because the
 * content change it triggers calls onContentChanged, which reads them. After creation the icon set
 * is retinted with the theme colour, and the default shared preferences are kept in a field for
 * subclasses.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import enums.PhotoInfoField;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;

import settings.AppSettings;


import strings.StringDecoder;

/**
 * Base screen for option lists: sets the screen's title and icon and fills
 * each row's title, summary and tinted icon.
 */
public abstract class OptionsActivity extends BaseActivity {

    /**
     * Header resources set by setUpRowsWithTitles; null leaves the layout's own header image or
     * text as it is.
     */
    private Integer iconResId;
    private Integer titleResId;
    /**
     * Assigned only at the end of setUpRowsWithTitles, so it is still null while initViews runs.
     */
    SharedPreferences preferences;

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (titleResId != null) {
            ((TextView) findViewById(R.id.album_name)).setText(titleResId.intValue());
        }
        if (iconResId != null) {
            ((ImageView) findViewById(R.id.ad_tap_button)).setImageDrawable(getResources().getDrawable(iconResId.intValue()));
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        try {
            // A failure here is only logged, so the screen still opens without the retinted icons.
            AppUtils.tintIcons(AppSettings.getThemeColor().getColor());
        } catch (Exception e) {
            ErrorLog.error(StringDecoder.decode(-6312309310990L), e);
        }
    }

    @Override
    abstract void initViews();

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes the place of super.onCreate: a subclass passes its bundle, layout resource and rows
     * here instead of calling the platform create itself. A field whose view id is not found in
     * the layout is skipped without error.
     */
    protected void setUpRowsWithTitles(Bundle bundle, int i, Integer title, Integer icon, PhotoInfoField[] fields) {
        super.onCreate(bundle);
        titleResId = title;
        iconResId = icon;
        setContentView(i);
        initViews();
        int currentThemeColor = MediaHelper.getCurrentCheckColor();
        for (PhotoInfoField photoInfoField : fields) {
            View row = findViewById(photoInfoField.getViewId());
            if (row != null) {
                ((TextView) row.findViewById(R.id.preference_text_title)).setText(photoInfoField.getTitleRes());
                TextView textView = row.findViewById(R.id.preference_text_summary);
                // 436437 keeps the summary text that the layout already has.
                if (photoInfoField.getSummaryRes() == null || photoInfoField.getSummaryRes().equals(436437)) {
                    // Only null hides the summary; the keep value leaves it visible with the
                    // layout's text.
                    if (photoInfoField.getSummaryRes() == null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setText(photoInfoField.getSummaryRes().intValue());
                }
                if (photoInfoField.getIconRes() != null) {
                    ImageView imageView = row.findViewById(R.id.preference_text_icon);
                    Drawable d = ResourcesCompat.getDrawable(getResources(), photoInfoField.getIconRes(), null);
                    // mutate gives this drawable its own state, so the colour filter does not tint
                    // other uses of the same icon resource.
                    d.mutate();
                    // SRC_ATOP keeps the icon's shape and alpha but paints it in the theme colour.
                    d.setColorFilter(currentThemeColor, PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(d);
                }
            }
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    protected void setUpRows(Bundle bundle, int i, PhotoInfoField[] fields) {
        setUpRowsWithTitles(bundle, i, null, null, fields);
    }

}
