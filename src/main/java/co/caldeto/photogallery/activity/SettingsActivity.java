/*
 * Shows the settings screen and applies, stores and saves the user's theme mode, accent color and
 * language choices. onCreate builds the rows, collects the gradient-backed rows and the switch
 * buttons inside rows, loads the stored profile into the widgets and then wires a listener to each
 * row. Flipping the theme switch runs applyThemeMode and, where the accent no longer fits the new
 * mode, applyAccentColor. A color picked in ColorChooserActivity comes back through
 * onActivityResult into applyAccentColor. Both recolor methods walk the gradientRows and
 * switchButtons lists that onCreate fills, and onPause writes the chosen theme mode back through
 * PatternDao.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import enums.PhotoInfoField;
import enums.StatusCode;
import theme.ThemeColor;
import theme.ThemeMode;

import app.dialogs.IconListPopup;

import app.database.FileDao;
import app.database.PatternDao;

import app.storage.records.ProfileRecord;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;

import settings.AppSettings;

import callbacks.StringCallback;
import callbacks.Task;

import strings.StringDecoder;


import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsActivity extends OptionsActivity {

    /**
     * Stored string value of the chosen ThemeMode, set by loadSettings and by the theme switch,
     * read by applyAccentColor to pick the mode and written out by saveSettings.
     */
    private String selectedThemeValue;
    View themeRow, colorRow, languageRow, excludedAlbumsRow,
            firstOptionRow, secondOptionRow, aboutRow, rateRow;
    SwitchButton themeSwitch;
    View colorPreview;
    TextView languageText;
    /**
     * When true, onPause skips saveSettings.
     */
    boolean skipSave = false;
    /**
     * Rows whose background is a GradientDrawable, and SwitchButtons found inside rows, both
     * filled once in onCreate; the recolor methods iterate them, so they must be filled before
     * either method runs.
     */
    List gradientRows;
    List switchButtons;
    ScrollView scrollView;
    ViewGroup rowContainer;
    ProfileRecord settings;
    /**
     * The language popup is kept so that onBackPressed can close it before leaving and the
     * selection callback can dismiss it.
     */
    IconListPopup popup;

    /**
     * Recolors every accent-tinted part: toolbar, status bar, panel, each row's pressed-state
     * background, row icons, switch tints and gradient rows. The toolbar container's background
     * must be a GradientDrawable or the cast fails.
     */
    private void applyAccentColor(ThemeColor theme) {
        applyThemeColorsFor(theme);
        View toolbarContainer = findViewById(R.id.toolbarContainer);
        GradientDrawable toolbarBackground = (GradientDrawable) toolbarContainer.getBackground();
        int toolbarColor = theme.getColor();
        toolbarBackground.setColor(toolbarColor);

        applyStatusBarColor(theme.getColor());
        applyPanelTheme(theme);

        // The mode comes from selectedThemeValue, so loadSettings must have set it before this
        // runs; each row combines the mode with the accent to pick its tint.
        ThemeMode mode = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), selectedThemeValue);
        int currentThemeColor = MediaHelper.getTextColor(theme);

        for (PhotoInfoField field : PhotoInfoField.values()) {
            View viewRow = findViewById(field.getViewId());
            if (viewRow == null) {
                continue;
            }

            int themeModeColor = MediaHelper.getTextColorFor(theme, mode);
            int accentColor = MediaHelper.getThemeAccentColor(theme, mode);
            // Each row's background must be a StateListDrawable whose first child is a
            // GradientDrawable; only that child takes the accent color.
            StateListDrawable stateListDrawable = (StateListDrawable) viewRow.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) MediaHelper.getChildDrawable(stateListDrawable, 0);
            gradientDrawable.setColor(accentColor);

            if (field.getIconRes() != null) {
                ImageView iconView = viewRow.findViewById(R.id.rowIcon);
                Drawable icon = ResourcesCompat.getDrawable(getResources(), field.getIconRes(), null);
                // Icons take the accent's text color from MediaHelper.getTextColor, while
                // applyThemeMode tints them with MediaHelper.getCurrentCheckColor.
                icon.setColorFilter(currentThemeColor, PorterDuff.Mode.SRC_ATOP);
                iconView.setImageDrawable(icon);
            }
        }

        // Switch tints use the raw accent color, not the mode-adjusted one.
        for (SwitchButton switchButton : (List<SwitchButton>) switchButtons) {
            switchButton.setTintColor(theme.getColor());
        }

        for (View row : (List<View>) gradientRows) {
            GradientDrawable background = (GradientDrawable) row.getBackground();
            MediaHelper.applyThemeColor(background, theme, mode);
        }
    }

    /**
     * Repaints the screen for a light or dark mode: navigation bar, backgrounds, row text, row
     * icons and gradient rows. For any mode other than LIGHT or DARK, backgroundColor stays -1,
     * which as an ARGB int is opaque white.
     */
    private void applyThemeMode(ThemeMode theme) {
        applyNavigationBarTheme(theme);
        int backgroundColor = -1;
        if (theme.equals(ThemeMode.LIGHT)) {
            backgroundColor = ContextCompat.getColor(this, R.color.lightBackground);
        } else if (theme.equals(ThemeMode.DARK)) {
            backgroundColor = ContextCompat.getColor(this, R.color.darkBackground);
        }

        scrollView.setBackgroundColor(backgroundColor);
        rowContainer.setBackgroundColor(backgroundColor);
        // Gradient rows are recolored with the accent stored in AppSettings at this moment; if the
        // theme switch then swaps the accent, applyAccentColor repaints them again.
        ThemeColor currentTheme = AppSettings.getThemeColor();
        int themeColor = MediaHelper.getCurrentCheckColor();

        for (PhotoInfoField field : PhotoInfoField.values()) {
            View viewRow = findViewById(field.getViewId());
            if (viewRow == null) {
                continue;
            }

            TextView titleView = viewRow.findViewById(R.id.rowTitle);
            TextView detailsView = viewRow.findViewById(R.id.rowValue);
            if (theme.equals(ThemeMode.LIGHT)) {
                // A non-null settings.ageYears overrides the light-mode text color and
                // settings.rank the dark-mode one; when either is null the color resource applies.
                // In any other mode the text keeps its current color.
                if (settings.ageYears == null) {
                    titleView.setTextColor(ContextCompat.getColor(this, R.color.lightText));
                    detailsView.setTextColor(ContextCompat.getColor(this, R.color.lightText));
                } else {
                    titleView.setTextColor(settings.ageYears);
                    detailsView.setTextColor(settings.ageYears);
                }
            } else if (theme.equals(ThemeMode.DARK)) {
                if (settings.rank == null) {
                    titleView.setTextColor(ContextCompat.getColor(this, R.color.darkText));
                    detailsView.setTextColor(ContextCompat.getColor(this, R.color.darkText));
                } else {
                    titleView.setTextColor(settings.rank);
                    detailsView.setTextColor(settings.rank);
                }
            }

            if (field.getIconRes() != null) {
                ImageView iconView = viewRow.findViewById(R.id.rowIcon);
                Drawable icon = ResourcesCompat.getDrawable(getResources(), field.getIconRes(), null);
                icon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                iconView.setImageDrawable(icon);
            }
        }

        for (View row : (List<View>) gradientRows) {
            GradientDrawable background = (GradientDrawable) row.getBackground();
            MediaHelper.applyColorTheme(background, currentTheme);
        }
    }

    /**
     * profile.themeMode holds the ThemeMode value and profile.city holds the StatusCode value.
     * Both lookups are dereferenced directly, so each stored value must match an enum value.
     */
    private void loadSettings() {
        ProfileRecord profile = AppSettings.getProfile();
        this.selectedThemeValue = profile.themeMode;

        // The color preview shows the accent held by AppSettings, not a value from this profile.
        this.colorPreview.setBackgroundColor(AppSettings.getThemeColor().getColor());
        ThemeMode theme = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), profile.themeMode);
        // Checked means DARK. The switch listener is attached later in onCreate, so this
        // setChecked does not run the theme-change code.
        if (theme.equals(ThemeMode.LIGHT)) {
            themeSwitch.setChecked(false);
        } else if (theme.equals(ThemeMode.DARK)) {
            themeSwitch.setChecked(true);
        }

        StatusCode language = (StatusCode) AppUtils.findByValue(StatusCode.values(), profile.city);
        languageText.setText(language.getTitleRes());
    }

    /**
     * Copies only selectedThemeValue into the profile before saving it through PatternDao; onPause
     * calls it.
     */
    private void saveSettings() {
        ProfileRecord profile = AppSettings.getProfile();
        profile.themeMode = this.selectedThemeValue;
        PatternDao dao = PatternDao.getInstance();
        dao.save(profile);
    }

    /**
     * Takes the shared profile that the rows show and the listeners change.
     */
    private void initData() {
        settings = AppSettings.getProfile();
    }

    /**
     * The first and second option rows are hidden on every API level (see onCreate), so nothing
     * reaches these two, and the code names no action for them.
     */
    private void setOption(boolean on) {
    }

    private void showSecondOptionDialog() {
    }

    @Override
    void initViews() {
        scrollView = findViewById(R.id.scrollView);
        rowContainer = findViewById(R.id.rowContainer);

        themeRow = findViewById(PhotoInfoField.THEME.getViewId());
        colorRow = findViewById(PhotoInfoField.COLOR.getViewId());
        languageRow = findViewById(PhotoInfoField.LANGUAGE.getViewId());
        excludedAlbumsRow = findViewById(PhotoInfoField.EXCLUDED_ALBUMS.getViewId());

        themeSwitch = themeRow.findViewById(R.id.switchButton);
        colorPreview = colorRow.findViewById(R.id.colorPreview);
        languageText = languageRow.findViewById(R.id.rowValue);
        firstOptionRow = findViewById(PhotoInfoField.FIRST_OPTION.getViewId());
        secondOptionRow = findViewById(PhotoInfoField.SECOND_OPTION.getViewId());
        rateRow = findViewById(PhotoInfoField.RATE.getViewId());
        aboutRow = findViewById(PhotoInfoField.ABOUT.getViewId());
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code matches the one the color row passes to startActivityForResult, and any
        // result other than RESULT_OK leaves the color unchanged. With RESULT_OK, data is
        // dereferenced, so the chooser must return an intent.
        if (requestCode == 32110000) {
            if (resultCode == RESULT_OK) {
                String colorValue = data.getStringExtra(StringDecoder.decode(-13557919139342L));
                // The returned string must match a ThemeColor value, because color is used without
                // a null check. It is stored both in AppSettings and in settings.email, which the
                // theme switch and the language popup read.
                ThemeColor color = (ThemeColor) AppUtils.findByValue(ThemeColor.values(), colorValue);
                AppSettings.setThemeColor(color);
                settings.email = color.value();
                colorPreview.setBackgroundColor(color.getColor());
                applyAccentColor(color);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the language popup is open, a back press only closes it; otherwise the screen
        // finishes with RESULT_OK.
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        } else {
            setResult(RESULT_OK);
            finishOrShowInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the settings layout and its rows from PhotoInfoField. initViews runs after this
        // because it looks views up in that layout.
        super.setUpRowsWithTitles(savedInstanceState, R.layout.settingsLayout, R.string.settingsTitle,
                R.drawable.settingsIcon, PhotoInfoField.values());

        // initViews must come before the loop and loadSettings, which dereference the rows it
        // looks up.
        initViews();
        initData();
        gradientRows = new ArrayList();
        switchButtons = new ArrayList();
        // Collect rows with gradient backgrounds and the switch buttons inside rows
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            View row = rowContainer.getChildAt(i);
            // Only direct children of rowContainer are checked. A child counts as a gradient row
            // only if its own background is a GradientDrawable, while its switch may sit anywhere
            // inside it.
            if (row.getBackground() instanceof GradientDrawable) {
                gradientRows.add(row);
            }
            if (row instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) row;
                SwitchButton switchButton = viewGroup.findViewById(R.id.switchButton);
                if (switchButton != null) {
                    switchButtons.add(switchButton);
                }
            }
        }
        settings = AppSettings.getProfile();
        loadSettings();
        FileDao fileDao = FileDao.getInstance();
        // The excluded-albums row and its divider are made visible only when FileDao reports at
        // least one row; with a count of zero they keep the visibility set in the layout.
        long excludedFiles = fileDao.countRows();
        if (excludedFiles > 0) {
            excludedAlbumsRow.setVisibility(View.VISIBLE);
            View separatorView = findViewById(R.id.excludedAlbumsDivider);
            separatorView.setVisibility(View.VISIBLE);
        }

        firstOptionRow.setVisibility(View.GONE);
        View firstSeparatorView = findViewById(R.id.firstOptionDivider);
        firstSeparatorView.setVisibility(View.GONE);

        secondOptionRow.setVisibility(View.GONE);
        View secondSeparatorView = findViewById(R.id.secondOptionDivider);
        secondSeparatorView.setVisibility(View.GONE);

        // With the rate row hidden, its share listener below is reachable only if this line
        // changes.
        rateRow.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            firstOptionRow.setVisibility(View.GONE);
            secondOptionRow.setVisibility(View.GONE);
        }

		themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch state itself rather than isChecked: checked stores DARK,
                // unchecked LIGHT. The value goes to settings.themeMode, AppSettings and the
                // screen before the accent check runs.
                if (themeSwitch.isChecked()) {
                    selectedThemeValue = ThemeMode.DARK.value();
                } else {
                    selectedThemeValue = ThemeMode.LIGHT.value();
                }
                settings.themeMode = selectedThemeValue;
                ThemeMode themeMode = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), selectedThemeValue);
                AppSettings.setThemeMode(themeMode);
                applyThemeMode(themeMode);
                // Swap an accent color that does not fit the new theme mode
                if (ThemeMode.LIGHT.value().equals(selectedThemeValue) &&
                        ThemeColor.DEFAULT.value().equals(settings.email)) {
                    // Example: switching to LIGHT while settings.email holds DEFAULT's value
                    // stores ALTERNATE in AppSettings and settings.email, then repaints with it.
                    ThemeColor newColor = ThemeColor.ALTERNATE;
                    AppSettings.setThemeColor(newColor);
                    settings.email = newColor.value();
                    colorPreview.setBackgroundColor(newColor.getColor());
                    applyAccentColor(newColor);
                } if (ThemeMode.DARK.value().equals(selectedThemeValue) &&
                        ThemeColor.ALTERNATE.value().equals(settings.email)) {
                    // Example: switching back to DARK while settings.email holds ALTERNATE's value
                    // restores DEFAULT.
                    ThemeColor newColor = ThemeColor.DEFAULT;
                    AppSettings.setThemeColor(newColor);
                    settings.email = newColor.value();
                    colorPreview.setBackgroundColor(newColor.getColor());
                    applyAccentColor(newColor);
                }
            }
        });
        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The LinkedHashMap keeps StatusCode declaration order for the popup's
                // title-to-icon entries, and two languages with the same title would collapse into
                // one entry.
                LinkedHashMap menuItems = new LinkedHashMap<>();
                for (StatusCode language : StatusCode.values()) {
                    String title = getString(language.getTitleRes());
                    Drawable drawable = ContextCompat.getDrawable(SettingsActivity.this,
                            language.getIconRes());
                    menuItems.put(title, drawable);
                }
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onResult(Object selected) {
                        onLanguageSelected((String) selected);
                    }

                    public void onLanguageSelected(String language) {
                        // The chosen title is matched back to FIRST or SECOND by its localized
                        // string; any other title leaves settings.city unchanged and shows its
                        // current language again.
                        if (language.equals(getString(StatusCode.FIRST.getTitleRes()))) {
                            settings.city = StatusCode.FIRST.value();
                        } else if (language.equals(getString(StatusCode.SECOND.getTitleRes()))) {
                            settings.city = StatusCode.SECOND.value();
                        }

                        StatusCode statusCode = (StatusCode) AppUtils.findByValue(StatusCode.values(), settings.city);
                        languageText.setText(statusCode.getTitleRes());
                        popup.dismiss();
                    }
                };

                // The popup is tinted with the accent value held in settings.email, which must
                // match a ThemeColor.
                ThemeColor tintColor = (ThemeColor) AppUtils.findByValue(ThemeColor.values(), settings.email);
                popup = new IconListPopup(view, menuItems, callback, tintColor, true);
                popup.tintIcons();
            }
        });
        excludedAlbumsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, ExcludedAlbumsActivity.class);
                startActivity(intent);
            }
        });
        colorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(SettingsActivity.this, ColorChooserActivity.class);
                // Passes the current accent value and a true flag; the chosen color comes back
                // through onActivityResult under the same request code.
                intent.putExtra(StringDecoder.decode(-2369529333262L), settings.email);
                intent.putExtra(StringDecoder.decode(-2386709202446L), true);
                startActivityForResult(intent, 32110000);
            }
        });
        firstOptionRow.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
                setOption(false);
            }
        });
        secondOptionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSecondOptionDialog();
            }
        });
        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        rateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.shareApp(SettingsActivity.this);
            }
        });

        // Clicking a row toggles its switch
        final Map rowSwitches = new HashMap<View, SwitchButton>();
        // Only the theme row is mapped, so a tap anywhere on it flips themeSwitch, which fires the
        // switch listener above.
        rowSwitches.put(themeRow, themeSwitch);
        for (final View row : (Set<View>) rowSwitches.keySet()) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwitchButton button = (SwitchButton) rowSwitches.get(row);
                    button.setChecked(!button.isChecked());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The save is posted through BaseActivity.runOnMainThread after super.onPause, and
        // skipSave, when true, suppresses it.
        BaseActivity.runOnMainThread(new Task() {
            @Override
            public void run() {
                if (!skipSave) {
                    saveSettings();
                }
            }
        });
    }

}
