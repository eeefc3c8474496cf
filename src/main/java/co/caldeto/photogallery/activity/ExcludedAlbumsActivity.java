/*
 * Lists the albums flagged in the database whose folders still exist, and hands them to
 * ExcludedAlbumsAdapter. While loading, loadAlbums deletes the records of albums whose folder is
 * missing. Public methods let other code show the selection count, switch between a selection bar
 * and a browse bar, and choose which of the two action buttons to show. Back, from either the
 * on-screen button or the system key, first clears the adapter's selection mode and closes the
 * screen only when no selection mode is active.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.files.ops.ExcludedAlbumsAdapter;

import app.database.FileDao;

import enums.SelectionKind;

import queries.AlbumQuery;

import app.storage.records.Album;
import app.storage.records.MediaKinds.ImageKinds;


import strings.StringDecoder;

import app.backup.crypto.MediaHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Screen for managing excluded albums
 */
public class ExcludedAlbumsActivity extends BaseActivity {
    RecyclerView albumList;
    RelativeLayout contentLayout;
    /**
     * Replaced by every loadAlbums call; the listeners and methods here always use the latest
     * adapter.
     */
    ExcludedAlbumsAdapter albumAdapter;
    TextView countText;
    View excludeAllButton;
    View includeAllButton;
    View listContainer;
    TextView emptyMessage;
    View backButton;

    /**
     * Exits selection mode or closes the screen
     */
    private void exitSelectionOrFinish() {
        // Leaving selection mode takes one press; only a press made outside selection mode returns
        // RESULT_OK and leaves the screen.
        if (albumAdapter.isSelectionMode()) {
            albumAdapter.clearSelection();
        } else {
            setResult(RESULT_OK);
            finishOrShowInterstitial();
        }
    }

    /**
     * Shows the given count in the count text
     */
    public void setCountText(int count) {
        // The count is shown followed by a fixed suffix string.
        this.countText.setText(count + StringDecoder.decode(-13635228550670L));
    }

    @Override
    void initViews() {
        listContainer = findViewById(R.id.list_container);
        emptyMessage = findViewById(R.id.empty_message);
        backButton = findViewById(R.id.back_button);
        countText = findViewById(R.id.count_text);
        excludeAllButton = findViewById(R.id.confirm_button);
        includeAllButton = findViewById(R.id.selection_minus);
        contentLayout = findViewById(R.id.content_layout);
        albumList = findViewById(R.id.album_list);

        rootView = findViewById(R.id.root_layout);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        exitSelectionOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.added_excluded_albums);
        initViews();
        setBackIcon();

        ((SimpleItemAnimator)albumList.getItemAnimator()).setSupportsChangeAnimations(false);
        albumList.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(MediaHelper.getThemeDrawable(this));
        albumList.addItemDecoration(itemDecoration);

        // The adapter is created here, before the listeners below are attached.
        loadAlbums();

        albumList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (albumAdapter != null) {
                    // Each new scroll state is passed straight to the adapter's setSelectionMode.
                    albumAdapter.setSelectionMode(newState);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSelectionOrFinish();
            }
        });
        excludeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is the one updateActionButtons shows for RESTORE; it runs
                // excludeSelected on the adapter.
                albumAdapter.excludeSelected();
            }
        });
        includeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is shown for SELECT_ALL; it runs selectAll on the adapter.
                albumAdapter.selectAll();
            }
        });
    }

    /**
     * Shows the count text and the back button, hides the message and list container
     */
    public void showSelectionBar() {
        // Unlike showBrowseBar, this leaves the two action buttons as they are, so
        // updateActionButtons decides whether they are visible.
        countText.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the count text and action buttons, shows the message and list container
     */
    public void showBrowseBar() {
        countText.setVisibility(View.GONE);
        excludeAllButton.setVisibility(View.GONE);
        includeAllButton.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads excluded albums from the database
     */
    public Collection loadAlbums() {
        AlbumQuery query = new AlbumQuery();
        query.columns = new ArrayList<>();
        query.columns.add(ImageKinds.ID.columnName);
        query.columns.add(ImageKinds.NAME.columnName);
        query.columns.add(ImageKinds.FOLDER.columnName);
        // Only albums that are flagged and not removed are listed, ordered by their sort index.
        query.flagged = Boolean.TRUE;
        query.removed = Boolean.FALSE;
        query.orderBySortIndex = true;

        Collection<Album> excludedAlbums = FileDao.getInstance().query(query);

        //Skip entries whose folder no longer exists
        Collection<Album> staleAlbums = new ArrayList<>();
        for (Album existingAlbum : excludedAlbums) {
            File folder = new File(existingAlbum.parentPath + File.separator + existingAlbum.name);
            // An album is stale when parentPath joined to name is missing or is not a directory.
            if (!folder.exists() || !folder.isDirectory()) {
                staleAlbums.add(existingAlbum);
            }
        }
        excludedAlbums.removeAll(staleAlbums);

        //Remove stale entries from database
        for (Album staleAlbum : staleAlbums) {
            // Stale albums are deleted from the database as well as dropped from the list, so they
            // do not return on the next load.
            FileDao.getInstance().removeFile(staleAlbum);
        }

        // Each call builds a new adapter and replaces the list's adapter; the returned collection
        // is the same one the adapter received.
        this.albumAdapter = new ExcludedAlbumsAdapter(excludedAlbums, this);
        albumList.setAdapter(this.albumAdapter);

        return excludedAlbums;
    }

    /**
     * Updates the action buttons based on the provided selection kinds
     */
    public void updateActionButtons(Collection selectionTypes) {
        // Both buttons are hidden first and then shown again for each kind present. An empty
        // collection leaves both hidden, and a repeated kind has no further effect.
        excludeAllButton.setVisibility(View.GONE);
        includeAllButton.setVisibility(View.GONE);

        for (SelectionKind selectionType : (Collection<SelectionKind>) selectionTypes) {
            if (selectionType == SelectionKind.RESTORE) {
                excludeAllButton.setVisibility(View.VISIBLE);
            } else if (selectionType == SelectionKind.SELECT_ALL) {
                includeAllButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
