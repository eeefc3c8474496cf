/*
 * Lets the user choose a column count from 1 to 9 for one of two grids and stores it in the
 * profile. The layout name in the intent selects which grid: ALBUMS reads and writes
 * mainColumnCount, and PHOTOS uses albumColumnCount. The current count is mapped back to its label
 * so the list can mark it. Tapping a label only updates selectedCount; OK writes it into the
 * profile through PatternDao and returns RESULT_OK, while cancel and back leave the profile
 * unchanged.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.files.ops.ViewTypeAdapter;

import callbacks.StringCallback;

import settings.AppSettings;

import app.database.PatternDao;

import enums.LayoutType;

import app.storage.records.ProfileRecord;


import strings.StringDecoder;

import app.backup.crypto.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Dialog for choosing the number of columns in grid view
 */
public class ColumnCountActivity extends BaseActivity {
    /**
     * Chooses which profile field is read at start and written on OK.
     */
    LayoutType columnSetting;
    ProfileRecord profile;

    /**
     * Maps each display label to its count in insertion order, so the list shows 1 to 9 in
     * ascending order.
     */
    Map countByLabel;
    /**
     * Stays null when the layout name matches neither ALBUMS nor PHOTOS.
     */
    Integer selectedCount;

    View okButton;
    View cancelButton;
    RecyclerView countList;

    /**
     * Finds the label (display text) of the selected value
     */
    private String findSelectedLabel() {
        // Reverse lookup by value. It returns null when selectedCount is null or holds a count
        // outside 1 to 9, and in that case no label starts marked in the list.
        for (String label: (Set<String>)countByLabel.keySet()) {
            Integer value = (Integer)countByLabel.get(label);
            if (value.equals(selectedCount)) {
                return label;
            }
        }
        return null;
    }

    /**
     * Saves the selected column count and returns to the caller
     */
    private void saveColumnCount() {
        // For a layout type other than ALBUMS or PHOTOS, nothing changes but the profile is still
        // saved and RESULT_OK is returned.
        if (LayoutType.ALBUMS.equals(columnSetting)) {
            profile.mainColumnCount = selectedCount;
        } else if (LayoutType.PHOTOS.equals(columnSetting)) {
            profile.albumColumnCount = selectedCount;
        }
        PatternDao.getInstance().save(profile);
        setResult(RESULT_OK, new Intent());
        finishOrShowInterstitial();
    }

    /**
     * Locates views
     */
    @Override
    void initViews() {
        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);
        countList = findViewById(R.id.count_list);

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.column_count_picker);
        initViews();

        profile = AppSettings.getProfile();

        String layoutName = getIntent().getStringExtra(StringDecoder.decode(-3002353166L));
        columnSetting = (LayoutType) AppUtils.findByValue(LayoutType.values(), layoutName);
        if (LayoutType.ALBUMS.equals(columnSetting)) {
            selectedCount = profile.mainColumnCount;
        } else if (LayoutType.PHOTOS.equals(columnSetting)) {
            selectedCount = profile.albumColumnCount;
        }

        countByLabel = new LinkedHashMap();
        // Builds counts 1 to 9. Only 1 uses the column_count_1 string; every other count uses
        // column_count_n with the number filled in.
        for (int i = 1; i < 10; i++) {
            if (i == 1) {
                countByLabel.put(getString(R.string.column_count_1, i), i);
            } else {
                countByLabel.put(getString(R.string.column_count_n, i), i);
            }
        }
        countList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the labels in map order, the tap callback, the label to mark as
        // selected, and the current theme mode.
        ViewTypeAdapter countAdapter = new ViewTypeAdapter(countByLabel.keySet(), new StringCallback() {
            @Override
            public void onResult(Object label) {
                selectLabel((String)label);
            }

            public void selectLabel(String countLabel) {
                // A tap stores only the mapped count; nothing reaches the profile until OK calls
                // saveColumnCount.
                selectedCount = (Integer)countByLabel.get(countLabel);
            }
        }, findSelectedLabel(), AppSettings.getThemeMode(), this);
        countList.setAdapter(countAdapter);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColumnCount();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOrShowInterstitial();
            }
        });
    }
}
