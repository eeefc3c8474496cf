/*
 * Runs the gallery's main screen, a two-page pager. The first page shows the album tree one level
 * at a time, and the second shows every photo under date headers. onCreate binds the views, and
 * once storage access is available initAfterPermission reads the profile, wires every button and
 * starts the background scans and checks. albumStack holds the path from a root sentinel album to
 * the album on screen: enterAlbum pushes, popAlbumStack pops, and most reloads read its top. The
 * list adapters call back into showSelectionBar, showSelectionActions and setSelectionCount, and
 * selection actions and child-screen results are sent to the adapter of the page on screen.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import app.backup.crypto.TabPagerAdapter;
import app.backup.crypto.ThumbnailCache;
import callbacks.StringCallback;
import callbacks.Task;
import app.database.EntryDao;
import app.database.FileDao;
import app.database.ItemDao;
import app.database.PatternDao;
import app.database.RecordStore;
import app.dialogs.BasePopup;
import app.dialogs.DonateDialog;
import app.dialogs.IconListPopup;
import app.dialogs.RateDialog;
import app.dialogs.WelcomeDialog;
import app.files.ops.AbstractPhotoAdapter;
import app.files.ops.DateHeaderAdapter;
import app.files.ops.PhotoGridAdapter;
import queries.AlbumQuery;
import queries.AttachmentQuery;
import queries.PhotoQuery;
import settings.AppSettings;
import model.BannerAd;
import app.storage.records.Album;
import app.storage.records.MediaKinds;
import app.storage.records.Attachment;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao;
import app.storage.records.ProfileRecord;
import model.AdConfig;
import enums.ConnectionType;
import types.DateGrouping;
import enums.LayoutType;
import enums.MediaFilter;
import enums.SelectionKind;
import enums.StatusCode;
import theme.ThemeColor;
import theme.ThemeMode;
import menu.PopupMenu;
import strings.StringDecoder;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import customview.MyToggleButton;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Id of the album on top of albumStack. The value -700000 marks the root sentinel, and
	 * showToolbar, hideToolbar and the search watcher treat that value, or null, as being at the
	 * root.
	 */
	Long currentAlbumId;
	/**
	 * Path of Album objects from the root sentinel pushed in initAfterPermission to the album on
	 * screen. It never drops below one element, because popAlbumStack only runs when the size is
	 * above one. A size of one means the root album list is showing.
	 */
	List albumStack;
	SharedPreferences prefs;
	ThemeMode viewMode;

	public Handler handler;

	/**
	 * Set by openOtherApp and cleared by onResume, which then rescans the camera and pictures
	 * folders once.
	 */
	boolean otherAppOpened;
	/**
	 * Written by the background check in checkForUpdate and read by the update prompt in
	 * onBackPressed.
	 */
	boolean hasLatestVersion;
	/**
	 * Set from the IO thread by checkForUpdate when a newer version code is reported and a stored
	 * timestamp is more than seven days old. When it is set, onBackPressed shows the update dialog
	 * instead of leaving.
	 */
	boolean updatePending;

	PagerSlidingTabStrip tabStrip;
	ViewPager viewPager;
	RecyclerView photoList, albumList;
	ViewGroup photosTab, albumsTab;
	PagerAdapter pagerAdapter;
	DateHeaderAdapter albumsAdapter;
	PhotoGridAdapter photosAdapter;
	/**
	 * albumsLoaded guards the lazy reload of the first page and photosLoaded that of the second
	 * page in onPageSelected. Clearing either flag makes the next visit to that page rebuild its
	 * list.
	 */
	boolean albumsLoaded, photosLoaded;

	boolean searchActive;
	/**
	 * popupMenu is the toolbar overflow built by showOverflowMenu, and overflowMenu is the
	 * selection popup built by buildSelectionMenu. The menu opened from menuButton lives in the
	 * superclass field that is also named popupMenu.
	 */
	IconListPopup popupMenu, overflowMenu;
	/**
	 * Popup registered through setDialogHolder, so that onBackPressed can dismiss it.
	 */
	BasePopup dialogHolder;
	RelativeLayout toolbarLayout, photoOverlayLayout;
	public View backButton;
	ViewGroup menuButton;
	View hintView;
	TextView pathText, countText;
	EditText searchEdit;
	View searchClearButton, searchButton, externalAppButton;
	View shareButton, deleteButton, moveButton, copyButton;
	ViewGroup viewTypeButton;
	MyToggleButton dayToggle, weekToggle, monthToggle;
	View popupButton;
	View moreActionsButton;
	/**
	 * Page views in pager order, filled by setupPager. Every page test compares
	 * viewPager.getCurrentItem() with the index of photosTab or albumsTab in this list.
	 */
	List tabs = new ArrayList<>();
	ProgressDialog progressDialog;
	/**
	 * Launch count read from preferences, incremented and written back each time
	 * initAfterPermission runs.
	 */
	long launchCount;

	/**
	 * Runs once storage access is available, from onCreate or onRequestPermissionsResult.
	 * initViews must have run first, since the bound views are used throughout.
	 */
	void initAfterPermission() {
		prefs = PreferenceManager.getDefaultSharedPreferences(
				MainActivity.this);
		viewMode = (ThemeMode) AppUtils.findByValue(
				ThemeMode.values(), AppSettings.getProfile().themeMode);
		handler = new Handler();
		// The stored count plus one is written back, so a first launch with nothing stored writes
		// 1.
		launchCount = prefs.getLong(StringDecoder.decode(-965075027470L), 0L);
		launchCount += 1L;
		prefs.edit().putLong(StringDecoder.decode(-990844831246L), launchCount)
				.apply();

		// The number of list rows that fit on screen is computed only when the stored int reads as
		// its -1 default, or in debug builds.
		if (prefs.getInt(StringDecoder.decode(-1016614635022L), -1) == -1
				|| AppSettings.isDebug()) {
			int thumbSize = getResources().getDimensionPixelSize(
					R.dimen.list_item_height);
			WindowManager wm = (WindowManager) AppSettings.getContext().getSystemService(
					StringDecoder.decode(-1046679406094L));
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// the longer side of the screen is used in both orientations
			int availHeight;
			if (getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE) {
				availHeight = metrics.widthPixels;
			} else {
				availHeight = metrics.heightPixels;
			}
			availHeight -= getResources().getDimensionPixelSize(
					R.dimen.toolbar_height);
			// Example: a 1920-pixel side minus a 168-pixel toolbar leaves 1752, and with 192-pixel
			// items, 1752 / 192 gives 9 after integer division.
			int count = availHeight / thumbSize;

			prefs.edit().putInt(StringDecoder.decode(-1076744177166L), count).apply();
		}

		// Until the welcome flag is true, the welcome dialog is shown and the screen is locked to
		// portrait. The update and promo checks run only on launches where the flag is already
		// set.
		if (prefs.getBoolean(StringDecoder.decode(-1106808948238L), false) == false) {
			new WelcomeDialog(MainActivity.this).show();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			checkForUpdate();
			showPromoCheck();
		}

		// The stack starts with a sentinel root album. Its id, -700000, is the value
		// currentAlbumId uses for the root, and its name is the albums title shown in pathText.
		albumStack = new ArrayList();
		currentAlbumId = -700000L;
		Album rootAlbum = new Album();
		rootAlbum.id = -700000L;
		rootAlbum.name = getString(R.string.albums_title);
		albumStack.add(rootAlbum);

		// The search icon is scaled to half the toolbar height and tinted to match the active
		// theme color. A custom color takes priority over the stock one. Dark theme colors get one
		// decoded tint and light text; other colors get another tint and dark text.
		Bitmap pathIcon = AppUtils.drawableToBitmap(
				R.drawable.ic_search);
		int tinyThumb = (int) (getResources().getDimensionPixelSize(
				R.dimen.toolbar_height) * 0.5);
		Bitmap smallIcon = Bitmap.createScaledBitmap(
				pathIcon, tinyThumb, tinyThumb, true);
		Drawable pathDrawable = new BitmapDrawable(
				getResources(), smallIcon);
		ThemeColor activeColor = AppSettings.getCustomThemeColor() != null
				? AppSettings.getCustomThemeColor() : AppSettings.getThemeColor();
		if (AppSettings.getDarkThemeColors().contains(activeColor)) {
			int tint = Color.parseColor(
					StringDecoder.decode(-1128283784718L));
			searchEdit.setHintTextColor(tint);
			searchEdit.setTextColor(
					ContextCompat.getColor(this, R.color.text_light));
			pathDrawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
		} else {
			int tint = Color.parseColor(
					StringDecoder.decode(-1162643523086L));
			searchEdit.setHintTextColor(tint);
			searchEdit.setTextColor(
					ContextCompat.getColor(this, R.color.text_dark));
			pathDrawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
		}

		// In right-to-left layouts the icon goes to the right end, and both lists and all three
		// toggles are mirrored by a 180-degree rotation around the Y axis.
		if (AppUtils.isRtlLayout()) {
			searchEdit.setCompoundDrawablesWithIntrinsicBounds(
					null, null, pathDrawable, null);
			albumList.setRotationY(180.0F);
			photoList.setRotationY(180.0F);
			dayToggle.setRotationY(180.0F);
			weekToggle.setRotationY(180.0F);
			monthToggle.setRotationY(180.0F);
		} else {
			searchEdit.setCompoundDrawablesWithIntrinsicBounds(
					pathDrawable, null, null, null);
		}
		((androidx.recyclerview.widget.SimpleItemAnimator) photoList.getItemAnimator())
				.setSupportsChangeAnimations(false);
		((androidx.recyclerview.widget.SimpleItemAnimator) albumList.getItemAnimator())
				.setSupportsChangeAnimations(false);

		// setupPager must run before the start-page choice below, which looks pages up in tabs.
		setupPager();
		loadAlbumsFromStorage();

		// The profile's city value picks what loads first. FIRST builds the first page's root list
		// now and the timeline 3.6 s later. SECOND switches to the second page without animation
		// and builds the first page's current level 3.6 s later. Each load sets the flag
		// onPageSelected checks, so a later visit does not rebuild it.
		if (StatusCode.FIRST.value().equals(
				AppSettings.getProfile().city) == true) {
			reloadPhotoGrid();
			albumsLoaded = true;
			pathText.postDelayed(new Runnable() {
				@Override
				public void run() {
					reloadAlbumGrid();
					photosLoaded = true;
				}
			}, 3600L);
		} else if (StatusCode.SECOND.value().equals(
				AppSettings.getProfile().city) == true) {
			viewPager.setCurrentItem(tabs.indexOf(albumsTab), false);
			pathText.postDelayed(new Runnable() {
				@Override
				public void run() {
					reloadCurrentAlbum();
					albumsLoaded = true;
				}
			}, 3600L);
		}
		// Runs off the UI thread. Entries whose files are gone are removed. After a database
		// migration, signalled by RecordStore.migrated, thumbnails of rotated images are rebuilt
		// and the flag is cleared afterwards.
		MediaHelper.getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				removeMissingPhotos();
				if (RecordStore.migrated) {
					regenerateThumbnails();
					RecordStore.migrated = false;
				}
			}
		});

		// The toggles map to groupings as day to DAY, week to MONTH and month to YEAR, the same
		// mapping their click listeners write back. A stored grouping that matches none of the
		// three leaves all toggles unchecked.
		DateGrouping grouping = (DateGrouping) AppUtils.findByValue(
				DateGrouping.values(), AppSettings.getProfile().dateGrouping);
		if (DateGrouping.DAY.equals(grouping)) {
			dayToggle.setChecked(true);
		} else if (DateGrouping.MONTH.equals(grouping)) {
			weekToggle.setChecked(true);
		} else if (DateGrouping.YEAR.equals(grouping)) {
			monthToggle.setChecked(true);
		}
		// Runs after the checked states are set. It may narrow the toggles when three 116 dp
		// buttons do not fit the screen width.
		updateToggleWidths();

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the hidden-items subclass, onCreate gives this button a back icon, and a
				// click closes the screen instead of opening the menu.
				if (MainActivity.this instanceof HiddenPhotosAlbumsActivity) {
					finish();
				} else {
					// Opening the menu dismisses the new-items badge and stores the time it was
					// dismissed.
					if (hintView.getVisibility() == View.VISIBLE) {
						hintView.setVisibility(View.INVISIBLE);
						prefs.edit().putLong(
										StringDecoder.decode(-6063201207822L),
										System.currentTimeMillis())
								.apply();
					}
					// The returned popup is kept in the superclass field, so onBackPressed can
					// close it before anything else.
					MainActivity.super.popupMenu = showPopupMenu(
							MainActivity.super.popupMenu, MainActivity.this);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as the matching steps in onBackPressed: clear a selection on either
				// page, then go up one album level on the first page, otherwise leave the screen.
				if (photosAdapter != null && photosAdapter.isSelectionMode() == true) {
					photosAdapter.clearSelection();
				} else if (albumsAdapter != null
						&& albumsAdapter.isSelectionMode() == true) {
					albumsAdapter.clearSelection();
				} else if (albumStack.size() > 1
						&& viewPager.getCurrentItem() == tabs
						.indexOf(photosTab)) {
					popAlbumStack();
				} else {
					finishOrShowInterstitial();
				}
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// searchActive is set first, so any reload triggered while the bar is open applies
				// the typed filter.
				searchActive = true;
				hideToolbar();
				showSearchBar();
			}
		});

		externalAppButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOtherApp();
					}
				});

		viewTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the in-album layout between GRID and LIST; any other stored value is
				// left as is but still saved and reloaded. photosLoaded is cleared because the
				// second page's layout also follows albumViewType, so that page rebuilds on its
				// next visit.
				if (ConnectionType.GRID.value().equals(
						AppSettings.getProfile().albumViewType)) {
					AppSettings.getProfile().albumViewType =
							ConnectionType.LIST.value();
				} else if (ConnectionType.LIST.value().equals(
						AppSettings.getProfile().albumViewType)) {
					AppSettings.getProfile().albumViewType =
							ConnectionType.GRID.value();
				}
				PatternDao.getInstance().save(AppSettings.getProfile());
				loadAlbumContents(
						(Album) albumStack.get(albumStack.size() - 1));
				updateViewTypeIcon();
				photosLoaded = false;
			}
		});

		popupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button opens and closes the toolbar overflow.
				if (popupMenu != null && popupMenu.isShowing() == true) {
					popupMenu.dismiss();
				} else {
					showOverflowMenu();
				}
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads the list on screen with the new text: an album's contents
				// inside an album, the album list at the root, or the timeline on the second page.
				// The query builders read the text only while searchActive is true.
				if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
					if (currentAlbumId != null
							&& currentAlbumId.equals(-700000L) == false) {
						loadAlbumContents(
								(Album) albumStack.get(
										albumStack.size() - 1));
					} else {
						reloadPhotoGrid();
					}
				} else if (viewPager.getCurrentItem()
						== tabs.indexOf(albumsTab)) {
					reloadAlbumGrid();
				}
			}
		});

		searchClearButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideAllPanels();
					}
				});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSelection();
			}
		});

		deleteButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteSelection();
					}
				});

		moveButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moveSelection();
					}
				});

		copyButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						copySelection();
					}
				});

		moreActionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// overflowMenu is built by buildSelectionMenu from showSelectionActions, which is
				// also the only code shown that makes this button visible.
				if (overflowMenu.isShowing() == true) {
					overflowMenu.dismiss();
				} else {
					overflowMenu.show();
				}
			}
		});

		dayToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the toggle that is already checked is ignored, so a checked toggle
				// cannot be cleared by clicking it. Otherwise the three act as a radio group: the
				// grouping is saved to the profile and the timeline is rebuilt with the new
				// headers.
				if (dayToggle.isChecked()) {
					return;
				}
				dayToggle.setChecked(true);
				weekToggle.setChecked(false);
				monthToggle.setChecked(false);
				AppSettings.getProfile().dateGrouping =
						DateGrouping.DAY.value();
				PatternDao.getInstance().save(
						AppSettings.getProfile());
				reloadAlbumGrid();
			}
		});

		weekToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the day toggle; this toggle stores MONTH.
				if (weekToggle.isChecked()) {
					return;
				}
				dayToggle.setChecked(false);
				weekToggle.setChecked(true);
				monthToggle.setChecked(false);
				AppSettings.getProfile().dateGrouping =
						DateGrouping.MONTH.value();
				PatternDao.getInstance().save(
						AppSettings.getProfile());
				reloadAlbumGrid();
			}
		});

		monthToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern again; this toggle stores YEAR.
				if (monthToggle.isChecked()) {
					return;
				}
				dayToggle.setChecked(false);
				weekToggle.setChecked(false);
				monthToggle.setChecked(true);
				AppSettings.getProfile().dateGrouping =
						DateGrouping.YEAR.value();
				PatternDao.getInstance().save(
						AppSettings.getProfile());
				reloadAlbumGrid();
			}
		});
	}

	@Override
	void initViews() {
		photoOverlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
		backButton = findViewById(R.id.back_button);
		menuButton = (ViewGroup) findViewById(R.id.menu_button);
		hintView = findViewById(R.id.menu_badge);
		pathText = (TextView) findViewById(R.id.title_text);
		searchButton = findViewById(R.id.search_button);
		externalAppButton = findViewById(R.id.external_app_button);
		viewTypeButton = (ViewGroup) findViewById(R.id.view_type_button);
		popupButton = findViewById(R.id.more_button);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchClearButton = findViewById(R.id.clear_search_button);
		shareButton = findViewById(R.id.share_button);
		deleteButton = findViewById(R.id.delete_button);
		moveButton = findViewById(R.id.move_button);
		copyButton = findViewById(R.id.copy_button);
		moreActionsButton = findViewById(R.id.more_actions_button);
		countText = (TextView) findViewById(R.id.selection_count_text);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		photosTab = (ViewGroup) findViewById(R.id.photos_tab);
		albumsTab = (ViewGroup) findViewById(R.id.albums_tab);
		dayToggle = (MyToggleButton) findViewById(R.id.day_toggle);
		weekToggle = (MyToggleButton) findViewById(R.id.week_toggle);
		monthToggle = (MyToggleButton) findViewById(R.id.month_toggle);
		toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
		photoList = (RecyclerView) findViewById(R.id.photo_list);
		albumList = (RecyclerView) findViewById(R.id.album_list);
		rootView = (ViewGroup) findViewById(R.id.root_layout);
		adContainer = (ViewGroup) findViewById(R.id.ad_bar);
	}

	public StringCallback createAlbumListener() {
		return new StringCallback() {
			@Override
			public void onResult(Object result) {
				handleAlbum((DownloadTask) result);
			}

			public void handleAlbum(DownloadTask entry) {
			}
		};
	}

	/**
	 * Opens an album as a new level on the first page. Search is closed first so the reload is
	 * unfiltered, and the menu group is swapped for the back and view-type buttons. The album is
	 * pushed, the list is rebuilt and scrolled to the top, and RescanAlbumTask rescans the album
	 * on the IO executor.
	 */
	public void enterAlbum(Album album) {
		if (searchActive) {
			hideAllPanels();
		}
		menuButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
		if (MainActivity.this instanceof HiddenPhotosAlbumsActivity == false) {
			externalAppButton.setVisibility(View.GONE);
		}
		viewTypeButton.setVisibility(View.VISIBLE);

		currentAlbumId = album.id;
		pathText.setText(album.name);

		albumStack.add(album);
		AbstractPhotoAdapter adapter = photosAdapter;
		if (adapter != null) {
			// The old adapter gets 2, the same value its scroll listener passes for RecyclerView's
			// settling state, before loadAlbumContents replaces it.
			adapter.setSelectionMode(2);
		}
		loadAlbumContents(album);
		photoList.getLayoutManager().scrollToPosition(0);
		MediaHelper.getIoExecutor().execute(
				new RescanAlbumTask(this, album));
	}

	/**
	 * Precondition: the stack holds more than one album, as both callers check. The top is dropped
	 * and its parent shown. Back at the root, the toolbar returns to the menu group and the root
	 * album list is rebuilt; otherwise the parent's contents are loaded.
	 */
	private void popAlbumStack() {
		albumStack.remove(albumStack.size() - 1);
		Album newTop = (Album) albumStack.get(albumStack.size() - 1);
		currentAlbumId = newTop.id;
		pathText.setText(newTop.name);

		if (albumStack.size() == 1) {
			backButton.setVisibility(View.GONE);
			menuButton.setVisibility(View.VISIBLE);
			if (MainActivity.this instanceof HiddenPhotosAlbumsActivity == false) {
				externalAppButton.setVisibility(View.VISIBLE);
			}
			viewTypeButton.setVisibility(View.GONE);
		}
		AbstractPhotoAdapter adapter = photosAdapter;
		if (adapter != null) {
			adapter.setSelectionMode(2);
		}
		if (albumStack.size() == 1) {
			reloadPhotoGrid();
		} else {
			loadAlbumContents(newTop);
		}
	}

	/**
	 * Restores the buttons hideToolbar removed. At the root, or on the second page, that is the
	 * menu and external-app buttons; inside an album it is the back and view-type buttons. The
	 * external-app button stays hidden in the hidden-items subclass.
	 */
	private void showToolbar() {
		if (currentAlbumId == null
				|| currentAlbumId.equals(-700000L) == true
				|| viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			menuButton.setVisibility(View.VISIBLE);
			if (MainActivity.this instanceof HiddenPhotosAlbumsActivity == false) {
				externalAppButton.setVisibility(View.VISIBLE);
			}
		} else {
			backButton.setVisibility(View.VISIBLE);
			viewTypeButton.setVisibility(View.VISIBLE);
		}
		pathText.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		popupButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of showToolbar with the same root test. A hide followed by a show restores the same
	 * group, provided the page and the album level have not changed in between.
	 */
	private void hideToolbar() {
		if (currentAlbumId == null
				|| currentAlbumId.equals(-700000L) == true
				|| viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			menuButton.setVisibility(View.GONE);
			if (MainActivity.this instanceof HiddenPhotosAlbumsActivity == false) {
				externalAppButton.setVisibility(View.GONE);
			}
		} else {
			backButton.setVisibility(View.GONE);
			viewTypeButton.setVisibility(View.GONE);
		}
		pathText.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		popupButton.setVisibility(View.GONE);
	}

	private void hideAllPanels() {
		// searchActive is cleared before the text is emptied. setText fires afterTextChanged, and
		// the reload it starts must already run without the search filter.
		searchActive = false;
		hideSearchBar();
		showToolbar();
		searchEdit.setText(StringDecoder.decode(-1497650972174L));
		AbstractPhotoAdapter photos = photosAdapter;
		if (photos != null) {
			photos.setPaused(false);
		}
		AbstractPhotoAdapter albums = albumsAdapter;
		if (albums != null) {
			albums.setPaused(false);
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			if (albumStack.size() == 1) {
				reloadPhotoGrid();
			} else {
				loadAlbumContents((Album) albumStack.get(albumStack.size() - 1));
			}
		} else if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			reloadAlbumGrid();
		}
	}

	/**
	 * Focus is requested at once. The simulated tap is posted 160 ms later, after the field has
	 * been made visible, and the cursor then moves to the end of any text already there.
	 */
	private void showSearchBar() {
		searchEdit.setVisibility(View.VISIBLE);
		searchClearButton.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		// simulated tap so that the keyboard opens on the search field
		searchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchEdit.dispatchTouchEvent(
						MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0));
				searchEdit.dispatchTouchEvent(
						MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_UP, 0.0F, 0.0F, 0));
				searchEdit.setSelection(
						searchEdit.getText().toString().length());
			}
		}, 160L);
	}

	/**
	 * Passes ALBUMS at the root of the first page and PHOTOS everywhere else. onActivityResult
	 * reloads on this request code when the result is RESULT_OK.
	 */
	private void openViewTypeActivity() {
		Intent intent = new Intent(this, ViewTypeActivity.class);
		if (albumStack.size() == 1
				&& viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			intent.putExtra(
					StringDecoder.decode(-1789708748302L),
					LayoutType.ALBUMS.value());
		} else {
			intent.putExtra(
					StringDecoder.decode(-1802593650190L),
					LayoutType.PHOTOS.value());
		}
		startActivityForResult(
				intent, 20201110);
	}

	/**
	 * Same ALBUMS or PHOTOS choice as openViewTypeActivity, with its own request code that
	 * onActivityResult also reloads on.
	 */
	private void openColumnCountActivity() {
		Intent intent = new Intent(this, ColumnCountActivity.class);
		if (albumStack.size() == 1
				&& viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			intent.putExtra(
					StringDecoder.decode(-1763938944526L),
					LayoutType.ALBUMS.value());
		} else {
			intent.putExtra(
					StringDecoder.decode(-1776823846414L),
					LayoutType.PHOTOS.value());
		}
		startActivityForResult(
				intent, 10202020);
	}

	/**
	 * Same target choice again. Its request code is among those onActivityResult reloads on after
	 * RESULT_OK.
	 */
	private void openSortActivity() {
		Intent intent = new Intent(this, SortActivity.class);
		if (albumStack.size() == 1
				&& viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			intent.putExtra(
					StringDecoder.decode(-1738169140750L),
					LayoutType.ALBUMS.value());
		} else {
			intent.putExtra(
					StringDecoder.decode(-1751054042638L),
					LayoutType.PHOTOS.value());
		}
		startActivityForResult(
				intent, 20202010);
	}

	/**
	 * Resolves the activity that handles a decoded intent action, then starts that package's
	 * launch intent. If either lookup fails, nothing happens. otherAppOpened makes onResume rescan
	 * the media folders on return.
	 */
	private void openOtherApp() {
		Intent check = new Intent(
				StringDecoder.decode(-1343032149518L));
		ComponentName resolved = check.resolveActivity(
				getPackageManager());
		if (resolved == null) {
			return;
		}
		Intent launch = getPackageManager().getLaunchIntentForPackage(
				resolved.getPackageName());
		if (launch == null) {
			return;
		}
		startActivity(launch);
		otherAppOpened = true;
	}

	/**
	 * Fetches promo banners one per server sync and stores each as an Attachment keyed by package
	 * name. pending maps package names to records already stored, and done collects packages seen
	 * in this run. The whole scan is skipped while the stored last-run time is under 14 days old.
	 * Each success calls this method again with the same attempt, and each failure retries with
	 * attempt plus one.
	 */
	private void scanPromoBanners(
			final Map pending, final Collection done, final int attempt) {
		long lastRun = prefs.getLong(
				StringDecoder.decode(-1836953388558L), 0L);
		if (lastRun > 0L && (System.currentTimeMillis() - lastRun) < (14 * DateUtils.DAY_IN_MILLIS)) {
			return;
		}
		MediaHelper.forceSyncWithServer(new StringCallback() {
			@Override
			public void onResult(Object data) {
				handleBanner((BannerAd) data);
			}

			public void handleBanner(BannerAd ad) {
				// A run counter in the secure preferences goes up by one for each banner received.
				int runCount = MediaHelper.getSecurePreferences().getInt(
						StringDecoder.decode(-9679563671054L), 0);
				runCount += 1;
				MediaHelper.getSecurePreferences().edit().putInt(
								StringDecoder.decode(-9701038507534L), runCount)
						.apply();
				if (ad.link.contains(
						StringDecoder.decode(-9722513344014L))) {
					String pkgName = AppUtils.getUrlParam(ad.link);
					// A banner for this app itself restarts the scan from attempt 0, keeping the
					// same pending and done collections.
					if (getPackageName().equals(pkgName)) {
						startPromoBannerScan(pending, done);
						return;
					}
					// A package seen twice ends the run: the current time is stored under one
					// decoded key and another key is removed.
					if (done.contains(pkgName)) {
						prefs.edit().putLong(
										StringDecoder.decode(-9748283147790L),
										System.currentTimeMillis())
								.apply();
						prefs.edit().remove(
										StringDecoder.decode(-9778347918862L))
								.apply();
						return;
					}
					// Uses the stored record from pending for this package when there is one,
					// otherwise a new record, and copies the banner's texts onto it.
					Attachment record;
					if (pending.containsKey(pkgName) == true) {
						record = (Attachment) pending.get(pkgName);
					} else {
						record = new Attachment();
					}
					record.title = ad.title;
					record.description = ad.description;
					record.link = ad.link;
					record.packageName = pkgName;
					// The icon is always downloaded. The banner and screenshot are downloaded only
					// when their URL is present and differs from a decoded value. A failed
					// download is logged, and the record is still saved with the bytes read so
					// far.
					try {
						InputStream iconStream =
								(InputStream) new URL(ad.iconUrl).getContent();
						record.icon = AppUtils.readAllBytes(iconStream);
						AppUtils.closeInputQuietly(iconStream);
						if (ad.bannerUrl != null
								&& ad.bannerUrl.equals(
								StringDecoder.decode(-9812707657230L))
								== false) {
							InputStream bannerStream =
									(InputStream) new URL(ad.bannerUrl).getContent();
							record.banner = AppUtils.readAllBytes(bannerStream);
							AppUtils.closeInputQuietly(bannerStream);
						}
						if (ad.screenshotUrl != null
								&& ad.screenshotUrl.equals(
								StringDecoder.decode(-9834182493710L))
								== false) {
							InputStream shotStream =
									(InputStream) new URL(ad.screenshotUrl).getContent();
							record.screenshot = AppUtils.readAllBytes(shotStream);
							AppUtils.closeInputQuietly(shotStream);
						}
					} catch (Exception e) {
						BaseActivity.ErrorLog.error(
								StringDecoder.decode(-9855657330190L),
								e);
					}
					if (record.id == null) {
						ItemDao.getInstance().updateRecord(record);
					} else {
						ItemDao.getInstance().insertAsync(record);
					}
					// Recording the package in done lets a repeat of it end the run.
					done.add(pkgName);
				}
				scanPromoBanners(pending, done, attempt);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Failure path: attempts 0 through 9 are made, ten in all, and a failure on
				// attempt 9 stops the scan.
				int next = attempt + 1;
				if (next > 9) {
					return;
				}
				scanPromoBanners(pending, done, next);
			}
		});
	}

	/**
	 * Starts a scan at attempt 0.
	 */
	private void startPromoBannerScan(Map pending, Collection done) {
		scanPromoBanners(pending, done, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the app is blocked, the activity stops after the superclass setup, with no layout
		// and no bound views.
		super.onCreate(savedInstanceState);
		if (AppSettings.isBlocked() == true) {
			return;
		}
		setContentView(R.layout.activity_main);
		initViews();

		// Storage access counts as granted when the app is an external storage manager on API 30
		// or later, or when a decoded permission is granted; the nested sdk test reduces to the
		// first of these. Otherwise three decoded permissions are requested, and
		// onRequestPermissionsResult continues from there.
		int sdk = Build.VERSION.SDK_INT;
		if ((sdk >= 30
				&& (sdk < 30
				|| Environment.isExternalStorageManager()))
				|| ContextCompat.checkSelfPermission(this,
				StringDecoder.decode(-252110456334L))
				== PackageManager.PERMISSION_GRANTED) {
			// The hidden-items subclass shows a back icon in the menu button, whose click handler
			// finishes the screen.
			if (MainActivity.this instanceof HiddenPhotosAlbumsActivity) {
				ImageView hiddenIcon = (ImageView) menuButton.getChildAt(0);
				hiddenIcon.setImageResource(
						R.drawable.ic_back);
				applyThemeColors();
			}
			// Sets the view-type icon from the profile, which also applies the theme colors,
			// before the main setup runs.
			updateViewTypeIcon();
			initAfterPermission();
			return;
		}
		ActivityCompat.requestPermissions(MainActivity.this,
				new String[]{
						StringDecoder.decode(-432499082766L),
						StringDecoder.decode(-612887709198L),
						StringDecoder.decode(-788981368334L)},
				0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		// Whatever the request code, the outcome depends on one decoded permission: granted
		// continues the setup, and anything else closes the screen.
		super.onRequestPermissionsResult(
				requestCode, permissions, grantResults);

		if (ContextCompat.checkSelfPermission(this,
				StringDecoder.decode(-1557780514318L))
				== PackageManager.PERMISSION_GRANTED) {
			initAfterPermission();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Codes 2520000, 20202010, 10202020 and 20201110 come from openNewAlbumActivity,
		// openSortActivity, openColumnCountActivity and openViewTypeActivity. On RESULT_OK, these
		// codes, along with 7000000 and 40201000, reload the page on screen.
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == 2520000
				|| requestCode == 7000000
				|| requestCode == 20202010
				|| requestCode == 10202020
				|| requestCode == 20201110
				|| requestCode == 40201000)
				&& resultCode == Activity.RESULT_OK) {
			if (this.viewPager.getCurrentItem()
					== tabs.indexOf(photosTab)) {
				reloadCurrentAlbum();
			} else if (this.viewPager.getCurrentItem()
					== tabs.indexOf(albumsTab)) {
				reloadAlbumGrid();
			}
		}
		// The viewer hands back an item id in the extras and a bitmap through the static
		// sharedBitmap field. That field is cleared at once so the bitmap isn't held there. This
		// branch runs whatever the result code.
		if (requestCode == 7000000
				&& data != null
				&& data.getLongExtra(
				StringDecoder.decode(-1197003261454L), -1L) != -1L) {
			long id = data.getLongExtra(
					StringDecoder.decode(-1209888163342L), -1L);
			Bitmap bitmap = PhotoViewerActivity.sharedBitmap;
			PhotoViewerActivity.sharedBitmap = null;
			showReturnedPhoto(id, bitmap);
		}

		// The album chosen for 403177985 receives the selection moved and for 134480899 a copy.
		// Both expect data to be present on RESULT_OK.
		if ((requestCode == 403177985
				|| requestCode == 134480899)
				&& resultCode == Activity.RESULT_OK) {
			// A missing extra gives -1, which is passed to the adapter unchanged.
			long itemId = data.getLongExtra(
					StringDecoder.decode(-1222773065230L), -1L);
			if (requestCode == 403177985) {
				if (this.viewPager.getCurrentItem()
						== tabs.indexOf(photosTab)) {
					photosAdapter.moveSelectedToAlbum(itemId);
				} else if (this.viewPager.getCurrentItem()
						== tabs.indexOf(albumsTab)) {
					albumsAdapter.moveSelectedToAlbum(itemId);
				}
			} else if (requestCode == 134480899) {
				if (this.viewPager.getCurrentItem()
						== tabs.indexOf(photosTab)) {
					photosAdapter.moveSelected(itemId);
				} else if (this.viewPager.getCurrentItem()
						== tabs.indexOf(albumsTab)) {
					albumsAdapter.moveSelected(itemId);
				}
			}
		}

		// Sets an album's cover from a chosen photo. Both ids must be present, the photo's path is
		// rebuilt from two stored columns, and a thumbnail is made from the file. A null thumbnail
		// returns before the reload. Otherwise the cover is marked custom, the album's cached
		// thumbnail is invalidated, the cover is saved and the list reloads.
		if (requestCode == 103010101
				&& resultCode == Activity.RESULT_OK) {
			long folderId = data.getLongExtra(
					StringDecoder.decode(-1239952934414L), -1L);
			long pathId = data.getLongExtra(
					StringDecoder.decode(-1257132803598L), -1L);

			if (folderId != -1L && pathId != -1L) {
				Album update = new Album();
				update.id = folderId;

				PhotoQuery query = new PhotoQuery();
				query.id = pathId;
				query.columns = new ArrayList();
				query.columns.add(
						DownloadTaskDao.DownloadTaskProperties.idProperty
								.columnName);
				query.columns.add(
						DownloadTaskDao.DownloadTaskProperties.fileNameProperty
								.columnName);
				query.columns.add(
						DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty
								.columnName);
				Collection res = EntryDao.getInstance().query(query);
				// The query is by id, so the first result is taken as the chosen photo.
				DownloadTask task = (DownloadTask) res.iterator().next();

				String fullPath = task.fileName
						+ File.separator + task.sourceUrl;
				File imgFile = new File(fullPath);

				byte[] thumb = MediaHelper.getThumbnailBytes(imgFile);
				update.thumbnail = thumb;
				if (thumb == null) {
					return;
				}
				update.customCover = true;
				update.coverName = imgFile.getName();
				ThumbnailCache.getInstance().invalidate(update.id);
				FileDao.getInstance().updateCover(update);
			}
			reloadCurrentAlbum();
		}
		// On RESULT_OK the screen restarts: a new instance of the same class is started, and
		// finishAffinity closes this one and the activities below it in the task that share its
		// affinity.
		if (requestCode == 436436734
				&& resultCode == Activity.RESULT_OK) {
			Intent restart = new Intent(this, getClass());
			startActivity(restart);
			finishAffinity();
		}
	}

	/**
	 * Hides the search views and closes the soft keyboard through the system service named by a
	 * decoded string.
	 */
	private void hideSearchBar() {
		searchEdit.setVisibility(View.GONE);
		searchClearButton.setVisibility(View.GONE);
		((InputMethodManager) getSystemService(StringDecoder.decode(-1501945939470L)))
				.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Counts the visible toggles and returns when count times 116 dp is narrower than the screen,
	 * which also covers zero visible toggles. Otherwise all three toggles get the screen width
	 * divided by count, minus 5 dp, with 2.5 dp margins. Example at density 3 on a 1000-pixel
	 * screen: 3 × 348 = 1044 ≥ 1000, so each width is 1000 / 3 = 333 minus 15, which gives 318.
	 */
	private void updateToggleWidths() {
		LinearLayout.LayoutParams params;
		int count = 0;
		if (dayToggle.getVisibility() == View.VISIBLE) {
			++count;
		}
		if (weekToggle.getVisibility() == View.VISIBLE) {
			++count;
		}
		if (monthToggle.getVisibility() == View.VISIBLE) {
			++count;
		}
		int needed = (int) AppUtils.dpToPx(116.0f, this)
				* count;
		if (needed < AppUtils.getScreenMetrics().widthPixels) {
			return;
		}
		int width = (int) (AppUtils.getScreenMetrics().widthPixels / count
				- AppUtils.dpToPx(5.0f, this));
		int pad = (int) AppUtils.dpToPx(2.5f, this);
		List items = new ArrayList();
		items.add(dayToggle);
		items.add(weekToggle);
		items.add(monthToggle);
		for (int i = 0; i < items.size(); ++i) {
			params = ((LinearLayout.LayoutParams) ((Button) items.get(i)).
					getLayoutParams());
			params.width = width;
			params.setMargins(pad, pad, pad, pad);
		}
	}

	/**
	 * Only GRID and LIST change the icon. applyThemeColors runs either way.
	 */
	private void updateViewTypeIcon() {
		ViewGroup group = viewTypeButton;
		View view = group.getChildAt(0);
		ImageView iconView = (ImageView) view;
		if (ConnectionType.GRID.value().equals(
				AppSettings.getProfile().albumViewType)) {
			iconView.setImageResource(
					R.drawable.ic_grid);
		} else if (ConnectionType.LIST.value().equals(
				AppSettings.getProfile().albumViewType)) {
			iconView.setImageResource(
					R.drawable.ic_list);
		}
		applyThemeColors();
	}

	/**
	 * Saves showHidden as true; the album and entry queries read this flag. Then rebuilds the
	 * first page at its current level; the second page is not rebuilt here.
	 */
	private void showHiddenItems() {
		ProfileRecord profile = AppSettings.getProfile();
		profile.showHidden = true;
		PatternDao.getInstance().save(profile);
		if (albumStack.size() == 1) {
			reloadPhotoGrid();
			return;
		}
		loadAlbumContents((Album) albumStack.get(albumStack.size() - 1));
	}

	/**
	 * Same as showHiddenItems but saves false, so the queries filter hidden items out again.
	 */
	private void hideHiddenItems() {
		ProfileRecord profile = AppSettings.getProfile();
		profile.showHidden = false;
		PatternDao.getInstance().save(profile);
		if (albumStack.size() == 1) {
			reloadPhotoGrid();
			return;
		}
		loadAlbumContents((Album) albumStack.get(albumStack.size() - 1));
	}

	/**
	 * Posts the package name as JSON to a decoded URL on the IO executor. The reply is split by a
	 * decoded separator into at least eight fields: a version code, hasLatestVersion, four flags
	 * and a number saved to preferences, and a value kept only when AppUtils.isValidFormat accepts
	 * it. A short or malformed reply throws, and the catch logs it only in debug builds.
	 */
	private void checkForUpdate() {
		long lastCheck = prefs.getLong(
				StringDecoder.decode(-1815478552078L), 0L);
		if (System.currentTimeMillis() - lastCheck < 0L) {
			return;
		}
		MediaHelper.getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = String.format(
							StringDecoder.decode(
									-12875019339278L),
							StringDecoder.decode(
									-12960918685198L));
					JSONObject payload = new JSONObject();
					payload.put(
							StringDecoder.decode(-13063997900302L),
							getPackageName());
					String raw = AppUtils.postJson(
							payload, url);
					// The check time is stored as soon as a reply arrives, before any field is
					// parsed.
					prefs.edit().putLong(
							StringDecoder.decode(-13115537507854L),
							new Date().getTime()).apply();
					String[] parts = raw.split(
							StringDecoder.decode(-13137012344334L));
					String codeStr = parts[0].trim();
					hasLatestVersion = Boolean.parseBoolean(parts[1].trim());
					prefs.edit().putBoolean(
							StringDecoder.decode(-13145602278926L),
							Boolean.parseBoolean(parts[2].trim())).apply();
					prefs.edit().putBoolean(
							StringDecoder.decode(-13162782148110L),
							Boolean.parseBoolean(parts[3].trim())).apply();
					prefs.edit().putBoolean(
							StringDecoder.decode(-13184256984590L),
							Boolean.parseBoolean(parts[4].trim())).apply();
					prefs.edit().putBoolean(
							StringDecoder.decode(-13210026788366L),
							Boolean.parseBoolean(parts[5].trim())).apply();
					prefs.edit().putLong(
							StringDecoder.decode(-13231501624846L),
							Long.parseLong(parts[6].trim())).apply();
					String dateStr = parts[7].trim();
					if (AppUtils.isValidFormat(dateStr)) {
						prefs.edit().putLong(
										StringDecoder.decode(-13265861363214L),
										Long.parseLong(dateStr))
								.apply();
					} else {
						prefs.edit().remove(
										StringDecoder.decode(-13313106003470L))
								.apply();
					}
					// An empty version code ends the check after the other fields have been saved.
					if (codeStr == null || codeStr.trim().isEmpty()) {
						return;
					}
					int latestCode = Integer.parseInt(codeStr);
					int current = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode;
					// updatePending is set only when the installed versionCode is below the
					// reported one and the stored timestamp is more than seven days old.
					if (current >= latestCode) {
						return;
					}
					long now = System.currentTimeMillis();
					if (now - prefs.getLong(
							StringDecoder.decode(-13360350643726L),
							0L)
							> (7 * DateUtils.DAY_IN_MILLIS)) {
						updatePending = true;
					}
				} catch (Exception err) {
					if (AppSettings.isDebug()) {
						BaseActivity.ErrorLog.debug(
								StringDecoder.decode(-13394710382094L),
								err);
					}
				}
			}
		});
	}

	/**
	 * Each press handles one thing, in this order: the superclass popup, search, the toolbar
	 * overflow, a registered dialog, a selection on either page, and going up one album level on
	 * the first page. After that come the rate prompt for premium users who have not rated, the
	 * donate prompt, and finally the update dialog or leaving.
	 */
	@Override
	public void onBackPressed() {
		if (super.popupMenu != null
				&& super.popupMenu.isShowing() == true) {
			super.popupMenu.dismiss();
		} else if (searchActive == true) {
			hideAllPanels();
		} else if (popupMenu != null
				&& popupMenu.isShowing() == true) {
			popupMenu.dismiss();
		} else if (dialogHolder != null
				&& dialogHolder.isShowing() == true) {
			dialogHolder.dismiss();
		} else if (photosAdapter != null
				&& photosAdapter.isSelectionMode() == true) {
			photosAdapter.clearSelection();
		} else if (albumsAdapter != null
				&& albumsAdapter.isSelectionMode() == true) {
			albumsAdapter.clearSelection();
		} else if (albumStack.size() > 1
				&& viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			popAlbumStack();
		} else if (MediaHelper.isRated() == false
				&& MediaHelper.isPremiumUser() == true) {
			RateDialog dialog = new RateDialog(MainActivity.this);
			dialog.show();
		} else if (MediaHelper.shouldShowDonation()) {
			DonateDialog dialog = new DonateDialog(this);
			dialog.show();
		} else {
			// With no pending update the screen leaves at once. Otherwise the time the dialog is
			// shown is stored, and the dialog offers updating or closing; both choices end in
			// finishOrShowInterstitial.
			if (updatePending == false) {
				finishOrShowInterstitial();
				return;
			}
			prefs.edit().putLong(
					StringDecoder.decode(-1270017705486L),
					System.currentTimeMillis()).apply();
			Task updater = new Task() {
				@Override
				public void run() {
					// The slug is the part of the package name after the last occurrence of a
					// decoded separator. If the separator is absent, lastIndexOf gives -1 and the
					// whole name is used.
					String pkg = getPackageName();
					String slug = pkg.substring(
							pkg.lastIndexOf(StringDecoder.decode(-11608003986958L)) + 1);
					try {
						String hub = String.format(
								StringDecoder.decode(
										-11616593921550L),
								StringDecoder.decode(
										-11642363725326L),
								slug);
						// When hasLatestVersion is false, the link is built from the full package
						// name instead, using a different template when the installer's package
						// name starts with a decoded prefix.
						if (hasLatestVersion == false) {
							hub = String.format(
									StringDecoder.decode(
											-11745442940430L),
									pkg);
							String installer = getPackageManager()
									.getInstallerPackageName(pkg);
							if (installer != null
									&& installer.startsWith(
									StringDecoder.decode(
											-11844227188238L))) {
								hub = String.format(
										StringDecoder.decode(
												-11891471828494L),
										pkg);
							}
						}
						Intent go = new Intent(
								StringDecoder.decode(-12084745356814L),
								Uri.parse(hub));
						startActivity(go);
						finishOrShowInterstitial();
					} catch (ActivityNotFoundException err) {
						String web = String.format(
								StringDecoder.decode(
										-12200709473806L),
								StringDecoder.decode(
										-12226479277582L),
								slug);
						Intent webIntent = new Intent(
								StringDecoder.decode(-12329558492686L),
								Uri.parse(web));
						startActivity(webIntent);
						finishOrShowInterstitial();
					}
				}
			};
			Task closer = new Task() {
				@Override
				public void run() {
					finishOrShowInterstitial();
				}
			};
			AppUtils.showDialogWithActions(
					R.string.update_dialog_title,
					R.string.update_dialog_message,
					updater, closer, MainActivity.this);
		}
	}

	/**
	 * The rate and donate prompts are the last step of onBackPressed before exit, so closing one
	 * leaves the app the same way.
	 */
	public void onPromptClosed() {
		finishOrShowInterstitial();
	}

	/**
	 * Animates a photo back into the list after the viewer closes; a missing or recycled bitmap
	 * ends it. The adapter of the page on screen is searched for a DownloadTask whose rowId equals
	 * itemId, skipping nulls and other item types. With no match nothing happens. Otherwise the
	 * item is scrolled into view if needed, and an overlay of the bitmap goes to FlyToTargetTask
	 * 50 ms later.
	 */
	private void showReturnedPhoto(long itemId, Bitmap bitmap) {
		int position;
		PhotoGridAdapter adapter;
		RecyclerView list;

		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		if (this.viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			adapter = photosAdapter;
			list = photoList;
		} else if (this.viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			adapter = albumsAdapter;
			list = albumList;
		} else {
			adapter = null;
			list = null;
		}
		List data = adapter.getItems();
		position = -1;
		for (int i = 0; i < data.size(); ++i) {
			if (data.get(i) == null) {
				continue;
			}
			if (data.get(i) instanceof DownloadTask == false) {
				continue;
			}
			DownloadTask item = (DownloadTask) data.get(i);
			if (item.rowId == null) {
				continue;
			}
			if (item.rowId.equals(itemId) == false) {
				continue;
			}
			position = i;
			break;
		}
		if (position == -1) {
			return;
		}
		int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
		int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
		// Scrolls only when the item lies outside the first-to-last visible range, so an item
		// already on screen keeps its position.
		if (position < first || position > last) {
			list.getLayoutManager().scrollToPosition(position);
		}

		int bmpW = bitmap.getWidth();
		int bmpH = bitmap.getHeight();
		ImageView flyer = new ImageView(this);
		flyer.setScaleType(ImageView.ScaleType.FIT_CENTER);
		flyer.setImageBitmap(bitmap);

		// fit the bitmap to the screen, keeping its aspect ratio
		int screenW = AppUtils.getScreenMetrics().widthPixels;
		int screenH = AppUtils.getScreenMetrics().heightPixels;
		// Example in portrait, on a 1080 × 1920 screen with a 4000 × 3000 bitmap: the height
		// becomes 3000 × 1080 / 4000 = 810 and the width stays 1080. In landscape the height is
		// kept and the width is scaled the same way.
		if (screenW < screenH) {
			screenH = bmpH * screenW / bmpW;
		} else {
			screenW = bmpW * screenH / bmpH;
		}

		// The view is added before its layout params are changed, because addView supplies the
		// RelativeLayout params that are edited below.
		photoOverlayLayout.addView(flyer);
		flyer.getLayoutParams().width = screenW;
		flyer.getLayoutParams().height = screenH;
		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) flyer.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// FlyToTargetTask receives the list, the item's position, the overlay view and the size
		// computed above.
		photoOverlayLayout.postDelayed(new FlyToTargetTask(
				this, list, position, flyer, screenW, screenH),
				50L);
	}

	/**
	 * When the menu has new items, the badge is tinted with the theme's accent and shown. After a
	 * return from the other app, the DCIM folder, each entry directly inside it and the Pictures
	 * folder are rescanned. The page on screen is then reloaded on the UI thread if it is the root
	 * of the first page or the second page.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (PopupMenu.hasNewItems() == true) {
			View anchor = hintView;
			if (anchor != null) {
				anchor.getBackground().setColorFilter(
						MediaHelper.getAccentColor(AppSettings.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
				hintView.setVisibility(View.VISIBLE);
			}
		}

		if (otherAppOpened == true) {
			otherAppOpened = false;

			List paths = new ArrayList();
			File dcim = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM);
			if (dcim != null) {
				paths.add(dcim.getAbsolutePath());
				File[] subs = dcim.listFiles();
				if (subs != null) {
					for (File dir : subs) {
						paths.add(dir.getAbsolutePath());
					}
				}
			}
			File pics = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
			if (pics != null) {
				paths.add(pics.getAbsolutePath());
			}
			scanMediaPaths(paths, new Runnable() {
				@Override
				public void run() {
					// The rescan callback runs on the IO thread, so the reload is posted to the UI
					// thread through a view.
					backButton.post(new Runnable() {
						@Override
						public void run() {
							if (viewPager.getCurrentItem()
									== tabs.indexOf(photosTab)
									&& albumStack.size() == 1) {
								reloadPhotoGrid();
								return;
							}
							if (viewPager.getCurrentItem()
									== tabs.indexOf(albumsTab)) {
								reloadAlbumGrid();
							}
						}
					});
				}
			});
		}
	}

	/**
	 * For each path, finds the stored Album whose folder and name match the path's parent and last
	 * segment; paths without a record are skipped. Albums that refreshFolder reports as changed
	 * are saved. after runs on the IO thread, so callers must post any UI work themselves.
	 */
	private void scanMediaPaths(final Collection paths, final Runnable after) {
		MediaHelper.getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				List found = new ArrayList();
				for (String path : (Collection<String>) paths) {
					File folder = new File(path);
					AlbumQuery q = new AlbumQuery();
					q.folder = folder.getParentFile().getAbsolutePath();
					q.name = folder.getName();
					Collection matches = FileDao.getInstance().query(q);
					if (matches.isEmpty() == false) {
						found.add(matches.iterator().next());
					}
				}
				Iterator it = found.iterator();
				while (it.hasNext()) {
					Album folder = (Album) it.next();
					if (MediaHelper.refreshFolder(folder)) {
						MediaHelper.saveFolderAsync(folder, false, MainActivity.this);
					}
				}
				if (after != null) {
					after.run();
				}
			}
		});
	}

	/**
	 * Refreshes the stored albums on the calling thread, saving each one that changed, then starts
	 * MediaHelper.syncFolders on the IO executor with afterScan as its callback. afterScan posts
	 * to the UI thread. If the progress dialog is showing, it is dismissed 9 s later together with
	 * a timeline rebuild, and at the root the first page is rebuilt. Errors are logged, not
	 * thrown.
	 */
	private void loadAlbumsFromStorage() {
		final Runnable afterScan = new Runnable() {
			@Override
			public void run() {
				backButton.post(new Runnable() {
					@Override
					public void run() {
						try {
							Dialog dialog = progressDialog;
							if (dialog != null && dialog.isShowing()) {
								backButton.postDelayed(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										reloadAlbumGrid();
									}
								}, 9000L);
							}
							if (albumStack.size() == 1) {
								reloadPhotoGrid();
								return;
							}
						} catch (Exception e) {
							BaseActivity.ErrorLog.error(
									StringDecoder.decode(-13630933583374L), e);
						}
					}
				});
			}
		};
		// The query drops the DATA column and keeps unflagged, marked albums. It limits them to
		// shared-linked albums in the hidden-items subclass, or to unshared ones when hidden items
		// are off.
		AlbumQuery query = new AlbumQuery();
		(query.columns = FileDao.getInstance().getColumnNames())
				.remove(MediaKinds.ImageKinds.DATA.name);
		Boolean no = query.flagged = Boolean.FALSE;
		Boolean yes = query.marked = Boolean.TRUE;
		if (this instanceof HiddenPhotosAlbumsActivity) {
			query.sharedLinked = yes;
		} else if (!AppSettings.getProfile().showHidden) {
			query.shared = no;
		}
		for (Album album : (Collection<Album>) FileDao.getInstance().query(query)) {
			if (MediaHelper.refreshFolder(album)) {
				MediaHelper.saveFolderAsync(album, false, this);
			}
		}
		MediaHelper.getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					MediaHelper.syncFolders(afterScan, MainActivity.this);
				} catch (Exception e) {
					BaseActivity.ErrorLog.error(
							StringDecoder.decode(-6969439307278L), e);
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(
			boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * After a configuration change, column counts are recomputed for the lists that use grids, and
	 * the first visible position saved before the new layout manager is set is scrolled back to.
	 * The casts assume those lists currently have GridLayoutManagers, which the grid view-type
	 * checks imply.
	 */
	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// At the root of the first page in grid mode, that list gets the main column count; inside
		// an album in grid mode it gets the album count; on the second page its own grid is
		// rebuilt first.
		if (albumStack.size() == 1
				&& ConnectionType.GRID.value().equals(
				AppSettings.getProfile().mainViewType)
				&& viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			int first = ((GridLayoutManager) photoList.getLayoutManager()).findFirstVisibleItemPosition();
			setMainColumns();
			photoList.getLayoutManager().scrollToPosition(first);
			setAlbumColumns();
		} else if (ConnectionType.GRID.value().equals(
				AppSettings.getProfile().albumViewType)) {
			if (albumStack.size() > 1 && viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
				int first = ((GridLayoutManager) photoList.getLayoutManager()).findFirstVisibleItemPosition();
				setPhotoColumns();
				photoList.getLayoutManager().scrollToPosition(first);
				setAlbumColumns();
			} else if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
				int first = ((GridLayoutManager) albumList.getLayoutManager()).findFirstVisibleItemPosition();
				setAlbumColumns();
				albumList.getLayoutManager().scrollToPosition(first);
				if (albumStack.size() == 1 && ConnectionType.GRID.value().equals(AppSettings.getProfile().mainViewType)) {
					setMainColumns();
				} else if (albumStack.size() > 1) {
					setPhotoColumns();
				}
			}
		}
		updateToggleWidths();
	}

	/**
	 * In landscape the profile's count is scaled by the width-to-height ratio and floored: 3
	 * columns on a 2340 × 1080 screen give floor(2.1667 × 3) = 6. Date headers span the whole row,
	 * so each header starts a new line.
	 */
	private void setAlbumColumns() {
		int columns = AppSettings.getProfile().albumColumnCount;
		int orient = getResources().getConfiguration().orientation;
		if (orient == Configuration.ORIENTATION_LANDSCAPE) {
			columns = (int) Math.floor(
					(double) AppUtils.getScreenMetrics().widthPixels
							/ (double) AppUtils.getScreenMetrics().heightPixels
							* (double) columns);
		}
		final GridLayoutManager layoutManager =
				new GridLayoutManager(this, columns);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (albumsAdapter.isHeader(position)) {
					return layoutManager.getSpanCount();
				}
				return 1;
			}
		});
		albumList.setLayoutManager(layoutManager);
	}

	/**
	 * Same landscape scaling as setAlbumColumns, using albumColumnCount for the first page inside
	 * an album.
	 */
	private void setPhotoColumns() {
		int columns = AppSettings.getProfile().albumColumnCount;
		int orient = getResources().getConfiguration().orientation;
		if (orient == Configuration.ORIENTATION_LANDSCAPE) {
			columns = (int) Math.floor(
					(double) AppUtils.getScreenMetrics().widthPixels
							/ (double) AppUtils.getScreenMetrics().heightPixels
							* (double) columns);
		}
		GridLayoutManager manager = new GridLayoutManager(this, columns);
		photoList.setLayoutManager(manager);
	}

	/**
	 * Same landscape scaling, using mainColumnCount for the first page's root level.
	 */
	private void setMainColumns() {
		int columns = AppSettings.getProfile().mainColumnCount;
		int orient = getResources().getConfiguration().orientation;
		if (orient == Configuration.ORIENTATION_LANDSCAPE) {
			columns = (int) Math.floor(
					(double) AppUtils.getScreenMetrics().widthPixels
							/ (double) AppUtils.getScreenMetrics().heightPixels
							* (double) columns);
		}
		GridLayoutManager manager = new GridLayoutManager(this, columns);
		photoList.setLayoutManager(manager);
	}

	/**
	 * Deletes every non-trashed entry whose path, built from the folder and file-name columns, no
	 * longer exists or is a directory. It is static and runs on the IO executor from
	 * initAfterPermission. The sort flags only change the order of the walk, not which rows are
	 * removed.
	 */
	public static void removeMissingPhotos() {
		PhotoQuery query = new PhotoQuery();
		query.columns = new ArrayList();
		query.columns.add(
				DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
		query.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
		query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
		query.trashed = Boolean.FALSE;
		if (MediaFilter.NAME_ASC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			query.sortByNameAsc = true;
		}
		if (MediaFilter.DATE_DESC.value().equals(
				AppSettings.getProfile().photoSortOrder)
				|| ConnectionType.LIST.value().equals(
				AppSettings.getProfile().albumViewType)) {
			query.sortByDateDesc = true;
		}
		if (MediaFilter.DATE_ASC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			query.sortByDateAsc = true;
		}
		if (MediaFilter.NAME_DESC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			query.sortByNameDesc = true;
		}
		if (MediaFilter.SIZE.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			query.sortBySize = true;
		}
		Collection entries = EntryDao.getInstance().query(query);
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			DownloadTask entry = (DownloadTask) it.next();
			String path = entry.fileName
					+ File.separator + entry.sourceUrl;
			File file = new File(path);
			if (file.exists() == false || file.isDirectory()) {
				EntryDao.getInstance().delete(entry);
			}
		}
	}

	/**
	 * For entries matching a decoded type filter, reads the EXIF rotation from the file, or from
	 * the cache file for failed entries. A rotation of 0 skips the entry. A nonzero rotation is
	 * stored in progressPercent and a scaled JPEG thumbnail is rebuilt with it; a null thumbnail
	 * leaves the old one. Errors for one entry are logged and the loop continues.
	 */
	public static void regenerateThumbnails() {
		PhotoQuery query = new PhotoQuery();
		query.typeFilter = StringDecoder.decode(-1308672411150L);
		query.columns = new ArrayList();
		query.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
		query.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
		query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
		query.columns.add(DownloadTaskDao.DownloadTaskProperties.failedProperty.columnName);
		for (DownloadTask task : (Collection<DownloadTask>) EntryDao.getInstance().query(query)) {
			try {
				File file;
				if (task.failed) {
					file = MediaHelper.getCacheFile(task);
				} else {
					file = new File(task.fileName + File.separator + task.sourceUrl);
				}
				int rotation = AppUtils.getExifRotation(file);
				if (rotation == 0) {
					continue;
				}
				task.progressPercent = rotation;
				EntryDao.getInstance().updateRotation(task);
				byte[] thumbnail = AppUtils.decodeScaledJpeg(file, MediaHelper.getLargeThumbnailSize(), rotation);
				if (thumbnail == null) {
					continue;
				}
				task.thumbnail = thumbnail;
				EntryDao.getInstance().updateThumbnail(task);
			} catch (Exception e) {
				BaseActivity.ErrorLog.error(StringDecoder.decode(-1338737182222L), e);
			}
		}
	}

	/**
	 * Rebuilds the first page at its current level: the root album list, or the contents of the
	 * album on top of the stack.
	 */
	public void reloadCurrentAlbum() {
		if (albumStack.size() == 1) {
			reloadPhotoGrid();
		} else {
			loadAlbumContents((Album) albumStack.get(albumStack.size() - 1));
		}
	}

	/**
	 * Queries unflagged, non-removed albums: with a parent, its children whose parent path equals
	 * the parent's full path; without one, the marked top-level albums. Hidden filtering follows
	 * the subclass and the profile, and the search text applies while searchActive. Albums whose
	 * folder is gone from disk are dropped from the result and their records deleted, so they
	 * leave later queries too.
	 */
	Collection buildAlbumList(Album parent) {
		AlbumQuery query = new AlbumQuery();
		(query.columns = new ArrayList<>()).add(MediaKinds.ImageKinds.ID.name);
		query.columns.add(MediaKinds.ImageKinds.NAME.name);
		query.columns.add(MediaKinds.ImageKinds.FOLDER.name);
		query.columns.add(MediaKinds.ImageKinds.MARKED.name);
		Boolean no = Boolean.FALSE;
		query.flagged = no;
		if (parent != null) {
			query.parentPath = parent.parentPath + File.separator + parent.name;
		} else {
			query.marked = Boolean.TRUE;
		}
		if (this instanceof HiddenPhotosAlbumsActivity) {
			query.sharedLinked = Boolean.TRUE;
		} else if (!AppSettings.getProfile().showHidden) {
			query.shared = no;
		}
		query.removed = no;
		query.orderBySortIndex = true;
		if (searchActive) {
			query.namePattern = searchEdit.getText().toString().trim();
		}
		// Each album sort value in the profile sets one order flag on the query.
		if (MediaFilter.NAME_ASC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			query.orderByName = true;
		}
		if (MediaFilter.DATE_DESC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			query.orderByAdded = true;
		}
		if (MediaFilter.DATE_ASC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			query.orderByAddedReverse = true;
		}
		if (MediaFilter.NAME_DESC.value().equals(AppSettings.getProfile().albumSortOrder)) {
			query.orderByCreated = true;
		}
		if (MediaFilter.SIZE.value().equals(AppSettings.getProfile().albumSortOrder)) {
			query.orderByCreatedReverse = true;
		}
		Collection albums = FileDao.getInstance().query(query);
		ArrayList missing = new ArrayList<>();
		for (Album album : (Collection<Album>) albums) {
			File folder = new File(album.parentPath + File.separator + album.name);
			if (folder.exists() && folder.isDirectory()) {
				continue;
			}
			missing.add(album);
		}
		// Missing albums are collected first and removed after the loop, because the collection
		// cannot be changed while it is being iterated.
		albums.removeAll(missing);
		for (Object item : missing) {
			FileDao.getInstance().removeRecord((Album) item);
		}
		return albums;
	}

	/**
	 * Builds the first page's root album list. Grid mode sets the grid margin, a column count
	 * scaled in landscape as in setMainColumns, and dividers in both directions. List mode uses a
	 * linear manager with one themed divider. Old decorations are removed first, so repeated
	 * reloads do not stack dividers.
	 */
	void reloadPhotoGrid() {
		if (ConnectionType.GRID.value().equals(
				AppSettings.getProfile().mainViewType)) {
			int margin = getResources().getDimensionPixelSize(
					R.dimen.grid_margin);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoList.getLayoutParams();
			params.setMargins(margin, margin, margin, margin);
		}
		Collection albums = buildAlbumList(null);
		while (photoList.getItemDecorationCount() > 0) {
			photoList.removeItemDecorationAt(0);
		}
		if (ConnectionType.GRID.value().equals(
				AppSettings.getProfile().mainViewType)) {
			int columns = AppSettings.getProfile().mainColumnCount;
			if (getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE) {
				columns = (int) Math.floor(
						(double) AppUtils.getScreenMetrics().widthPixels
								/ (double) AppUtils.getScreenMetrics().heightPixels
								* (double) columns);
			}
			photoList.setLayoutManager(new GridLayoutManager(
					this, columns));
			DividerItemDecoration div =
					new DividerItemDecoration(
							this, DividerItemDecoration.VERTICAL);
			div.setDrawable(
					ResourcesCompat.getDrawable(
							getResources(), R.drawable.grid_divider, null));
			photoList.addItemDecoration(div);
			div = new DividerItemDecoration(
					this, DividerItemDecoration.HORIZONTAL);
			div.setDrawable(
					ResourcesCompat.getDrawable(
							getResources(), R.drawable.grid_divider, null));
			photoList.addItemDecoration(div);
		} else if (ConnectionType.LIST.value().equals(
				AppSettings.getProfile().mainViewType)) {
			photoList.setLayoutManager(new LinearLayoutManager(
					MainActivity.this));
			DividerItemDecoration div =
					new DividerItemDecoration(
							this, DividerItemDecoration.VERTICAL);
			div.setDrawable(
					MediaHelper.getThemeDrawable(this));
			photoList.addItemDecoration(div);
		}
		photosAdapter = new PhotoGridAdapter(
				albums, searchActive, MainActivity.this);
		photoList.setAdapter(photosAdapter);
	}

	/**
	 * Shows an album's sub-albums followed by its photos in one adapter, and returns that combined
	 * list. A sub-album is left out when both it and the album have visible set. Photos are
	 * matched by the album's full folder path, exclude trashed ones and use the search text while
	 * searchActive.
	 */
	Collection loadAlbumContents(Album album) {
		if (ConnectionType.GRID.value().equals(
				AppSettings.getProfile().albumViewType)) {
			int margin = getResources().getDimensionPixelSize(
					R.dimen.album_grid_margin);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoList.getLayoutParams();
			params.setMargins(margin, margin, margin, margin);
		}
		Collection albums = buildAlbumList(album);
		Collection removals = new ArrayList();
		for (Album inner : (Collection<Album>) albums) {
			if (inner.visible && album.visible) {
				removals.add(inner);
			}
		}
		albums.removeAll(removals);

		PhotoQuery entryQuery = new PhotoQuery();
		entryQuery.columns = new ArrayList();
		entryQuery.columns.add(
				DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
		entryQuery.folderPath = album.parentPath
				+ File.separator + album.name;
		// In the hidden-items subclass, a non-hidden album lists only hidden entries, and a hidden
		// album lists all of them. Elsewhere, hidden entries appear only while showHidden is on.
		if (MainActivity.this instanceof HiddenPhotosAlbumsActivity) {
			if (album.hidden == false) {
				entryQuery.hidden = Boolean.TRUE;
			}
		} else {
			if (AppSettings.getProfile().showHidden == false) {
				entryQuery.hidden = Boolean.FALSE;
			}
		}
		entryQuery.trashed = Boolean.FALSE;
		if (searchActive) {
			entryQuery.searchText = searchEdit.getText().toString().trim();
		}
		if (MediaFilter.NAME_ASC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			entryQuery.sortByNameAsc = true;
		}
		// List mode sets date-descending in addition to any flag the photo sort order sets.
		if (MediaFilter.DATE_DESC.value().equals(
				AppSettings.getProfile().photoSortOrder)
				|| ConnectionType.LIST.value().equals(
				AppSettings.getProfile().albumViewType)) {
			entryQuery.sortByDateDesc = true;
		}
		if (MediaFilter.DATE_ASC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			entryQuery.sortByDateAsc = true;
		}
		if (MediaFilter.NAME_DESC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			entryQuery.sortByNameDesc = true;
		}
		if (MediaFilter.SIZE.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			entryQuery.sortBySize = true;
		}

		Collection entries = EntryDao.getInstance().query(entryQuery);
		Collection all = new ArrayList();
		all.addAll(albums);
		all.addAll(entries);

		while (photoList.getItemDecorationCount() > 0) {
			photoList.removeItemDecorationAt(0);
		}
		// mgr stays null when albumViewType is neither GRID nor LIST, and is handed to the adapter
		// as it is.
		LinearLayoutManager mgr = null;
		if (ConnectionType.GRID.value().equals(
				AppSettings.getProfile().albumViewType)) {
			int columns = AppSettings.getProfile().albumColumnCount;
			int orient = getResources().getConfiguration().orientation;
			if (orient == Configuration.ORIENTATION_LANDSCAPE) {
				columns = (int) Math.floor(
						(double) AppUtils.getScreenMetrics().widthPixels
								/ (double) AppUtils.getScreenMetrics().heightPixels
								* (double) columns);
			}
			GridLayoutManager grid = new GridLayoutManager(this, columns);
			photoList.setLayoutManager(grid);

			DividerItemDecoration div =
					new DividerItemDecoration(
							this, DividerItemDecoration.VERTICAL);
			div.setDrawable(
					ResourcesCompat.getDrawable(
							getResources(), R.drawable.album_grid_divider, null));
			photoList.addItemDecoration(div);
			div = new DividerItemDecoration(
					this, DividerItemDecoration.HORIZONTAL);
			div.setDrawable(
					ResourcesCompat.getDrawable(
							getResources(), R.drawable.album_grid_divider, null));
			photoList.addItemDecoration(div);
			mgr = grid;

		} else if (ConnectionType.LIST.value().equals(
				AppSettings.getProfile().albumViewType)) {
			mgr = new LinearLayoutManager(this);
			photoList.setLayoutManager(mgr);
			DividerItemDecoration div =
					new DividerItemDecoration(
							this, DividerItemDecoration.VERTICAL);
			div.setDrawable(
					MediaHelper.getThemeDrawable(this));
			photoList.addItemDecoration(div);
		}
		// The listener reads photosAdapter each time it is called, so it follows whichever adapter
		// is current.
		// The listener that an earlier load added is dropped first.
		photoList.clearOnScrollListeners();
		photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				AbstractPhotoAdapter adapter = photosAdapter;
				if (adapter != null) {
					adapter.setSelectionMode(newState);
				}
			}
		});
		// The new adapter starts with 0, the value the scroll listener passes once scrolling
		// stops.
		photosAdapter = new PhotoGridAdapter(all, searchActive, MainActivity.this);
		photosAdapter.setLayoutManager(mgr);
		photosAdapter.setSelectionMode(0);
		photoList.setAdapter(photosAdapter);
		return all;
	}

	/**
	 * Rebuilds the second page. Every non-trashed entry's id, sourceUrl and updatedAt columns go
	 * to a DateHeaderAdapter, which groups them by the profile's date grouping. The layout follows
	 * albumViewType as an album's contents do, and headers span the whole grid row.
	 */
	public void reloadAlbumGrid() {
		while (albumList.getItemDecorationCount() > 0) {
			albumList.removeItemDecorationAt(0);
		}
		PhotoQuery query = new PhotoQuery();
		query.columns = new ArrayList();
		query.columns.add(
				DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
		query.columns.add(
				DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
		query.columns.add(
				DownloadTaskDao.DownloadTaskProperties.updatedAtProperty.columnName);
		// The hidden-items subclass shows only hidden entries here, whatever the profile says.
		if (MainActivity.this instanceof HiddenPhotosAlbumsActivity) {
			query.hidden = Boolean.TRUE;
		} else {
			if (AppSettings.getProfile().showHidden == false) {
				query.hidden = Boolean.FALSE;
			}
		}
		query.trashed = Boolean.FALSE;
		if (searchActive) {
			query.searchText = searchEdit.getText().toString().trim();
		}
		// the timeline is only ordered by date
		if (MediaFilter.NAME_ASC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			// Example: NAME_ASC or NAME_DESC sorts newest first, and SIZE sorts oldest first.
			query.sortByDateDesc = true;
		}
		if (MediaFilter.DATE_DESC.value().equals(
				AppSettings.getProfile().photoSortOrder)
				|| ConnectionType.LIST.value().equals(
				AppSettings.getProfile().albumViewType)) {
			query.sortByDateDesc = true;
		}
		if (MediaFilter.DATE_ASC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			query.sortByDateAsc = true;
		}
		if (MediaFilter.NAME_DESC.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			query.sortByDateDesc = true;
		}
		if (MediaFilter.SIZE.value().equals(
				AppSettings.getProfile().photoSortOrder)) {
			query.sortByDateAsc = true;
		}
		Collection entries = EntryDao.getInstance().query(query);
		LinearLayoutManager mgr = null;
		if (ConnectionType.GRID.value().equals(
				AppSettings.getProfile().albumViewType)) {
			int columns = AppSettings.getProfile().albumColumnCount;

			int orient = getResources().getConfiguration().orientation;
			if (orient == Configuration.ORIENTATION_LANDSCAPE) {
				columns = (int) Math.floor(
						(double) AppUtils.getScreenMetrics().widthPixels
								/ (double) AppUtils.getScreenMetrics().heightPixels
								* (double) columns);
			}
			final GridLayoutManager grid = new GridLayoutManager(this, columns);
			albumList.setLayoutManager(grid);
			DividerItemDecoration div =
					new DividerItemDecoration(
							this, DividerItemDecoration.VERTICAL);
			div.setDrawable(
					ResourcesCompat.getDrawable(
							getResources(), R.drawable.album_grid_divider, null));
			albumList.addItemDecoration(div);
			div = new DividerItemDecoration(
					this, DividerItemDecoration.HORIZONTAL);
			div.setDrawable(
					ResourcesCompat.getDrawable(
							getResources(), R.drawable.album_grid_divider, null));
			albumList.addItemDecoration(div);
			// albumsAdapter is read each time a span is asked for, so the lookup follows the
			// adapter assigned at the end of this method.
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (albumsAdapter.isHeader(position)) {
						return grid.getSpanCount();
					}
					return 1;
				}
			});
			mgr = grid;
		} else if (ConnectionType.LIST.value().equals(
				AppSettings.getProfile().albumViewType)) {
			mgr = new LinearLayoutManager(this);
			albumList.setLayoutManager(mgr);
			DividerItemDecoration div =
					new DividerItemDecoration(
							this, DividerItemDecoration.VERTICAL);
			div.setDrawable(
					MediaHelper.getThemeDrawable(this));
			albumList.addItemDecoration(div);
		}
		// The listener that an earlier rebuild added is dropped first.
		albumList.clearOnScrollListeners();
		albumList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				AbstractPhotoAdapter adapter = albumsAdapter;
				if (adapter != null) {
					adapter.setSelectionMode(newState);
				}
			}
		});
		DateGrouping grouping = (DateGrouping) AppUtils.findByValue(
				DateGrouping.values(), AppSettings.getProfile().dateGrouping);
		albumsAdapter = new DateHeaderAdapter(
				entries, grouping, searchActive, MainActivity.this);
		albumsAdapter.setLayoutManager(mgr);
		albumsAdapter.setSelectionMode(0);
		albumList.setAdapter(albumsAdapter);
	}

	/**
	 * The pages are the two existing child views, so instantiateItem returns them without adding
	 * them, and isViewFromObject compares by identity. An offscreen limit of 7 keeps both pages
	 * alive. The tab strip takes its colors from the theme, with a grey indicator for the
	 * light-white and dark-black combinations.
	 */
	private void setupPager() {
		final Map icons = new HashMap<>();
		icons.put(photosTab, R.drawable.ic_tab_albums);
		icons.put(albumsTab, R.drawable.ic_tab_photos);
		tabs.add(photosTab);
		tabs.add(albumsTab);
		viewPager.setOffscreenPageLimit(7);
		TabPagerAdapter tabAdapter = new TabPagerAdapter() {
			@Override
			public int getIconResId(int position) {
				// photosTab shows ic_tab_albums and albumsTab shows ic_tab_photos, as the map
				// above sets.
				return (Integer) icons.get(tabs.get(position));
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return tabs.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// A view not in tabs reports POSITION_NONE, which tells ViewPager to drop it.
				if (tabs.contains(object)) {
					return tabs.indexOf(object);
				}
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return tabs.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		pagerAdapter = tabAdapter;
		viewPager.setAdapter(tabAdapter);
		tabStrip.setAllCaps(false);
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(ContextCompat.getColor(this, android.R.color.transparent));
		tabStrip.setTextSize((int) AppUtils.dpToPx(16.0F, this));
		tabStrip.setTypeface(Typeface.DEFAULT, android.R.style.TextAppearance_DeviceDefault);
		if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode()) && ThemeColor.WHITE.equals(AppSettings.getThemeColor())) {
			tabStrip.setIndicatorColor(ThemeColor.GREY.getColor());
		} else if (ThemeMode.DARK.equals(AppSettings.getThemeMode()) && ThemeColor.BLACK.equals(AppSettings.getThemeColor())) {
			tabStrip.setIndicatorColor(ThemeColor.GREY.getColor());
		} else {
			tabStrip.setIndicatorColor(AppSettings.getThemeColor().getColor());
		}
		if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
			tabStrip.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
			tabStrip.setUnderlineColor(ContextCompat.getColor(this, R.color.underline_dark));
		}
		tabStrip.setIndicatorHeight((int) AppUtils.dpToPx(2.5F, this));
		tabStrip.setTabPaddingLeftRight(0);
		tabStrip.setTabBackground(R.drawable.tab_background);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// Changing page clears selections on both pages and ends search. Ending search also
			// clears both loaded flags, so each page rebuilds unfiltered on its next visit.
			@Override
			public void onPageSelected(int position) {
				if (photosAdapter != null && photosAdapter.isSelectionMode()) {
					photosAdapter.clearSelection();
				}
				if (albumsAdapter != null && albumsAdapter.isSelectionMode()) {
					albumsAdapter.clearSelection();
				}
				if (searchActive) {
					hideAllPanels();
					albumsLoaded = false;
					photosLoaded = false;
				}
				// The first page loads once; its title and currentAlbumId follow the stack top. At
				// the root the toolbar shows the menu group, and inside an album it shows the back
				// group.
				if (tabs.get(position) == photosTab) {
					if (!albumsLoaded) {
						reloadCurrentAlbum();
						albumsLoaded = true;
					}
					Album top = (Album) albumStack.get(albumStack.size() - 1);
					currentAlbumId = top.id;
					pathText.setText(top.name);
					if (albumStack.size() == 1) {
						backButton.setVisibility(View.GONE);
						menuButton.setVisibility(View.VISIBLE);
						if (!(MainActivity.this instanceof HiddenPhotosAlbumsActivity)) {
							externalAppButton.setVisibility(View.VISIBLE);
						}
						viewTypeButton.setVisibility(View.GONE);
						return;
					}
					menuButton.setVisibility(View.INVISIBLE);
					backButton.setVisibility(View.VISIBLE);
					if (!(MainActivity.this instanceof HiddenPhotosAlbumsActivity)) {
						externalAppButton.setVisibility(View.GONE);
					}
					viewTypeButton.setVisibility(View.VISIBLE);
					return;
				}
				// The second page loads its timeline once, takes the photos title, and always
				// shows the menu group.
				if (tabs.get(position) == albumsTab) {
					if (!photosLoaded) {
						reloadAlbumGrid();
						photosLoaded = true;
					}
					backButton.setVisibility(View.GONE);
					menuButton.setVisibility(View.VISIBLE);
					pathText.setText(R.string.photos_title);
					if (!(MainActivity.this instanceof HiddenPhotosAlbumsActivity)) {
						externalAppButton.setVisibility(View.VISIBLE);
					}
					viewTypeButton.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setDialogHolder(BasePopup popup) {
		dialogHolder = popup;
	}

	/**
	 * backButton also serves as the selection close button. hideSelectionBar restores the
	 * search bar or toolbar it replaces.
	 */
	public void showSelectionBar() {
		if (searchActive) {
			hideSearchBar();
		} else {
			hideToolbar();
		}
		backButton.setVisibility(View.VISIBLE);
		countText.setVisibility(View.VISIBLE);
	}

	/**
	 * All five action buttons are hidden as well, so the next showSelectionActions starts from
	 * none.
	 */
	public void hideSelectionBar() {
		backButton.setVisibility(View.GONE);
		countText.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		moveButton.setVisibility(View.GONE);
		copyButton.setVisibility(View.GONE);
		moreActionsButton.setVisibility(View.GONE);
		if (searchActive) {
			showSearchBar();
			return;
		}
		showToolbar();
	}

	/**
	 * Shows a button for each of SHARE, DELETE, MOVE and COPY found in kinds. Each of RENAME,
	 * HIDE, UNHIDE, DETAILS or SET_AS shows the more-actions button and rebuilds its popup from
	 * all of kinds, once per such kind. Example: {SHARE, RENAME, HIDE} shows share and
	 * more-actions, and the popup, built twice, lists Rename then Hide.
	 */
	public void showSelectionActions(Collection kinds) {
		shareButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		moveButton.setVisibility(View.GONE);
		copyButton.setVisibility(View.GONE);
		moreActionsButton.setVisibility(View.GONE);
		for (SelectionKind kind : (Collection<SelectionKind>) kinds) {
			if (kind == SelectionKind.SHARE) {
				shareButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (kind == SelectionKind.DELETE) {
				deleteButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (kind == SelectionKind.MOVE) {
				moveButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (kind == SelectionKind.COPY) {
				copyButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (kind != SelectionKind.RENAME && kind != SelectionKind.HIDE && kind != SelectionKind.UNHIDE
					&& kind != SelectionKind.DETAILS && kind != SelectionKind.SET_AS) {
				continue;
			}
			moreActionsButton.setVisibility(View.VISIBLE);
			buildSelectionMenu(kinds);
		}
	}

	public void setSelectionCount(int count) {
		// The count is followed by a decoded suffix.
		countText.setText(count + StringDecoder.decode(-1493356004878L));
	}

	/**
	 * Applies the current theme mode: its theme resource, the superclass theme changes, the search
	 * container color, and light or dark backgrounds for the toolbar and the first page. The tab
	 * indicator and dark text colors follow the same rules as in setupPager. Last, the first
	 * page's root list is rebuilt, even when an album is open.
	 */
	public void reloadTheme() {
		// viewMode is updated in the same expression and read by the checks below.
		setTheme((viewMode = AppSettings.getThemeMode()).getThemeRes());
		applyThemeChanges();
		((GradientDrawable) ((RelativeLayout) findViewById(R.id.search_container)).getBackground())
				.setColor(AppSettings.getThemeColor().getColor());
		ThemeMode light = ThemeMode.LIGHT;
		if (light.equals(viewMode)) {
			toolbarLayout.setBackgroundColor(getResources().getColor(R.color.background_light));
			photosTab.setBackgroundColor(getResources().getColor(R.color.background_light));
		} else if (ThemeMode.DARK.equals(viewMode)) {
			toolbarLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
			photosTab.setBackgroundColor(getResources().getColor(R.color.background_dark));
		}
		if (light.equals(viewMode) && ThemeColor.WHITE.equals(AppSettings.getThemeColor())) {
			tabStrip.setIndicatorColor(ThemeColor.GREY.getColor());
		} else if (ThemeMode.DARK.equals(viewMode) && ThemeColor.BLACK.equals(AppSettings.getThemeColor())) {
			tabStrip.setIndicatorColor(ThemeColor.GREY.getColor());
		} else {
			tabStrip.setIndicatorColor(AppSettings.getThemeColor().getColor());
		}
		if (ThemeMode.DARK.equals(viewMode)) {
			tabStrip.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
			tabStrip.setUnderlineColor(ContextCompat.getColor(this, R.color.underline_dark));
		}
		reloadPhotoGrid();
	}

	/**
	 * On the IO executor, runs the banner scan only if the install time is known and at least
	 * AdConfig.minInstallDays have passed since it. The promo interval must also have passed since
	 * a stored last-shown time, and the network must be up. Example: a value of 3 days gives 3 ×
	 * 86400 × 1000 = 259,200,000 ms.
	 */
	public void showPromoCheck() {
		MediaHelper.getIoExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (AppSettings.getInstallTime() != 0L
						&& System.currentTimeMillis() - AppSettings.getInstallTime() >= AdConfig.minInstallDays * 86400 * 1000L) {
					long lastShown = prefs.getLong(StringDecoder.decode(-1897082930702L), 0L);
					if (System.currentTimeMillis() - lastShown >= AdConfig.promoIntervalDays * 86400 * 1000L
							&& AppUtils.isNetworkConnected()) {
						// Stored Attachment records, indexed by package name, become the scan's
						// pending map, and done starts empty.
						Map known = new HashMap<>();
						for (Attachment record : (Collection<Attachment>) (Collection) ItemDao.getInstance().queryRecords(new AttachmentQuery())) {
							known.put(record.packageName, record);
						}
						startPromoBannerScan(known, new ArrayList<>());
					}
				}
			}
		});
	}

	/**
	 * Builds the more-actions popup with one entry per overflow kind, in the order the kinds come,
	 * because a LinkedHashMap keeps insertion order. A repeated kind keeps its first position. The
	 * callback matches the chosen title against the same localized strings, so these labels must
	 * stay distinct from one another.
	 */
	private void buildSelectionMenu(Collection kinds) {
		LinkedHashMap items = new LinkedHashMap<>();
		for (SelectionKind kind : (Collection<SelectionKind>) kinds) {
			if (kind == SelectionKind.RENAME) {
				items.put(getString(R.string.rename), getResources().getDrawable(R.drawable.ic_rename));
				continue;
			}
			if (kind == SelectionKind.HIDE) {
				items.put(getString(R.string.hide), getResources().getDrawable(R.drawable.ic_hide));
				continue;
			}
			if (kind == SelectionKind.UNHIDE) {
				items.put(getString(R.string.unhide), getResources().getDrawable(R.drawable.ic_unhide));
				continue;
			}
			if (kind == SelectionKind.DETAILS) {
				items.put(getString(R.string.details), getResources().getDrawable(R.drawable.ic_details));
				continue;
			}
			if (kind == SelectionKind.SET_AS) {
				items.put(getString(R.string.set_as), getResources().getDrawable(R.drawable.ic_set_as));
			}
		}
		StringCallback callback = new StringCallback() {
			@Override
			public void onResult(Object result) {
				handleItem((String) result);
			}

			public void handleItem(String title) {
				if (title.equals(getString(R.string.rename))) {
					renameSelection();
				}
				if (title.equals(getString(R.string.hide))) {
					hideSelection();
				}
				if (title.equals(getString(R.string.unhide))) {
					unhideSelection();
				}
				if (title.equals(getString(R.string.details))) {
					showSelectionDetails();
				}
				if (title.equals(getString(R.string.set_as))) {
					setSelectionAs();
				}
			}
		};
		overflowMenu = new IconListPopup(moreActionsButton, items, callback);
	}

	private void renameSelection() {
		// Each selection action forwards to the adapter of the page on screen; on any other page
		// it does nothing.
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.renameSelected();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.renameSelected();
		}
	}

	private void copySelection() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.chooseAlbum();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.chooseAlbum();
		}
	}

	private void shareSelection() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.shareSelected();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.shareSelected();
		}
	}

	private void hideSelection() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.hideSelected();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.hideSelected();
		}
	}

	private void setSelectionAs() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.setSelectedAs();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.setSelectedAs();
		}
	}

	private void unhideSelection() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.restoreSelected();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.restoreSelected();
		}
	}

	private void showSelectionDetails() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.showPhotoInfo();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.showPhotoInfo();
		}
	}

	private void deleteSelection() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.deleteSelected();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.deleteSelected();
		}
	}

	private void moveSelection() {
		if (viewPager.getCurrentItem() == tabs.indexOf(photosTab)) {
			photosAdapter.openAlbumChooser();
			return;
		}
		if (viewPager.getCurrentItem() == tabs.indexOf(albumsTab)) {
			albumsAdapter.openAlbumChooser();
		}
	}

	/**
	 * Its request code, 2520000, is one of those onActivityResult reloads on after RESULT_OK.
	 */
	private void openNewAlbumActivity() {
		startActivityForResult(new Intent(this, NewAlbumActivity.class), 2520000);
	}

	/**
	 * Items in order: Sort, New album, and the show or hide hidden toggle that matches the
	 * profile. Column count follows when the level on screen is in grid mode, and View type, with
	 * the current mode's icon, only at the root. Example at the root in list mode: Sort, New
	 * album, show or hide hidden, View type.
	 */
	private void showOverflowMenu() {
		LinkedHashMap items = new LinkedHashMap<>();
		items.put(getString(R.string.sort), getResources().getDrawable(R.drawable.ic_sort));
		items.put(getString(R.string.new_album), getResources().getDrawable(R.drawable.ic_new_album));
		if (AppSettings.getProfile().showHidden) {
			items.put(getString(R.string.hide_hidden_items), getResources().getDrawable(R.drawable.ic_hide_hidden));
		} else {
			items.put(getString(R.string.show_hidden_items), getResources().getDrawable(R.drawable.ic_show_hidden));
		}
		// && binds tighter than ||, so this reads as (root and main grid) or (inside an album and
		// album grid).
		if (albumStack.size() == 1 && ConnectionType.GRID.value().equals(AppSettings.getProfile().mainViewType)
				|| albumStack.size() > 1 && ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
			items.put(getString(R.string.column_count), getResources().getDrawable(R.drawable.ic_column_count));
		}
		if (albumStack.size() == 1) {
			if (ConnectionType.GRID.value().equals(AppSettings.getProfile().mainViewType)) {
				items.put(getString(R.string.view_type), getResources().getDrawable(R.drawable.ic_grid));
			} else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().mainViewType)) {
				items.put(getString(R.string.view_type), getResources().getDrawable(R.drawable.ic_list));
			}
		}
		StringCallback callback = new StringCallback() {
			@Override
			public void onResult(Object result) {
				handleItem((String) result);
			}

			// Titles are compared with the localized strings; the chosen item opens its screen or
			// switches hidden items on or off.
			public void handleItem(String title) {
				if (title.equals(getString(R.string.sort))) {
					openSortActivity();
				}
				if (title.equals(getString(R.string.new_album))) {
					openNewAlbumActivity();
				}
				if (title.equals(getString(R.string.hide_hidden_items))) {
					hideHiddenItems();
				}
				if (title.equals(getString(R.string.show_hidden_items))) {
					showHiddenItems();
				}
				if (title.equals(getString(R.string.column_count))) {
					openColumnCountActivity();
				}
				if (title.equals(getString(R.string.view_type))) {
					openViewTypeActivity();
				}
			}
		};
		(popupMenu = new IconListPopup(popupButton, items, callback)).show();
	}

}
