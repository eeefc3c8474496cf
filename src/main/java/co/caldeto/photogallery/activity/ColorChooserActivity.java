/*
 * Shows every ThemeColor as a swatch in a table, lets the user highlight one, and returns that
 * color's value as the activity result. onCreate reads the initial color and a flag for hiding the
 * clear button from the intent, then builds the table with populateColors. The table has 7
 * swatches per row in portrait and 14 in landscape. populateColors runs again when the activity
 * handles a configuration change itself. The selection lives in selectedColor and
 * selectedColorView, which the swatch click listeners update. OK, clear and cancel each leave
 * through finishOrShowInterstitial.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;


import strings.StringDecoder;

import app.backup.crypto.AppUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ColorChooserActivity extends BaseActivity {
    /**
     * Screen width in pixels, divided by the column count to size each swatch. It is refreshed on
     * a configuration change before the table is rebuilt.
     */
    int columnWidth;

    /**
     * Backgrounds used to un-highlight the previously selected swatch: lightColor in LIGHT theme
     * mode, darkColor in any other mode.
     */
    private int darkColor;
    private int lightColor;
    TableLayout colorTable;
    View clearButton;
    View cancelButton;
    View okButton;
    /**
     * Outer view of the highlighted swatch. It stays null until the initial color matches a swatch
     * or the user taps one.
     */
    View selectedColorView;

    /**
     * Null means no color is chosen, and OK then returns no color extra.
     */
    ThemeColor selectedColor;

    /**
     * Displays all available highlight colors
     */
    private void populateColors() {
        //Clear table
        for (int rowIndex = 0; rowIndex < colorTable.getChildCount(); rowIndex++) {
            ((ViewGroup)colorTable.getChildAt(rowIndex)).removeAllViews();
        }
        // Each row's children are removed before the rows themselves, so a rebuild, for example
        // after rotation, starts from an empty table.
        colorTable.removeAllViews();

        int numCols = 7;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numCols = 14;
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(StringDecoder.decode(-10023161054734L));
        TableRow tableRow = null;
        int index = 0;
        for (final ThemeColor color: ThemeColor.values()) {
            // A new row starts whenever index is a multiple of numCols. The first color therefore
            // always creates a row, so tableRow is never null when a swatch is added; with 7
            // columns, rows start at indexes 0, 7 and 14.
            if (index % numCols == 0) {
                tableRow = new TableRow(this);
                tableRow.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tableRow.setOrientation(LinearLayout.VERTICAL);
                colorTable.addView(tableRow);
            }
            final View colorSquare = inflater.inflate(R.layout.color_box, null);
            // The color fills the inner swatch view, while the outer view's background serves as
            // the selection highlight.
            colorSquare.findViewById(R.id.color_swatch).setBackgroundColor(color.getColor());
            if (color == selectedColor) {
                selectedColorView = colorSquare;
                colorSquare.setBackgroundColor(Color.parseColor(StringDecoder.decode(-10091880531470L)));
            }
            colorSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The theme mode is read on every tap, so the previous swatch gets the
                    // background that matches the current mode.
                    ThemeMode themeMode = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), AppSettings.getProfile().themeMode);
                    if (selectedColorView != null) {
                        if (themeMode.equals(ThemeMode.LIGHT)) {
                            selectedColorView.setBackgroundColor(lightColor);
                        } else {
                            selectedColorView.setBackgroundColor(darkColor);
                        }
                    }
                    selectedColor = color;
                    selectedColorView = colorSquare;

                    //Highlight selected
                    colorSquare.setBackgroundColor(Color.parseColor(StringDecoder.decode(-13592278877710L)));
                }
            });
            // The size passed to addView is then overridden: width 0 with weight 1 makes the
            // swatches share the row width equally, while the height stays columnWidth / numCols.
            int colorSize = this.columnWidth / numCols;
            tableRow.addView(colorSquare, colorSize, colorSize);
            LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams)colorSquare.getLayoutParams();
            rowParams.width = 0;
            rowParams.weight = 1;
            index++;
        }

        // A short last row is padded with transparent boxes so its swatches keep the width of a
        // full row. For example, 20 colors in 7 columns leave 20 % 7 = 6, so one filler box is
        // added. With no colors at all, 0 % numCols is 0 and nothing is added.
        if (ThemeColor.values().length % numCols > 0) {
            int difference = numCols - ThemeColor.values().length % numCols;
            for (int i = 0; i < difference; i++) {
                View colorSquare = inflater.inflate(R.layout.color_box, null);
                colorSquare.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                int colorSize = this.columnWidth / numCols;
                tableRow.addView(colorSquare, colorSize, colorSize);
                LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams)colorSquare.getLayoutParams();
                rowParams.width = 0;
                rowParams.weight = 1;
            }
        }
    }

    /**
     * Locates views
     */
    @Override
    void initViews() {
        colorTable = findViewById(R.id.color_table);
        clearButton = findViewById(R.id.reset_button);
        cancelButton = findViewById(R.id.cancel_button);
        okButton = findViewById(R.id.ok_button);

        rootView = findViewById(R.id.root_layout);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishOrShowInterstitial();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // This runs only when the activity handles the change itself instead of being recreated.
        // The width is refreshed first, then the table is rebuilt with the new orientation's
        // column count.
        this.columnWidth = AppUtils.getScreenMetrics().widthPixels;
        populateColors();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.color_picker);
        initViews();

        String colorValue = getIntent().getStringExtra(StringDecoder.decode(-9980211381774L));
        boolean hideClear = getIntent().getBooleanExtra(StringDecoder.decode(-9997391250958L), false);
        // If the incoming value matches no ThemeColor, selectedColor stays null and no swatch
        // starts highlighted.
        selectedColor = (ThemeColor) AppUtils.findByValue(ThemeColor.values(), colorValue);
        lightColor = getResources().getColor(android.R.color.background_light);
        darkColor = getResources().getColor(android.R.color.background_dark);

        this.columnWidth = AppUtils.getScreenMetrics().widthPixels;
        // INVISIBLE hides the clear button but keeps its space in the layout. The button is hidden
        // when there is no current color to clear or when the caller's flag asks for it.
        if (selectedColor == null || hideClear) {
            clearButton.setVisibility(View.INVISIBLE);
        }
        populateColors();

        setBackIcon();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent okIntent = new Intent();
                if (selectedColor != null) {
                    okIntent.putExtra(StringDecoder.decode(-6295129441806L), selectedColor.value());
                }
                setResult(RESULT_OK, okIntent);
                finishOrShowInterstitial();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sets no result of its own before leaving.
                finishOrShowInterstitial();
            }
        });

        //Reset color
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing returns RESULT_OK with no color extra, which is the same result OK
                // gives when no color is selected.
                Intent okIntent = new Intent();
                setResult(RESULT_OK, okIntent);
                finishOrShowInterstitial();
            }
        });
    }
}
