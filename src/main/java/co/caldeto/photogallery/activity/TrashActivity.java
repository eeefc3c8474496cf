/*
 * Shows trashed albums and photos in one recycler list, and lets the user browse into trashed
 * albums through a stack of opened albums. reloadItems is the single path that rebuilds the view.
 * It queries removed albums and trashed photos under the album on top of the stack, drops the ones
 * nested inside another listed album, builds a new PhotoGridAdapter and picks a grid or list
 * layout from the profile. The adapter calls back into setItemCount, updateSelectionButtons,
 * showSelectionBar and showBrowseBar to switch the top bar between browsing and selection. Back
 * presses unwind in order: open popup, then selection, then album stack, then leaving the screen.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.files.ops.AbstractPhotoAdapter;
import app.files.ops.PhotoGridAdapter;

import enums.ConnectionType;
import enums.LayoutType;
import enums.MediaFilter;
import enums.SelectionKind;
import theme.ThemeMode;

import app.storage.records.Album;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao;
import app.storage.records.MediaKinds;

import queries.AlbumQuery;
import queries.PhotoQuery;

import app.database.EntryDao;
import app.database.FileDao;

import settings.AppSettings;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import app.dialogs.BasePopup;


import strings.StringDecoder;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the albums and photos that are in the trash and lets the user open
 * trashed albums, select items and restore or delete them.
 */
public class TrashActivity extends BaseActivity {

	View backButton;
	public TextView titleView;
	TextView countView;
	View restoreButton;
	View deleteButton;
	View emptyTrashButton;
	View selectionBar;
	RelativeLayout browserPanel;
	RecyclerView mediaGrid;
	/**
	 * Popup registered through setSelectionController; while it is showing, back closes it before
	 * doing anything else.
	 */
	BasePopup activeSelection;
	/**
	 * Id of the album on top of folderStack, or null at the trash root; pushFolder and
	 * removeLastFolder keep the two in step.
	 */
	Long folderTargetId;
	/**
	 * Albums opened from the trash root, innermost last; an empty stack means the root listing.
	 */
	List folderStack;
	/**
	 * Replaced on every reloadItems call, so a reference kept to an older adapter no longer drives
	 * the list.
	 */
	PhotoGridAdapter adapter;
	View emptyStateView;

	/**
	 * Precondition: folderStack is not empty, otherwise remove(-1) throws; handleBack only calls
	 * it when that holds. Popping the last album returns to the root and hides the back button.
	 */
	private void removeLastFolder() {
		List stack = folderStack;
		stack.remove(stack.size() - 1);
		if (folderStack.isEmpty()) {
			folderTargetId = null;
			emptyStateView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
		} else {
			List stack2 = folderStack;
			folderTargetId = ((Album) stack2.get(stack2.size() - 1)).id;
		}
		reloadItems();
	}

	/**
	 * Order matters: an active selection is cleared before any navigation, and the screen finishes
	 * with RESULT_OK only at the root.
	 */
	private void handleBack() {
		if (adapter.isSelectionMode()) {
			adapter.clearSelection();
		} else if (folderStack.isEmpty()) {
			setResult(RESULT_OK);
			finishOrShowInterstitial();
		} else {
			removeLastFolder();
		}
	}

	/**
	 * The opened album becomes the new top of the stack, which reloadItems then reads as the
	 * parent of the listing.
	 */
	public void pushFolder(Album album) {
		folderTargetId = album.id;
		folderStack.add(album);
		emptyStateView.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
		reloadItems();
	}

	public void setSelectionController(BasePopup basePopup) {
		activeSelection = basePopup;
	}

	public void updateSelectionButtons(Collection collection) {
		// All three buttons are hidden first, so only the kinds present in the collection end up
		// visible; repeated kinds are harmless.
		restoreButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		emptyTrashButton.setVisibility(View.GONE);
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			SelectionKind selectionKind = (SelectionKind) it.next();
			if (selectionKind == SelectionKind.RESTORE) {
				restoreButton.setVisibility(View.VISIBLE);
			} else if (selectionKind == SelectionKind.DELETE) {
				deleteButton.setVisibility(View.VISIBLE);
			} else if (selectionKind == SelectionKind.SELECT_ALL) {
				emptyTrashButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setItemCount(int count) {
		countView.setText(count + StringDecoder.decode(-10126240269838L));
	}

	@Override
	void initViews() {
		emptyStateView = findViewById(R.id.directions_view);
		backButton = findViewById(R.id.back_button);
		titleView = findViewById(R.id.album_name);
		countView = findViewById(R.id.photo_count);
		restoreButton = findViewById(R.id.restore_button);
		deleteButton = findViewById(R.id.delete_button);
		emptyTrashButton = findViewById(R.id.select_all_button);
		selectionBar = findViewById(R.id.select_options_bar);
		browserPanel = findViewById(R.id.gallery_images_container);
		mediaGrid = findViewById(R.id.gallery_grid_view);
		adContainer = (ViewGroup) findViewById(R.id.ad_bar);
		rootView = browserPanel;
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	protected void onActivityResult(int i, int i2, Intent intent) {
		super.onActivityResult(i, i2, intent);
		// Only a RESULT_OK reply to request code 7000000 refreshes the listing; other replies are
		// ignored here.
		if (i == 7000000 && i2 == RESULT_OK) {
			reloadItems();
		}
	}

	@Override
	public void onBackPressed() {
		BasePopup basePopup = activeSelection;
		if (basePopup != null && basePopup.isShowing()) {
			activeSelection.dismiss();
		} else {
			handleBack();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// The kind of items decides which profile settings apply: album listings use the main view
		// type and column count, photo listings use the album ones. A list layout needs no change
		// on rotation, so only grid modes are rebuilt.
		LayoutType layoutType = PhotoGridAdapter.detectAlbumType(adapter.getItems());
		int columns;
		if (LayoutType.ALBUMS.equals(layoutType) && ConnectionType.GRID.value().equals(AppSettings.getProfile().mainViewType)) {
			// The cast holds because reloadItems installed a GridLayoutManager for this same
			// setting. The first visible position is kept so the list does not jump back to the
			// top.
			int currentVisibleItem = ((GridLayoutManager) mediaGrid.getLayoutManager()).findFirstVisibleItemPosition();
			columns = AppSettings.getProfile().mainColumnCount;
			// In landscape the column count grows with the screen's aspect ratio.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Example: 3 columns on a 1920 by 1080 screen gives floor(1920 / 1080 * 3) =
				// floor(5.33) = 5 columns.
				columns = (int) Math.floor(((double) AppUtils.getScreenMetrics().widthPixels) / ((double) AppUtils.getScreenMetrics().heightPixels) * ((double) columns));
			}
			mediaGrid.setLayoutManager(new GridLayoutManager(this, columns));
			mediaGrid.getLayoutManager().scrollToPosition(currentVisibleItem);
		} else if (LayoutType.PHOTOS.equals(layoutType) && ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
			int currentVisibleItem = ((GridLayoutManager) mediaGrid.getLayoutManager()).findFirstVisibleItemPosition();
			columns = AppSettings.getProfile().albumColumnCount;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				columns = (int) Math.floor(((double) AppUtils.getScreenMetrics().widthPixels) / ((double) AppUtils.getScreenMetrics().heightPixels) * ((double) columns));
			}
			mediaGrid.setLayoutManager(new GridLayoutManager(this, columns));
			mediaGrid.getLayoutManager().scrollToPosition(currentVisibleItem);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_trash);
		initViews();
		setBackIcon();
		// The stack must exist before reloadItems runs, because reloadItems reads it.
		folderStack = new ArrayList();
		((androidx.recyclerview.widget.SimpleItemAnimator) mediaGrid.getItemAnimator()).setSupportsChangeAnimations(false);
		// The empty-trash message is added only here at creation; if the trash becomes empty later
		// on this screen, the message does not appear.
		if (reloadItems().isEmpty()) {
			TextView textView = new TextView(this);
			textView.setText(R.string.nothing_in_trash);
			mediaGrid.setVisibility(View.GONE);
			textView.setTextSize(18.0f);
			// -1 is opaque white, used when the theme mode is neither LIGHT nor DARK.
			textView.setTextColor(ThemeMode.LIGHT.equals(AppSettings.getThemeMode()) ? getResources().getColor(R.color.directionsLightColor) : ThemeMode.DARK.equals(AppSettings.getThemeMode()) ? getResources().getColor(R.color.dark_add_photo_button_color) : -1);
			browserPanel.addView(textView);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
			// Rule 13 centres the message inside the panel; gravity 17 centres its text lines.
			layoutParams.addRule(13);
			int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.padding_large);
			layoutParams.setMargins(dimensionPixelSize, 0, dimensionPixelSize, 0);
			textView.setGravity(17);
		}
		mediaGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				AbstractPhotoAdapter abstractPhotoAdapter = adapter;
				if (abstractPhotoAdapter != null) {
					abstractPhotoAdapter.setSelectionMode(newState);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleBack();
			}
		});
		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adapter.restoreSelectedFromTrash();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adapter.confirmDeleteSelected();
			}
		});
		// Despite its field name, this button selects every item rather than deleting anything.
		emptyTrashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adapter.selectAll();
			}
		});
	}

	public void showSelectionBar() {
		countView.setVisibility(View.VISIBLE);
		selectionBar.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		emptyStateView.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Inside an album the back button stays visible outside selection too, since back then climbs
	 * one level.
	 */
	public void showBrowseBar() {
		countView.setVisibility(View.GONE);
		restoreButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		emptyTrashButton.setVisibility(View.GONE);
		selectionBar.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		if (folderStack.isEmpty()) {
			emptyStateView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			return;
		}
		emptyStateView.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the combined items, albums first and then photos; onCreate uses the result to detect
	 * an empty trash.
	 */
	public Collection reloadItems() {
		int padding;
		// A grid photo setting sets the wide margin first. An album listing below replaces it with
		// the normal padding, so only photo listings keep the wide margin.
		if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
			padding = getResources().getDimensionPixelSize(R.dimen.big_margin);
			((RelativeLayout.LayoutParams) browserPanel.getLayoutParams()).setMargins(padding, padding, padding, padding);
		}
		Album parentAlbum = null;
		if (!folderStack.isEmpty()) {
			List stack = folderStack;
			parentAlbum = (Album) stack.get(stack.size() - 1);
		}
		if (parentAlbum != null) {
			titleView.setText(parentAlbum.name);
		} else {
			titleView.setText(R.string.trash_content_desc);
		}
		Collection arrayList = new ArrayList();
		AlbumQuery albumQuery = new AlbumQuery();
		albumQuery.columns = new ArrayList();
		albumQuery.columns.add(MediaKinds.ImageKinds.ID.columnName);
		albumQuery.columns.add(MediaKinds.ImageKinds.FOLDER.columnName);
		albumQuery.columns.add(MediaKinds.ImageKinds.NAME.columnName);
		albumQuery.columns.add(MediaKinds.ImageKinds.FINISHED.columnName);
		albumQuery.removed = Boolean.TRUE;
		if (parentAlbum != null) {
			// Example: an open album with parentPath /t and name x restricts the query to parent
			// path /t/x.
			albumQuery.parentPath = parentAlbum.parentPath + File.separator + parentAlbum.name;
		}
		if (MediaFilter.NAME_ASC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			albumQuery.orderByName = true;
		}
		if (MediaFilter.DATE_DESC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			albumQuery.orderByAdded = true;
			albumQuery.columns.add(MediaKinds.ImageKinds.ADDED.columnName);
		}
		if (MediaFilter.DATE_ASC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			albumQuery.orderByAddedReverse = true;
			albumQuery.columns.add(MediaKinds.ImageKinds.ADDED.columnName);
		}
		if (MediaFilter.NAME_DESC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			albumQuery.orderByCreated = true;
			albumQuery.columns.add(MediaKinds.ImageKinds.CREATED.columnName);
		}
		if (MediaFilter.SIZE.value().equals(AppSettings.getProfile().albumSortOrder)) {
			albumQuery.orderByCreatedReverse = true;
			albumQuery.columns.add(MediaKinds.ImageKinds.CREATED.columnName);
		}
		Collection query = FileDao.getInstance().query(albumQuery);
		// Albums lying inside another listed album are not shown at this level.
		Collection arrayList2 = new ArrayList();
		for (Album album : (Collection<Album>) query) {
			Iterator it = query.iterator();
			while (true) {
				if (!it.hasNext()) {
					break;
				}
				Album album2 = (Album) it.next();
				// Example: with listed albums x (parentPath /t) and y (parentPath /t/x), y is left
				// out, since its parent path equals x's full path.
				if (album.parentPath.equals(album2.parentPath + File.separator + album2.name)) {
					arrayList2.add(album);
					break;
				}
			}
		}
		PhotoQuery photoQuery = new PhotoQuery();
		photoQuery.columns = new ArrayList();
		photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
		photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
		photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
		photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.createdAtProperty.columnName);
		photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.updatedAtProperty.columnName);
		photoQuery.trashed = Boolean.TRUE;
		if (parentAlbum != null) {
			photoQuery.parentPath = parentAlbum.parentPath + File.separator + parentAlbum.name;
		}
		if (MediaFilter.NAME_ASC.value().equals(AppSettings.getProfile().photoSortOrder)) {
			photoQuery.sortByNameAsc = true;
		}
		if (MediaFilter.DATE_DESC.value().equals(AppSettings.getProfile().photoSortOrder)) {
			photoQuery.sortByDateDesc = true;
			photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.updatedAtProperty.columnName);
		}
		if (MediaFilter.DATE_ASC.value().equals(AppSettings.getProfile().photoSortOrder)) {
			photoQuery.sortByDateAsc = true;
			photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.updatedAtProperty.columnName);
		}
		if (MediaFilter.NAME_DESC.value().equals(AppSettings.getProfile().photoSortOrder)) {
			photoQuery.sortByNameDesc = true;
			photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.createdAtProperty.columnName);
		}
		if (MediaFilter.SIZE.value().equals(AppSettings.getProfile().photoSortOrder)) {
			photoQuery.sortBySize = true;
			photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.createdAtProperty.columnName);
		}
		Collection query2 = EntryDao.getInstance().query(photoQuery);
		// Photos lying inside a listed album are not shown at this level.
		Collection arrayList3 = new ArrayList();
		for (DownloadTask photo : (Collection<DownloadTask>) query2) {
			Iterator it2 = query.iterator();
			while (true) {
				if (!it2.hasNext()) {
					break;
				}
				Album album3 = (Album) it2.next();
				if (photo.fileName.equals(album3.parentPath + File.separator + album3.name)) {
					arrayList3.add(photo);
					break;
				}
			}
		}
		// Removal waits until both loops are done, so the photo check compares against every
		// listed album, nested ones included.
		query2.removeAll(arrayList3);
		query.removeAll(arrayList2);
		// Albums are added before photos, so they lead the list the adapter shows.
		arrayList.addAll(query);
		arrayList.addAll(query2);
		// A new adapter object is built each time; it replaces the previous one on the grid at the
		// end.
		adapter = new PhotoGridAdapter(arrayList, this);
		LayoutType layoutType = PhotoGridAdapter.detectAlbumType(arrayList);
		int columns;
		if (LayoutType.ALBUMS.equals(layoutType)) {
			padding = getResources().getDimensionPixelSize(R.dimen.padding);
			((RelativeLayout.LayoutParams) browserPanel.getLayoutParams()).setMargins(padding, padding, padding, padding);
			// The loop has no increment: each removal at index 0 lowers the count until no
			// decoration is left, so repeated reloads do not stack dividers.
			for (int j = 0; j < mediaGrid.getItemDecorationCount(); ) {
				mediaGrid.removeItemDecorationAt(0);
			}
			if (ConnectionType.GRID.value().equals(AppSettings.getProfile().mainViewType)) {
				columns = AppSettings.getProfile().mainColumnCount;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					columns = (int) Math.floor(((double) AppUtils.getScreenMetrics().widthPixels) / ((double) AppUtils.getScreenMetrics().heightPixels) * ((double) columns));
				}
				mediaGrid.setLayoutManager(new GridLayoutManager(this, columns));
				// Dividers in both orientations, 1 for vertical and 0 for horizontal, draw lines
				// between cells in both directions.
				DividerItemDecoration divider = new DividerItemDecoration(this, 1);
				divider.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.photo_nobackground_divider_recyclerview, null));
				mediaGrid.addItemDecoration(divider);
				DividerItemDecoration divider2 = new DividerItemDecoration(this, 0);
				divider2.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.photo_nobackground_divider_recyclerview, null));
				mediaGrid.addItemDecoration(divider2);
			} else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().mainViewType)) {
				// In list mode a single themed divider separates the rows.
				mediaGrid.setLayoutManager(new LinearLayoutManager(this));
				DividerItemDecoration divider3 = new DividerItemDecoration(this, 1);
				divider3.setDrawable(MediaHelper.getThemeDrawable(this));
				mediaGrid.addItemDecoration(divider3);
			}
		} else if (LayoutType.PHOTOS.equals(layoutType)) {
			for (int i = 0; i < mediaGrid.getItemDecorationCount(); ) {
				mediaGrid.removeItemDecorationAt(0);
			}
			if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
				columns = AppSettings.getProfile().albumColumnCount;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					columns = (int) Math.floor(((double) AppUtils.getScreenMetrics().widthPixels) / ((double) AppUtils.getScreenMetrics().heightPixels) * ((double) columns));
				}
				mediaGrid.setLayoutManager(new GridLayoutManager(this, columns));
				DividerItemDecoration divider4 = new DividerItemDecoration(this, 1);
				divider4.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.thumbnail_divider_vertical_recyclerview, null));
				mediaGrid.addItemDecoration(divider4);
				DividerItemDecoration divider5 = new DividerItemDecoration(this, 0);
				divider5.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.thumbnail_divider_vertical_recyclerview, null));
				mediaGrid.addItemDecoration(divider5);
			} else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {
				mediaGrid.setLayoutManager(new LinearLayoutManager(this));
				DividerItemDecoration divider6 = new DividerItemDecoration(this, 1);
				divider6.setDrawable(MediaHelper.getThemeDrawable(this));
				mediaGrid.addItemDecoration(divider6);
			}
		}
		mediaGrid.setAdapter(adapter);
		return arrayList;
	}

}
