/*
 * Shows a vertical list filled by RandomPhotosAdapter, with a divider taken from the current theme
 * through MediaHelper. The base class sets up the screen's layout, title and icon before the list
 * is configured.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ops.RandomPhotosAdapter;
import app.backup.crypto.MediaHelper;


public class MoreAppsActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the base class's interstitial-or-finish path instead of finishing
        // directly.
        finishOrShowInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupScreenWithOptions(savedInstanceState, R.layout.moreApps, R.string.moreAppsTitle, R.drawable.moreAppsIcon);

        // recyclerView is used right after the base setup call, so that call must have bound the
        // views through initViews.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // An orientation of 1 is the vertical orientation, matching the vertical
        // LinearLayoutManager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);

        Drawable divider = MediaHelper.getThemeDrawable(this);

        itemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(new RandomPhotosAdapter(this));
    }
}
