/*
 * Loads the current sort order for the chosen layout from the profile and lists every MediaFilter
 * except FIRST_HIDDEN and SECOND_HIDDEN. Each tap replaces sortOrder. Only the OK button writes
 * that choice back and saves the profile; cancel and back finish without saving.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.files.ops.ViewTypeAdapter;

import app.database.PatternDao;

import enums.LayoutType;
import enums.MediaFilter;

import app.storage.records.ProfileRecord;

import app.backup.crypto.AppUtils;

import settings.AppSettings;

import callbacks.StringCallback;

import strings.StringDecoder;


import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks a MediaFilter sort order for the LayoutType named in the launching intent. ALBUMS is stored
 * in profile.albumSortOrder and PHOTOS in profile.photoSortOrder.
 */
public class SortActivity extends BaseActivity {

    /**
     * The current choice, set in onCreate from the profile, replaced on each tap and written out
     * only by saveSort.
     */
    MediaFilter sortOrder;
    LayoutType sortField;
    RecyclerView sortList;
    View okButton, cancelButton;
    /**
     * Maps each option's label, its MediaFilter.toString, to the stored value so that a tapped
     * label can be turned back into an enum.
     */
    Map sortOptions;
    ProfileRecord settings;

    /**
     * Writes sortOrder into the field that matches sortField, saves the whole profile through
     * PatternDao, then returns RESULT_OK with an empty intent and finishes.
     */
    private void saveSort() {
        if (LayoutType.ALBUMS.equals(sortField)) {
            settings.albumSortOrder = sortOrder.value();
        } else if (LayoutType.PHOTOS.equals(sortField)) {
            settings.photoSortOrder = sortOrder.value();
        }

        PatternDao dao = PatternDao.getInstance();
        dao.save(settings);

        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finishOrShowInterstitial();
    }

    @Override
    void initViews() {
        okButton = findViewById(R.id.okButton);
        cancelButton = findViewById(R.id.cancelButton);
        sortList = findViewById(R.id.recyclerView);
        rootView = findViewById(R.id.rootView);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back acts like cancel: no save, and no result is set here.
        finishOrShowInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sortLayout);

        initViews();
        settings = AppSettings.getProfile();

        Intent intent = getIntent();
        // sortOrder is set only for ALBUMS or PHOTOS. The adapter below calls sortOrder.toString(),
        // so the extra must name one of those two.
        String sortField = intent.getStringExtra(StringDecoder.decode(-13536444302862L));
        this.sortField = (LayoutType) AppUtils.findByValue(LayoutType.values(), sortField);
        if (LayoutType.ALBUMS.equals(this.sortField)) {
            sortOrder = (MediaFilter) AppUtils.findByValue(MediaFilter.values(), settings.albumSortOrder);
        } else if (LayoutType.PHOTOS.equals(this.sortField)) {
            sortOrder = (MediaFilter) AppUtils.findByValue(MediaFilter.values(), settings.photoSortOrder);
        }

        sortOptions = new LinkedHashMap<>();
        // The LinkedHashMap keeps MediaFilter declaration order, and the list shows the options in
        // that order.
        for (MediaFilter order : MediaFilter.values()) {
            if (!MediaFilter.FIRST_HIDDEN.equals(order) &&
                    !MediaFilter.SECOND_HIDDEN.equals(order)) {
                sortOptions.put(order.toString(), order.value());
            }
        }

        sortList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the labels plus the label of the current order, which it uses to mark
        // the current entry.
        ViewTypeAdapter adapter = new ViewTypeAdapter(sortOptions.keySet(),
                new StringCallback() {
                    @Override
                    public void onResult(Object selected) {
                        onSortSelected((String) selected);
                    }

                    public void onSortSelected(String label) {
                        // A tap goes label to stored value to MediaFilter; it changes only
                        // sortOrder in memory, and nothing is saved until OK.
                        String currentSort = (String) sortOptions.get(label);
                        sortOrder = (MediaFilter) AppUtils.findByValue(MediaFilter.values(), currentSort);
                    }
                },
                sortOrder.toString(), AppSettings.getThemeMode(), this);
        sortList.setAdapter(adapter);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSort();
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
