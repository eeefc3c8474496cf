/*
 * Lists albums for the user to pick one. onCreate queries FileDao for albums whose flagged and
 * removed values are both false and hands them to PhotoGridAdapter. selectAlbum then puts the
 * chosen album's id into the result intent and closes the screen.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.files.ops.PhotoGridAdapter;

import app.database.FileDao;

import queries.AlbumQuery;

import app.storage.records.Album;

import strings.StringDecoder;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

/**
 * Album picker for Move and Copy. A tapped album's id goes back to the caller with RESULT_OK; Back
 * leaves the result cancelled.
 */
public class ChooseAlbumActivity extends BaseActivity {
    RecyclerView albumList;
    PhotoGridAdapter albumAdapter;

    /**
     * Locates views
     */
    @Override
    void initViews() {
        albumList = findViewById(R.id.album_list);
        // Fills the inherited adContainer field with this layout's ad bar.
        adContainer = (ViewGroup) findViewById(R.id.ad_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupScreenWithOptions(savedInstanceState, R.layout.choose_album, R.string.choose_album_title, null);

        // Every album that is not excluded from the gallery and not in the trash.
        AlbumQuery query = new AlbumQuery();
        // Setting both filters to FALSE keeps only albums that are neither flagged nor removed.
        query.flagged = Boolean.FALSE;
        query.removed = Boolean.FALSE;
        Collection albums = FileDao.getInstance().query(query);

        // A LinearLayoutManager lays the albums out one per row.
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new PhotoGridAdapter(albums, this);
        albumList.setAdapter(albumAdapter);
    }

    /**
     * Returns the album's id under the key the callers read, then closes the picker.
     */
    public void selectAlbum(Album album) {
        Intent resultIntent = new Intent();
        // The cast stores the id as a primitive long extra, so the caller must read it with
        // getLongExtra under the same decoded key.
        resultIntent.putExtra(StringDecoder.decode(-1222773065230L), (long) album.id);
        setResult(RESULT_OK, resultIntent);
        close();
    }
}
