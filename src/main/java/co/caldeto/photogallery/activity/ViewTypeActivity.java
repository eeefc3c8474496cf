/*
 * Lets the user pick a display style for either albums or photos. onCreate reads which listing to
 * set from an intent extra, loads the profile's current value for it, and fills a list with every
 * ConnectionType, keyed by its toString text. Tapping an option only updates viewOption. The
 * profile is saved only when the apply button is pressed, which writes the choice into the field
 * for that listing, stores the profile, returns an OK result and leaves. Cancel and back leave
 * without saving.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import callbacks.StringCallback;
import enums.ConnectionType;
import enums.LayoutType;

import app.storage.records.ProfileRecord;

import app.database.PatternDao;

import settings.AppSettings;
import app.backup.crypto.AppUtils;


import app.files.ops.ViewTypeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import strings.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user choose how albums or photos are shown and stores the choice.
 */
public class ViewTypeActivity extends BaseActivity {

    View applyButton;
    View cancelButton;
    RecyclerView optionList;
    /**
     * Current choice; starts from the stored value and follows each tap.
     */
    ConnectionType viewOption;
    LayoutType viewType;
    ProfileRecord viewSettings;
    /**
     * Maps each option's display text to its stored value; being a LinkedHashMap, it keeps enum
     * order, so the list shows options in that order.
     */
    Map optionMap;

    /**
     * Only the field for the chosen listing changes; the other view type is saved as it was
     * loaded.
     */
    private void saveViewOption() {
        if (LayoutType.ALBUMS.equals(viewType)) {
            viewSettings.mainViewType = viewOption.value();
        } else if (LayoutType.PHOTOS.equals(viewType)) {
            viewSettings.albumViewType = viewOption.value();
        }

        PatternDao.getInstance().save(viewSettings);
        // -1 is RESULT_OK, so the caller can tell a saved change from cancel or back, which leave
        // the default cancelled result.
        setResult(-1, new Intent());
        finishOrShowInterstitial();
    }

    @Override
    void initViews() {
        applyButton = findViewById(R.id.select_button);
        cancelButton = findViewById(R.id.cancel_button);
        optionList = findViewById(R.id.browser_list);
        adContainer = (ViewGroup) findViewById(R.id.ad_bar);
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
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_type);
        initViews();
        viewSettings = AppSettings.getProfile();
        String stringExtra = getIntent().getStringExtra(StringDecoder.decode(-12445522609678L));
        // The extra's value decides which profile field is read here and written in
        // saveViewOption.
        viewType = (LayoutType) AppUtils.findByValue(LayoutType.values(), stringExtra);
        if (LayoutType.ALBUMS.equals(viewType)) {
            viewOption = (ConnectionType) AppUtils.findByValue(ConnectionType.values(), viewSettings.mainViewType);
        } else if (LayoutType.PHOTOS.equals(viewType)) {
            viewOption = (ConnectionType) AppUtils.findByValue(ConnectionType.values(), viewSettings.albumViewType);
        }

        optionMap = new LinkedHashMap();
        for (ConnectionType viewSelect : ConnectionType.values()) {
            // Keys are the enum's toString text, the same text the adapter shows and hands back on
            // a tap.
            optionMap.put(viewSelect.toString(), viewSelect.value());
        }

        optionList.setLayoutManager(new LinearLayoutManager(this));
        ViewTypeAdapter adapter = new ViewTypeAdapter(optionMap.keySet(), new StringCallback() {

            @Override
            public void onResult(Object obj) {
                select((String) obj);
            }

            public void select(String str) {
                // Turns the tapped label back into its stored value, then into the matching enum;
                // nothing is saved until apply.
                String str2 = (String) optionMap.get(str);
                viewOption = (ConnectionType) AppUtils.findByValue(ConnectionType.values(), str2);
            }

        }, viewOption.toString(), AppSettings.getThemeMode(), this);

        // The adapter was given the current option's text, so that row starts out marked.
        optionList.setAdapter(adapter);
        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveViewOption();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishOrShowInterstitial();
            }
        });
    }

}
