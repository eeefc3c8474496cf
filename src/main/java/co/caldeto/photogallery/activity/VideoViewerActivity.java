/*
 * Plays gallery videos full screen, either a list of database entries around a chosen row or a
 * single content URI, with touch gestures for seeking, volume and brightness, auto-hiding controls
 * and a menu of file actions. When the intent carries a row id, onCreate queries that entry and
 * its folder or date range into videoList, and playAt plays one index at a time; otherwise
 * playback, sharing and the title come from the intent's data URI. Locked entries need a
 * PasswordDialog to supply a decrypted targetFile before playAt, shareCurrent or close can use
 * them. Storage operations that raise FileAccessException request access and store a retry in
 * pendingAction, and child activities report back through request codes in onActivityResult. close
 * deletes tempFiles, zero-fills the cacheSizes files in the background and finishes with a result
 * intent.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import callbacks.StringCallback;
import callbacks.Task;
import app.database.EntryDao;
import app.database.FileDao;
import app.dialogs.IconListPopup;
import app.dialogs.PasswordDialog;
import compat.WindowFlags;
import enums.MediaFilter;
import theme.ThemeColor;
import theme.ThemeMode;
import app.storage.errors.FileAccessException;
import app.storage.records.Album;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao;
import app.storage.records.MediaEntry;
import app.storage.records.MediaKinds;
import queries.AlbumQuery;
import queries.PhotoQuery;
import settings.AppSettings;
import strings.StringDecoder;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;

import android.app.RecoverableSecurityException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One onTouch handler serves both touchArea and videoView, so gestures work whether the controls
 * are shown or not.
 */
public class VideoViewerActivity extends BaseActivity implements View.OnTouchListener 
{
	/**
	 * All six icons get the control tint in onCreate, and playAt retints nextIcon and previousIcon
	 * to the disabled color at the ends of the list.
	 */
	Drawable playIcon;
	Drawable pauseIcon;
	Drawable seekForwardIcon;
	Drawable seekBackwardIcon;
	Drawable nextIcon;
	Drawable previousIcon;
	/**
	 * These four are set only in single-URI mode, where videoList stays null; shareCurrent writes
	 * contentBytes to a cache file under fileName's last segment and shares it with mimeType.
	 */
	Uri videoUri;
	byte[] contentBytes;
	String fileName;
	String mimeType;
	/**
	 * Together these form three states for togglePlayback: not playing starts playback, playing
	 * and not paused pauses it, and paused resumes it. Completion sets playing back to false.
	 */
	private boolean playing=false;
	private boolean paused=false;
	/**
	 * Set by onPause and cleared by the delayed runnable in onResume, which uses it to restart a
	 * video that was not actively playing when the activity paused.
	 */
	boolean wasPaused=false;
	/**
	 * Raised around every programmatic seekBar.setProgress so that onProgressChanged returns early
	 * instead of seeking the video to the value just written.
	 */
	boolean updatingProgress=false;
	/**
	 * True while the user drags the seek bar; updateProgress then keeps its polling loop alive but
	 * stops overwriting the bar under the finger.
	 */
	boolean trackingSeekBar=false;
	/**
	 * Position in milliseconds, taken in onPause and onBackPressed. It is reapplied in onResume,
	 * and close multiplies it by 1000 because getFrameAtTime takes microseconds.
	 */
	int savedPosition;
	/**
	 * Entries from the EntryDao query in list mode, cast to DownloadTask throughout; null in URI
	 * mode. currentIndex indexes it and stays 0 in URI mode.
	 */
	List videoList;
	int currentIndex;
	/**
	 * maxVolume is the STREAM_MUSIC step count and serves as both the volume gesture's threshold
	 * divisor and its scale in onTouch.
	 */
	AudioManager audioManager;
	int maxVolume;
	/**
	 * The theme mode in effect before onCreate switched to the viewer theme; it is restored before
	 * each child activity starts and in close, and onActivityResult switches back.
	 */
	ThemeMode previousScreen;
	ThemeMode currentScreen;
	/**
	 * Copied from the launching entry's failed flag. It chooses the trashed query in onCreate, the
	 * cache copy in getPlayableFile and the restore and permanent-delete menu.
	 */
	boolean hidden;
	/**
	 * Shared by the tap path in onTouch: a tap dismisses an open menu first, otherwise toggles the
	 * controls, and showing them also schedules the auto-hide.
	 */
	View.OnClickListener controlsClickListener;
	RelativeLayout controlsLayout,topBar,touchArea;
	View backButton;
	TextView titleText;
	View menuButton;
	IconListPopup optionsMenu;
	/**
	 * Replaced by the current point after each applied adjustment, so every ACTION_MOVE measures
	 * only the movement since the last change, not since the finger went down.
	 */
	PointF touchStart;
	/**
	 * At most one of these three gesture modes can start while another is set; ACTION_UP clears
	 * the active one 360 ms later.
	 */
	boolean seekingHorizontally=false;
	boolean adjustingVolume=false;
	boolean adjustingBrightness=false;
	/**
	 * Set by any operation that changed files or rows; close then returns result -1 instead of 9.
	 */
	boolean dataChanged=false;
	/**
	 * Stamp of the latest control interaction; each delayed hide runnable compares against it, so
	 * only the newest one hides the controls.
	 */
	long lastInteractionTime;
	ViewGroup bottomBar;
	TextView timeText,seekTimeText,durationText,volumeText,brightnessText;
	SeekBar seekBar;
	ProgressBar seekProgress,volumeProgress,brightnessProgress;
	RelativeLayout previousButton,playPauseButton,nextLayout,seekOverlay,volumeOverlay,brightnessOverlay;
	ImageView previousIconView,playPauseIcon,seekIcon,volumeIcon,brightnessIcon,nextIconView;
	VideoView videoView;
	/**
	 * Copies made for sharing and locking. close deletes them without overwriting.
	 */
	Collection tempFiles=new ArrayList();
	/**
	 * Maps a decrypted cache File to a Long byte count. Each entry is zero-filled and then deleted
	 * in close.
	 */
	Map cacheSizes=new HashMap();
	/**
	 * Set by close to end the updateProgress polling loop after finish.
	 */
	boolean finishing=false;
	//Find and initialize views
	@Override void initViews()
	{
		topBar=findViewById(R.id.topBar);
		controlsLayout=findViewById(R.id.controls);
		// The touch area is the RelativeLayout that contains the controls, so the cast depends on
		// the layout's nesting.
		touchArea=(RelativeLayout)controlsLayout.getParent();
		backButton=findViewById(R.id.back);
		titleText=findViewById(R.id.title);
		menuButton=findViewById(R.id.menu);
		videoView=findViewById(R.id.videoView);
		seekOverlay=findViewById(R.id.seekOverlay);
		seekIcon=findViewById(R.id.seekIcon);
		seekProgress=findViewById(R.id.seekProgress);
		seekTimeText=findViewById(R.id.seekTime);
		volumeOverlay=findViewById(R.id.volumeOverlay);
		volumeIcon=findViewById(R.id.volumeIcon);
		volumeProgress=findViewById(R.id.volumeProgress);
		volumeText=findViewById(R.id.volumeText);
		brightnessOverlay=findViewById(R.id.brightnessOverlay);
		brightnessIcon=findViewById(R.id.brightnessIcon);
		brightnessProgress=findViewById(R.id.brightnessProgress);
		brightnessText=findViewById(R.id.brightnessText);
		bottomBar=findViewById(R.id.bottomBar);
		timeText=findViewById(R.id.currentTime);
		seekBar=findViewById(R.id.seekBar);
		durationText=findViewById(R.id.duration);
		previousButton=findViewById(R.id.previous);
		previousIconView=findViewById(R.id.previousIcon);
		playPauseButton=findViewById(R.id.playPause);
		playPauseIcon=findViewById(R.id.playPauseIcon);
		nextLayout=findViewById(R.id.next);
		nextIconView=findViewById(R.id.nextIcon);
	}
	/**
	 * Stops any running playback, then chooses the source: a locked list entry plays its decrypted
	 * targetFile or first asks for the password and returns; an unlocked entry plays
	 * getPlayableFile; URI mode plays videoUri. It then starts playback and enables next and
	 * previous by position. An out-of-range index throws inside the try and ends as an error
	 * toast.
	 */
	void playAt(int index)
	{
		try
		{
			// A paused video is not playing here, so playing and paused keep their values, and the
			// togglePlayback call below takes its resume branch rather than the first-start
			// branch.
			if(videoView.isPlaying())
			{
				videoView.stopPlayback();
				videoView.setKeepScreenOn(false);
				playing=false;
				paused=false;
			}
			if(videoList!=null)
			{
				DownloadTask task=(DownloadTask)videoList.get(index);
				currentIndex=index;
				// Paths in this class are built as task.fileName plus separator plus
				// task.sourceUrl, so the title shows the entry's file name and fileName holds its
				// folder.
				titleText.setText(((DownloadTask)videoList.get(index)).sourceUrl);
				// retryable marks a locked entry; encryptCurrent sets it true on the new row and
				// decryptCurrent sets it false.
				if(task.retryable)
				{

					if(task.targetFile==null)
					{
						// Copies the viewer's hidden flag into the entry before the dialog
						// receives it, as shareCurrent and confirmDecrypt also do.
						task.failed=hidden;
						new PasswordDialog(task,new Runnable(){@Override public void run()
						{
							// The recorded size is what close later overwrites in the
							// decrypted cache copy. The callback re-enters playAt with
							// currentIndex, so playback starts only once targetFile is set.
							cacheSizes.put(task.targetFile,new File(task.fileName+File.separator+task.sourceUrl).length());
							playAt(currentIndex);
						}},this).show();
						return;
					}
					else
						videoView.setVideoPath(task.targetFile.getAbsolutePath());
				}
				else
				{
					File file=getPlayableFile(task);
					videoView.setVideoPath(file.getAbsolutePath());
				}
			}
			else
				videoView.setVideoURI(videoUri);
			// Once prepared, the duration label and seek bar are set; the bar's max is the
			// duration in milliseconds so progress and position share units, and updatingProgress
			// keeps the reset to 0 from seeking.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){@Override public void onPrepared(MediaPlayer mp)
			{
				updateTimeLabel();
				durationText.setText(formatTime(videoView.getDuration()));
				timeText.setText(formatTime(videoView.getCurrentPosition()));
				updatingProgress=true;
				seekBar.setMax(videoView.getDuration());
				seekBar.setProgress(0);
				updatingProgress=false;
				videoView.setKeepScreenOn(true);
			}});
			togglePlayback();
			// Next is enabled only in list mode and when the entry is not the last; previous is
			// disabled only at index 0, which also covers URI mode.
			if(videoList!=null&&currentIndex!=videoList.size()-1)
			{
				nextIcon.setColorFilter(getResources().getColor(R.color.controlIcon),PorterDuff.Mode.SRC_ATOP);
				nextLayout.setEnabled(true);
			}
			else
			{
				nextIcon.setColorFilter(getResources().getColor(R.color.disabledIcon),PorterDuff.Mode.SRC_ATOP);
				nextLayout.setEnabled(false);
			}
			nextIconView.setImageDrawable(nextIcon);
			if(currentIndex==0)
			{
				previousIcon.setColorFilter(getResources().getColor(R.color.disabledIcon),PorterDuff.Mode.SRC_ATOP);
				previousButton.setEnabled(false);
			}
			else
			{
				previousIcon.setColorFilter(getResources().getColor(R.color.controlIcon),PorterDuff.Mode.SRC_ATOP);
				previousButton.setEnabled(true);
			}
			previousIconView.setImageDrawable(previousIcon);
		}
		catch(Exception error)
		{
			BaseActivity.ErrorLog.error(StringDecoder.decode(-10791960200718L),error);
			AppUtils.showErrorToast(R.string.errorOccurred);
		}
	}
	/**
	 * Theme mode and color are switched before super.onCreate runs, and the prior mode is kept in
	 * previousScreen so every exit path can restore it.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		MediaHelper.initialize(this);
		previousScreen=AppSettings.getThemeMode();
		AppSettings.setThemeMode(ThemeMode.VIDEO_VIEWER);
		AppSettings.setThemeColor(ThemeColor.VIDEO_VIEWER);
		super.onCreate(savedInstanceState);
		// The cutout mode value passed differs by API level: one for 30 and up, another for 28 and
		// 29, and nothing below 28.
		if(Build.VERSION.SDK_INT>=30)
			WindowFlags.applyCutoutMode(getWindow().getAttributes(),3);
		else if(Build.VERSION.SDK_INT>=28)
			WindowFlags.applyCutoutMode(getWindow().getAttributes(),1);
		// On API 23 and up the status bar is drawn by the window in the statusBar color with
		// translucency cleared.
		if(Build.VERSION.SDK_INT>=23)
		{
			Window window=getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusBar));
			getWindow().getDecorView().setSystemUiVisibility(0);
		}
		setContentView(R.layout.videoViewer);
		initViews();
		playIcon=getResources().getDrawable(R.drawable.play);
		pauseIcon=getResources().getDrawable(R.drawable.pause);
		seekForwardIcon=getResources().getDrawable(R.drawable.seekForward);
		seekBackwardIcon=getResources().getDrawable(R.drawable.seekBackward);
		nextIcon=getResources().getDrawable(R.drawable.next);
		previousIcon=getResources().getDrawable(R.drawable.previous);
		int iconColor=getResources().getColor(R.color.controlIcon);
		playIcon.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		pauseIcon.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		seekForwardIcon.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		seekBackwardIcon.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		nextIcon.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		previousIcon.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		volumeIcon.getDrawable().setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		brightnessIcon.getDrawable().setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);
		// Sizes the top spacer to the status bar inset and lifts the bottom bar above the
		// navigation bar. For example, a 16 px controlsMargin and a 48 px navigation inset give a
		// 64 px bottom margin and 16 px sides.
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content),new OnApplyWindowInsetsListener()
		{
			@Override public WindowInsetsCompat onApplyWindowInsets(View v,WindowInsetsCompat insets)
			{
				Insets topInsets=insets.getInsets(WindowInsetsCompat.Type.statusBars());
				topBar.getLayoutParams().height=topInsets.top;
				Insets bottomInsets=insets.getInsets(WindowInsetsCompat.Type.navigationBars());
				int margin=getResources().getDimensionPixelOffset(R.dimen.controlsMargin);
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
				layoutParams.setMargins(margin,0,margin,margin+bottomInsets.bottom);
				return insets;
			}
		});
		getWindow().getDecorView().setSystemUiVisibility(getSystemUiFlags());
		currentScreen=AppSettings.getThemeMode();
		audioManager=(AudioManager)getSystemService(StringDecoder.decode(-10555736999438L));
		maxVolume=audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		// A rowId of -1 means no entry was passed, and the viewer runs in URI mode from the intent
		// data. The date range is used only when both bounds are present.
		long rowId=getIntent().getLongExtra(StringDecoder.decode(-10581506803214L),-1l);
		long dateFrom=getIntent().getLongExtra(StringDecoder.decode(-10594391705102L),-1l);
		long dateTo=getIntent().getLongExtra(StringDecoder.decode(-10607276606990L),-1l);
		if(rowId!=-1l)
		{
			// A narrow query fetches the launching entry by id; its failed flag decides hidden,
			// which in turn shapes the list query below.
			PhotoQuery idQuery=new PhotoQuery();
			idQuery.id=rowId;
			idQuery.columns=new ArrayList();
			idQuery.columns.add(DownloadTaskDao.Properties.idProperty.columnName);
			idQuery.columns.add(DownloadTaskDao.Properties.sourceUrlProperty.columnName);
			idQuery.columns.add(DownloadTaskDao.Properties.fileNameProperty.columnName);
			idQuery.columns.add(DownloadTaskDao.Properties.failedProperty.columnName);
			DownloadTask task=(DownloadTask)EntryDao.getInstance().query(idQuery).iterator().next();
			hidden=task.failed;
			PhotoQuery photoQuery=new PhotoQuery();
			// With both dates the list covers a date range; otherwise it covers the launching
			// entry's folder.
			if(dateFrom!=-1l&&dateTo!=-1l)
			{
				photoQuery.dateFrom=new Date(dateFrom);
				photoQuery.dateTo=new Date(dateTo);
			}
			else
				photoQuery.folderPath=task.fileName;
			photoQuery.typeFilter=StringDecoder.decode(-10620161508878L);
			photoQuery.columns=new ArrayList();
			photoQuery.columns.add(DownloadTaskDao.Properties.idProperty.columnName);
			photoQuery.columns.add(DownloadTaskDao.Properties.sourceUrlProperty.columnName);
			photoQuery.columns.add(DownloadTaskDao.Properties.fileNameProperty.columnName);
			photoQuery.columns.add(DownloadTaskDao.Properties.retryableProperty.columnName);
			photoQuery.columns.add(DownloadTaskDao.Properties.mimeTypeProperty.columnName);
			// Hidden (trashed) entries need checksum and both timestamps, and the query is
			// switched to trashed rows.
			if(hidden)
			{
				photoQuery.columns.add(DownloadTaskDao.Properties.checksumProperty.columnName);
				photoQuery.columns.add(DownloadTaskDao.Properties.createdAtProperty.columnName);
				photoQuery.columns.add(DownloadTaskDao.Properties.updatedAtProperty.columnName);
			}
			photoQuery.trashed=hidden;
			// The profile's sort order sets one sort flag; every order except name ascending also
			// adds a timestamp column to the query.
			if(MediaFilter.NAME_ASC.value().equals(AppSettings.getProfile().photoSortOrder))
				photoQuery.sortByNameAsc=true;
			if(MediaFilter.DATE_DESC.value().equals(AppSettings.getProfile().photoSortOrder))
			{
				photoQuery.sortByDateDesc=true;
				photoQuery.columns.add(DownloadTaskDao.Properties.updatedAtProperty.columnName);
			}
			if(MediaFilter.DATE_ASC.value().equals(AppSettings.getProfile().photoSortOrder))
			{
				photoQuery.sortByDateAsc=true;
				photoQuery.columns.add(DownloadTaskDao.Properties.updatedAtProperty.columnName);
			}
			if(MediaFilter.NAME_DESC.value().equals(AppSettings.getProfile().photoSortOrder))
			{
				photoQuery.sortByNameDesc=true;
				photoQuery.columns.add(DownloadTaskDao.Properties.createdAtProperty.columnName);
			}
			if(MediaFilter.SIZE.value().equals(AppSettings.getProfile().photoSortOrder))
			{
				photoQuery.sortBySize=true;
				photoQuery.columns.add(DownloadTaskDao.Properties.createdAtProperty.columnName);
			}
			Collection entries=EntryDao.getInstance().query(photoQuery);
			videoList=new ArrayList(entries);
			// indexOf locates the launching entry through DownloadTask's equals; a result of -1
			// makes playAt's list lookup throw, which playAt catches and reports with an error
			// toast.
			currentIndex=videoList.indexOf(task);
		}
		else
		{
			// The whole content is read into memory here so shareCurrent can write it to a cache
			// file later.
			videoUri=getIntent().getData();
			contentBytes=AppUtils.readUriBytes(videoUri);
			fileName=AppUtils.getDisplayName(videoUri);
			titleText.setText(fileName);
			// A scheme equal to the decoded constant takes its type from the content resolver;
			// otherwise the type comes from the lowercased extension of the path resolved from the
			// URI.
			if(videoUri.getScheme().equals(StringDecoder.decode(-10650226279950L)))
				mimeType=getContentResolver().getType(videoUri);
			else
			{
				String filePath=AppUtils.getPathFromUri(videoUri);
				File file=new File(filePath);
				Uri uri=Uri.fromFile(file);
				String extension=MimeTypeMap.getFileExtensionFromUrl(uri.toString());
				mimeType=MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
			}
		}
		// Tints the first ImageView inside each ViewGroup child of the controls; children that are
		// not groups, or groups starting with another view, are left as they are.
		for(int i=0;i<controlsLayout.getChildCount();i++)
		{
			View view=controlsLayout.getChildAt(i);
			if(!(view instanceof ViewGroup))
				continue;
			ViewGroup viewGroup=(ViewGroup)view;
			if(viewGroup.getChildCount()>0&&viewGroup.getChildAt(0) instanceof ImageView) ((ImageView)viewGroup.getChildAt(0)).setColorFilter(ContextCompat.getColor(this,R.color.titleBarContent),PorterDuff.Mode.SRC_ATOP);
		}
		titleText.setTextColor(ContextCompat.getColor(this,R.color.titleBarContent));
		// Playback starts before the listeners below are attached, and the controls start hidden.
		playAt(currentIndex);
		hideControls();
		controlsClickListener=new View.OnClickListener(){@Override public void onClick(View view)
		{
			if(optionsMenu!=null&&optionsMenu.isShowing())
				optionsMenu.dismiss();
			else if(controlsLayout.getVisibility()==View.VISIBLE)
				hideControls();
			else
			{
				showControls();
				scheduleHideControls();
			}
		}};
		backButton.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v)
		{
			onBackPressed();
		}});
		// The menu is rebuilt on every open so the lock or unlock item matches the current entry's
		// state.
		menuButton.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v)
		{
			if(optionsMenu!=null&&optionsMenu.isShowing())
				optionsMenu.dismiss();
			else
			{
				showOptionsMenu();
				optionsMenu.show();
			}
		}});
		touchArea.setOnTouchListener(this);
		videoView.setOnTouchListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){@Override public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
		{
			// Skips programmatic updates and any change within 5000 ms of the current position.
			// For example, at 12000 ms a progress of 15000 is ignored, while 20000 seeks and
			// resets the hide timer.
			if(updatingProgress||Math.abs(videoView.getCurrentPosition()-progress)<5000)
				return;
			videoView.seekTo(progress);
			timeText.setText(formatTime(progress));
			scheduleHideControls();
		}
		@Override public void onStartTrackingTouch(SeekBar seekBar)
		{
			trackingSeekBar=true;
		}
		@Override public void onStopTrackingTouch(SeekBar seekBar)
		{
			trackingSeekBar=false;
		}
		});
		// Previous and next move one index; playAt disables the buttons at the ends of the list.
		previousButton.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v)
		{
			playAt(currentIndex-1);
			scheduleHideControls();
		}});
		playPauseButton.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v)
		{
			togglePlayback();
			scheduleHideControls();
		}});
		nextLayout.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v)
		{
			playAt(currentIndex+1);
			scheduleHideControls();
		}});
	}
	/**
	 * Child activities run under the prior theme, so the viewer theme is set again first. The
	 * album picker codes need result -1 and then read an album id; the rename code reloads the
	 * entry's row and replays it; the lock code passes the returned password to encryptCurrent.
	 */
	@Override protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		AppSettings.setThemeMode(ThemeMode.VIDEO_VIEWER);
		AppSettings.setThemeColor(ThemeColor.VIDEO_VIEWER);
		if((requestCode==403177985||requestCode==134480899)&&resultCode!=-1)
			return;
		if(requestCode==403177985||requestCode==134480899)
		{
			long albumId=data.getLongExtra(StringDecoder.decode(-10757600462350L),-1l);
			if(requestCode==403177985)
				moveToAlbum(albumId);
			else if(requestCode==134480899)
				addToAlbum(albumId);
		}
		// The reloaded row replaces the list slot, including retryable and mimeType, so playAt
		// sees any renamed locked state.
		if(requestCode==40201000&&resultCode==-1)
		{
			PhotoQuery idQuery=new PhotoQuery();
			idQuery.id=((DownloadTask)videoList.get(currentIndex)).rowId;
			idQuery.columns=new ArrayList();
			idQuery.columns.add(DownloadTaskDao.Properties.idProperty.columnName);
			idQuery.columns.add(DownloadTaskDao.Properties.sourceUrlProperty.columnName);
			idQuery.columns.add(DownloadTaskDao.Properties.fileNameProperty.columnName);
			idQuery.columns.add(DownloadTaskDao.Properties.retryableProperty.columnName);
			idQuery.columns.add(DownloadTaskDao.Properties.mimeTypeProperty.columnName);
			DownloadTask task=(DownloadTask)EntryDao.getInstance().query(idQuery).iterator().next();
			videoList.set(currentIndex,task);
			playAt(currentIndex);
		}
		if(requestCode==211111&&resultCode==-1)
			encryptCurrent(data.getStringExtra(StringDecoder.decode(-10774780331534L)));
	}
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Flags applied on every show and combined with the fullscreen flag on hide below API 30.
	 */
	private int getSystemUiFlags()
	{
		return 1280;
	}
	/**
	 * Each call posts its own runnable for 9000 ms later. If called at t=0 and t=4000, the first
	 * runs at 9000, sees only 5000 ms since the last interaction and returns; the second hides at
	 * 13000. Nothing is hidden while paused.
	 */
	private void scheduleHideControls()
	{
		lastInteractionTime=System.currentTimeMillis();
		backButton.postDelayed(new Runnable(){@Override public void run()
		{
			if(System.currentTimeMillis()-lastInteractionTime<9000||paused)
				return;
			hideControls();
		}},9000);
	}
	/**
	 * On API 30 and up the status bar is hidden through the insets controller; older versions use
	 * the fullscreen system UI flag.
	 */
	private void hideControls()
	{
		controlsLayout.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);
		if(Build.VERSION.SDK_INT>=30)
		{
			WindowCompat.getInsetsController(getWindow(),getWindow().getDecorView()).hide(WindowInsetsCompat.Type.statusBars());
			return;
		}
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|getSystemUiFlags());
	}
	private void showControls()
	{
		controlsLayout.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		if(Build.VERSION.SDK_INT>=30)
		{
			WindowCompat.getInsetsController(getWindow(),getWindow().getDecorView()).show(WindowInsetsCompat.Type.statusBars());
			return;
		}
		getWindow().getDecorView().setSystemUiVisibility(getSystemUiFlags());
	}
	/**
	 * The picker runs under the prior theme; its result arrives in onActivityResult as the copy
	 * code and leads to addToAlbum.
	 */
	private void launchAlbumPickerForAdd()
	{
		AppSettings.setThemeMode(previousScreen);
		AppSettings.setThemeColor(null);
		Intent intent=new Intent(VideoViewerActivity.this,ChooseAlbumActivity.class);
		startActivityForResult(intent,134480899);
	}
	/**
	 * Copies the current file into the chosen album folder and rescans it. With no existing entry
	 * of that name there, the source row is reloaded, given a null rowId, the album folder and
	 * cleared completion fields, and written through updateRecord. Otherwise the existing entry
	 * takes the source timestamps, loses any trashed cache copy and is written with insertAsync.
	 */
	private void addToAlbum(final long albumId)
	{
		try
		{
			AlbumQuery query=new AlbumQuery();
			query.id=albumId;
			query.columns=new ArrayList();
			query.columns.add(MediaKinds.ImageKinds.ID.columnName);
			query.columns.add(MediaKinds.ImageKinds.NAME.columnName);
			query.columns.add(MediaKinds.ImageKinds.FOLDER.columnName);
			query.columns.add(MediaKinds.ImageKinds.HIDDEN.columnName);
			Collection albums=FileDao.getInstance().query(query);
			Album album=(Album)albums.iterator().next();
			DownloadTask task=(DownloadTask)videoList.get(currentIndex);
			File file1=new File(task.fileName+File.separator+task.sourceUrl);
			File file2=new File(album.parentPath+File.separator+album.name+File.separator+task.sourceUrl);
			// A missing source or a destination equal to the source stops here with a toast,
			// before anything is copied.
			if(!file1.exists()||file1.isDirectory())
			{
				AppUtils.showErrorToast(R.string.fileNotFound);
				return;
			}
			if(file1.getAbsolutePath().equals(file2.getAbsolutePath()))
			{
				AppUtils.showErrorToast(R.string.sameLocation);
				return;
			}
			AppUtils.copyFileCompat(file1,file2,album.external);
			MediaHelper.scanFile(file2.getParentFile());
			PhotoQuery uniqueQuery=new PhotoQuery();
			uniqueQuery.folderPath=album.parentPath+File.separator+album.name;
			uniqueQuery.name=task.sourceUrl;
			Collection tasks=EntryDao.getInstance().query(uniqueQuery);
			if(tasks.isEmpty())
			{
				PhotoQuery originQuery=new PhotoQuery();
				originQuery.id=task.rowId;
				DownloadTask originTask=(DownloadTask)EntryDao.getInstance().query(originQuery).iterator().next();
				originTask.rowId=null;
				originTask.fileName=album.parentPath+File.separator+album.name;
				originTask.completed=false;
				originTask.finishedAt=null;
				EntryDao.getInstance().updateRecord(originTask);
			}
			else
			{
				PhotoQuery originQuery=new PhotoQuery();
				originQuery.id=task.rowId;
				DownloadTask originTask=(DownloadTask)EntryDao.getInstance().query(originQuery).iterator().next();
				DownloadTask duplicateTask=(DownloadTask)tasks.iterator().next();
				if(duplicateTask.failed)
				{
					MediaHelper.getCacheFile(duplicateTask).delete();
					duplicateTask.failed=false;
				}
				duplicateTask.createdAt=originTask.createdAt;
				duplicateTask.updatedAt=originTask.updatedAt;
				duplicateTask.finishedAt=new Date();
				EntryDao.getInstance().insertAsync(duplicateTask);
			}
			AppUtils.showInfoToast(R.string.copiedToAlbum);
		}
		catch(FileAccessException error)
		{
			if(AppSettings.isDebug())
				BaseActivity.ErrorLog.error(StringDecoder.decode(-11234341832206L),error);
			// A storage access failure stores a retry with the same album id and then asks for
			// access to the reported file.
			pendingAction=new Runnable(){@Override public void run()
			{
				addToAlbum(albumId);
			}};
			MediaHelper.requestFileAccess(error.getFile(),error.isExternal(),this);
		}
		catch(Exception error)
		{
			AppUtils.showErrorToast(R.string.errorOccurred);
			BaseActivity.ErrorLog.error(StringDecoder.decode(-11238636799502L),error);
		}
	}
	private void launchAlbumPickerForMove()
	{
		AppSettings.setThemeMode(previousScreen);
		AppSettings.setThemeColor(null);
		Intent intent=new Intent(VideoViewerActivity.this,ChooseAlbumActivity.class);
		startActivityForResult(intent,403177985);
	}
	/**
	 * Moves the current file into the chosen album and drops it from the list. Access failures are
	 * held in accessError and handled after the try, while other exceptions log, show a toast and
	 * return; a successful move returns before that code.
	 */
	private void moveToAlbum(final long albumId)
	{
		Album album=null;
		File file2=null;
		DownloadTask task=null;
		RuntimeException accessError=null;
		try
		{
			AlbumQuery query=new AlbumQuery();
			query.id=albumId;
			query.columns=new ArrayList();
			query.columns.add(MediaKinds.ImageKinds.ID.columnName);
			query.columns.add(MediaKinds.ImageKinds.NAME.columnName);
			query.columns.add(MediaKinds.ImageKinds.FOLDER.columnName);
			query.columns.add(MediaKinds.ImageKinds.HIDDEN.columnName);
			Collection albums=FileDao.getInstance().query(query);
			album=(Album)albums.iterator().next();
			task=(DownloadTask)videoList.get(currentIndex);
			File file1=new File(task.fileName+File.separator+task.sourceUrl);
			file2=new File(album.parentPath+File.separator+album.name+File.separator+task.sourceUrl);
			if(!file1.exists()||file1.isDirectory())
			{
				AppUtils.showErrorToast(R.string.fileNotFound);
				return;
			}
			if(file1.getAbsolutePath().equals(file2.getAbsolutePath()))
			{
				AppUtils.showErrorToast(R.string.sameLocation);
				return;
			}
			// The source folder flag and the album's external flag are both passed to the move
			// helper.
			AppUtils.moveFileWithSaf(file1,MediaHelper.getFolderFlag(file1),file2,album.external);
			MediaHelper.scanFile(file2.getParentFile());
			// The entry's folder is updated in the database, and the entry leaves this list
			// because it now lives in another folder.
			task.fileName=album.parentPath+File.separator+album.name;
			EntryDao.getInstance().updateSubtitleTime(task);
			AppUtils.showInfoToast(R.string.moved);
			dataChanged=true;
			removeCurrentAndAdvance();
			return;
		}
		catch(FileAccessException | SecurityException error)
		{
			accessError=error;
		}
		catch(Exception error)
		{
			BaseActivity.ErrorLog.error(StringDecoder.decode(-11230046864910L),error);
			AppUtils.showErrorToast(R.string.errorOccurred);
			return;
		}
		if(AppSettings.isDebug())
			BaseActivity.ErrorLog.error(StringDecoder.decode(-11225751897614L),accessError);
		// A FileAccessException names the file and storage kind to request; a SecurityException
		// falls back to the destination file and the album's external flag.
		boolean useSaf;
		if(accessError instanceof FileAccessException)
		{
			FileAccessException typedError=(FileAccessException)accessError;
			file2=typedError.getFile();
			useSaf=typedError.isExternal();
		}
		else
			useSaf=album.external;
		// Access is requested first, then the retry with the same album id is stored in
		// pendingAction.
		MediaHelper.requestFileAccess(file2,useSaf,this);
		pendingAction=new Runnable(){@Override public void run()
		{
			moveToAlbum(albumId);
		}};
	}
	/**
	 * Builds a shareable copy in the cache directory and sends it through a chooser with read
	 * permission granted on the FileProvider URI. Every copy joins tempFiles so close deletes it.
	 */
	private void shareCurrent()
	{
		Uri fileUri=null;
		File tempDirectory=getCacheDir();
		String type;
		File file=null;
		if(videoList!=null)
		{
			DownloadTask task=(DownloadTask)videoList.get(currentIndex);
			// An unlocked entry is copied out of the gallery folder as it is, and its type comes
			// from the file.
			if(!task.retryable)
			{
				file=new File(task.fileName+File.separator+task.sourceUrl);
				if(!file.exists()||file.isDirectory())
				{
					AppUtils.showErrorToast(R.string.fileNotFound);
					return;
				}
				type=AppUtils.getFileMimeType(file);
				File tempFile=new File(tempDirectory.getAbsolutePath()+File.separator+task.sourceUrl);
				AppUtils.copyFile(file,tempFile);
				file=tempFile;
			}
			else
			{
				// A locked entry needs its decrypted copy first; the password dialog sets it,
				// records its size for wiping and re-enters shareCurrent.
				if(task.targetFile==null)
				{
					task.failed=hidden;
					new PasswordDialog(task,new Runnable(){@Override public void run()
					{
						cacheSizes.put(task.targetFile,new File(task.fileName+File.separator+task.sourceUrl).length());
						shareCurrent();
					}},this).show();
					return;
				}
				type=task.mimeType;
				// The shared copy drops the locked suffix by cutting the name at the last
				// occurrence of the decoded marker.
				File tempFile=new File(tempDirectory.getAbsolutePath()+File.separator+task.sourceUrl.substring(0,task.sourceUrl.lastIndexOf(StringDecoder.decode(-10796255168014L))));
				AppUtils.copyFile(task.targetFile,tempFile);
				file=tempFile;
			}
		}
		else
		{
			type=mimeType;
			// getName keeps only the last segment, so a display name like ../x.mp4 becomes x.mp4.
			// A name of .. still resolves to the cache directory's parent and is rejected by the
			// check below.
			File tempFile=new File(tempDirectory,new File(fileName).getName());
			if(!isInsideDirectory(tempDirectory,tempFile))
			{
				AppUtils.showErrorToast(R.string.errorOccurred);
				return;
			}
			AppUtils.writeBytesToFile(contentBytes,tempFile);
			file=tempFile;
		}
		tempFiles.add(file);
		fileUri=FileProvider.getUriForFile(this,StringDecoder.decode(-10826319939086L),file);
		Intent shareIntent=new Intent();
		shareIntent.setAction(StringDecoder.decode(-10989528696334L));
		shareIntent.putExtra(StringDecoder.decode(-11105492813326L),fileUri);
		shareIntent.setType(type);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent,getString(R.string.shareWith)));
	}
	/**
	 * The trailing separator keeps a sibling such as /data/cache2/x from matching /data/cache, and
	 * the directory itself does not count as inside. Canonical resolution failures return false.
	 */
	private boolean isInsideDirectory(File directory,File file)
	{
		try
		{
			String base=directory.getCanonicalPath()+File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch(IOException error)
		{
			return false;
		}
	}
	/**
	 * After removal the same index holds the next entry. Removing the last one wraps to 0: with
	 * three entries at index 2, the size becomes 2 and playback restarts at 0. An empty list
	 * closes the viewer.
	 */
	private void removeCurrentAndAdvance()
	{
		videoList.remove(currentIndex);
		if(videoList.isEmpty())
		{
			close();
			return;
		}
		if(currentIndex==videoList.size())
			currentIndex=0;
		playAt(currentIndex);
	}
	/**
	 * Restores the prior theme, stops the progress loop and sets a result carrying the current row
	 * id. In list mode it grabs the frame at savedPosition into PhotoViewerActivity.sharedBitmap,
	 * reading a locked entry from its decrypted targetFile. Temp copies are then deleted and
	 * cached decrypted files are wiped in the background.
	 */
	@Override public void close()
	{
		AppSettings.setThemeMode(previousScreen);
		AppSettings.setThemeColor(null);
		finishing=true;
		Intent i=new Intent();
		if(videoList!=null&&!videoList.isEmpty())
		{
			DownloadTask task=(DownloadTask)videoList.get(currentIndex);
			i.putExtra(StringDecoder.decode(-10744715560462L),((DownloadTask)videoList.get(currentIndex)).rowId);
			MediaMetadataRetriever retriever=new MediaMetadataRetriever();
			if(task.retryable)
				retriever.setDataSource(task.targetFile.getAbsolutePath());
			else
			{
				File file=getPlayableFile(task);
				retriever.setDataSource(file.getAbsolutePath());
			}
			PhotoViewerActivity.sharedBitmap=retriever.getFrameAtTime(savedPosition*1000l);
			try
			{
				retriever.release();
			}
			catch(IOException ignored)
			{
			}
		}
		// Plain deletes for share and lock copies; only the files in cacheSizes are overwritten
		// first.
		for(Iterator iterator=tempFiles.iterator();iterator.hasNext();)
		{
			File file=(File)iterator.next();
			file.delete();
		}
		//Overwrite the decrypted cache copies with zeros before deleting them
		if(!cacheSizes.isEmpty())
			MediaHelper.getIoExecutor().execute(new Runnable(){@Override public void run()
			{
				// Wipe pass on the IO executor, which runs after finish(). The file is opened in
				// place, without truncation, and ceil(size/16384) zero blocks are written over it.
				// For example, 40000 bytes gives 3 blocks, so 49152 bytes are written. A
				// size of 0 writes nothing. In debug mode the files are kept after the overwrite.
				byte[] buffer=new byte[16384];
				for(int i=0;i<16384;i++)
					buffer[i]=0;
				for(Iterator files=cacheSizes.keySet().iterator();files.hasNext();)
				{
					File key=(File)files.next();
					BufferedOutputStream outputStream=null;
					try
					{
						outputStream=new BufferedOutputStream(Channels.newOutputStream(new RandomAccessFile(key,"rw").getChannel()),16384);
						long fileSize=((Long)cacheSizes.get(key)).longValue();
						double sizeDouble=fileSize;
						double fileBlocks=sizeDouble/16384.0;
						long blocks=(long)Math.ceil(fileBlocks);
						for(long j=0l;j<blocks;j++)
							outputStream.write(buffer,0,16384);
						outputStream.flush();
					}
					catch(Exception error)
					{
						BaseActivity.ErrorLog.error(StringDecoder.decode(-247815489038L),error);
					}
					finally
					{
						AppUtils.closeStreamQuietly(outputStream);
						if(!AppSettings.isDebug())
							key.delete();
					}
				}
			}});
		// Result -1 tells the caller that files or rows changed; 9 is returned otherwise. Both
		// carry the row id extra.
		if(dataChanged)
			setResult(-1,i);
		else
			setResult(9,i);
		finish();
	}
	/**
	 * Checks that the current file exists, then starts the lock screen under the prior theme; its
	 * result brings a password to encryptCurrent.
	 */
	private void launchLockScreen()
	{
		File file=new File(((DownloadTask)videoList.get(currentIndex)).fileName+File.separator+((DownloadTask)videoList.get(currentIndex)).sourceUrl);
		if(!file.exists()||file.isDirectory())
		{
			AppUtils.showErrorToast(R.string.fileNotFound);
			return;
		}
		AppSettings.setThemeMode(previousScreen);
		AppSettings.setThemeColor(null);
		Intent lockIntent=new Intent(this,LockActivity.class);
		startActivityForResult(lockIntent,211111);
	}
	/**
	 * Locking runs in a fixed order. The encrypted copy is written under the new name, a plain
	 * copy goes to the app cache for further playback, and only then is the original overwritten
	 * with the encrypted bytes and deleted. A failed delete throws FileAccessException before the
	 * new row is written, and the retry in pendingAction repeats every step from the start,
	 * encrypting the plain copy that the first pass kept in task.targetFile.
	 */
	private void encryptCurrent(final String password)
	{
		File encryptedCacheFile=null;
		try
		{
			DownloadTask task=(DownloadTask)videoList.get(currentIndex);
			// After the first pass task.targetFile holds the plain cache copy, so a retry encrypts
			// that copy instead of the original, which may already hold encrypted bytes.
			encryptedCacheFile=AppUtils.getOrCreateFile(task.targetFile!=null?task.targetFile:new File(task.fileName+File.separator+task.sourceUrl),password);
			// The locked name is the current name with two decoded suffixes appended;
			// decryptCurrent later cuts at the last marker.
			String fileName=task.sourceUrl+StringDecoder.decode(-11277291505166L)+StringDecoder.decode(-11285881439758L);
			// Listed for deletion in close as well, in case a failure stops the explicit delete
			// below.
			tempFiles.add(encryptedCacheFile);
			File originalFile=new File(task.fileName+File.separator+task.sourceUrl);
			File targetFile=new File(task.fileName+File.separator+fileName);
			AppUtils.setFileModifiedTime(encryptedCacheFile,originalFile.lastModified());
			AppUtils.copyFileCompat(encryptedCacheFile,targetFile,MediaHelper.getFolderFlag(targetFile));
			File cacheFile=new File(getCacheDir().getAbsolutePath()+File.separator+task.sourceUrl);
			// The plain cache copy is made only on the first pass, while the original still holds
			// the plain bytes.
			if(task.targetFile==null)
				AppUtils.copyFile(originalFile,cacheFile);
			task.targetFile=cacheFile;
			// The length is read from the original file so the background pass in close
			// overwrites at least that many bytes of the cache copy.
			cacheSizes.put(cacheFile,new File(task.fileName+File.separator+task.sourceUrl).length());
			AppUtils.copyFileCompat(encryptedCacheFile,originalFile,MediaHelper.getFolderFlag(originalFile));
			encryptedCacheFile.delete();
			// A delete that fails through the document API becomes a FileAccessException, handled
			// below as an access request plus retry.
			if(!MediaHelper.getDocumentFileCompat(originalFile,MediaHelper.getFolderFlag(originalFile)).delete())
				throw new FileAccessException(originalFile,MediaHelper.getFolderFlag(originalFile));
			PhotoQuery query=new PhotoQuery();
			query.id=task.rowId;
			DownloadTask updatedTask=(DownloadTask)EntryDao.getInstance().query(query).iterator().next();
			// Clearing rowId and writing through updateRecord produces the row for the locked
			// name; the old row is then deleted.
			updatedTask.rowId=null;
			updatedTask.sourceUrl=fileName;
			updatedTask.thumbnail=MediaHelper.createDefaultThumbnail();
			updatedTask.retryable=true;
			EntryDao.getInstance().updateRecord(updatedTask);
			EntryDao.getInstance().delete(task);
			// Setting targetFile means the playAt call below plays the cache copy straight away
			// instead of asking for the password.
			updatedTask.targetFile=cacheFile;
			videoList.set(currentIndex,updatedTask);
			AppUtils.showInfoToast(R.string.locked);
			dataChanged=true;
			MediaHelper.scanFile(targetFile.getParentFile());
			playAt(currentIndex);
		}
		catch(FileAccessException error)
		{
			if(AppSettings.isDebug())
				BaseActivity.ErrorLog.error(StringDecoder.decode(-11311651243534L),error);
			pendingAction=new Runnable(){@Override public void run()
			{
				encryptCurrent(password);
			}};
			MediaHelper.requestFileAccess(error.getFile(),error.isExternal(),this);
		}
		catch(Exception error)
		{
			AppUtils.showErrorToast(R.string.errorOccurred);
			BaseActivity.ErrorLog.error(StringDecoder.decode(-11315946210830L),error);
		}
	}
	/**
	 * Asks for confirmation, then deletes whichever entry is current when the dialog's task runs.
	 */
	private void confirmDelete()
	{
		AppUtils.showDialogWithIcon(R.string.delete,R.string.deleteConfirmation,new Task(){@Override public void run()
		{
			DownloadTask task=(DownloadTask)videoList.get(currentIndex);
			deleteFile(task);
		}},this);
	}
	/**
	 * Moves the current file to trash: a cache copy with the original timestamp is made first,
	 * then the file is deleted either through MediaStore or the document API. The entry is marked
	 * failed and trashed and dropped from the list. Any exception stores a retry in pendingAction
	 * before the failure is handled.
	 */
	private void deleteFile(final DownloadTask task)
	{
		try
		{
			File file=new File(task.fileName+File.separator+task.sourceUrl);
			if(!file.exists()||file.isDirectory())
			{
				AppUtils.showErrorToast(R.string.fileNotFound);
				return;
			}
			// The copy goes to getCacheFile, the same place getPlayableFile reads when a trashed
			// entry is opened with hidden set.
			File cacheFile=MediaHelper.getCacheFile(task);
			AppUtils.copyFile(file,cacheFile);
			cacheFile.setLastModified(file.lastModified());
			// On API 30+, single-level files without all-files access are deleted through
			// MediaStore. A count of no rows becomes a FileAccessException.
			if(Build.VERSION.SDK_INT>=30&&MediaHelper.isSingleLevel(file)&&!Environment.isExternalStorageManager())
			{
				if(getContentResolver().delete(MediaHelper.getMediaUri(file),null)<1)
					throw new FileAccessException(file,MediaHelper.getFolderFlag(file));
			}
			else if(!MediaHelper.getDocumentFileCompat(file,MediaHelper.getFolderFlag(file)).delete())
				throw new FileAccessException(file,MediaHelper.getFolderFlag(file));
			// failed marks the entry as trashed, which onCreate reads back as hidden the next time
			// it is opened.
			task.failed=true;
			EntryDao.getInstance().markTrashed(task);
			AppUtils.showInfoToast(R.string.deleted);
			dataChanged=true;
			MediaHelper.syncAllInBackground(this);
			removeCurrentAndAdvance();
		}
		catch(Exception error)
		{
			pendingAction=new Runnable(){@Override public void run()
			{
				deleteFile(task);
			}};
			// On API 29 and up a recoverable MediaStore denial launches the system consent screen
			// with request code 31111000; a FileAccessException asks for folder access; anything
			// else logs and shows a toast.
			if(Build.VERSION.SDK_INT>=29&&error instanceof RecoverableSecurityException)
				try
				{
					RecoverableSecurityException recoverableSecurityException=(RecoverableSecurityException)error;
					IntentSender intentSender=recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
					startIntentSenderForResult(intentSender,31111000,null,0,0,0);
				}
				catch(IntentSender.SendIntentException exception)
				{
					exception.printStackTrace();
				}
			else if(error instanceof FileAccessException)
			{
				FileAccessException fileAccessException=(FileAccessException)error;
				MediaHelper.requestFileAccess(fileAccessException.getFile(),fileAccessException.isExternal(),this);
			}
			else
			{
				BaseActivity.ErrorLog.error(StringDecoder.decode(-11358895883790L),error);
				BaseActivity.showErrorToast(R.string.errorOccurred);
			}
		}
	}
	/**
	 * Requires task.targetFile, which confirmDecrypt's password dialog provides. The plain copy
	 * is written beside the encrypted file under the name cut at the last marker. The encrypted
	 * document is then deleted, and a failed delete is retried after access is granted; only then
	 * is the new row written, its thumbnail taken from the cache copy.
	 */
	private void decryptCurrent()
	{
		try
		{
			DownloadTask task=(DownloadTask)videoList.get(currentIndex);
			String decryptedSourceUrl=task.sourceUrl;
			// A name without the decoded marker gives lastIndexOf -1, so substring throws and the
			// general catch shows an error toast.
			String decryptedFileName=decryptedSourceUrl.substring(0,decryptedSourceUrl.lastIndexOf(StringDecoder.decode(-11320241178126L)));
			getCacheDir();
			File cacheFile=task.targetFile;
			// The decrypted cache copy is queued for deletion in close, besides the explicit
			// delete after the thumbnail.
			tempFiles.add(cacheFile);
			File encryptedFile=new File(task.fileName+File.separator+task.sourceUrl);
			File decryptedFile=new File(task.fileName+File.separator+decryptedFileName);
			AppUtils.setFileModifiedTime(cacheFile,encryptedFile.lastModified());
			AppUtils.copyFileCompat(cacheFile,decryptedFile,MediaHelper.getFolderFlag(decryptedFile));
			MediaHelper.scanFile(decryptedFile.getParentFile());
			if(!MediaHelper.getDocumentFileCompat(encryptedFile,MediaHelper.getFolderFlag(encryptedFile)).delete())
				throw new FileAccessException(encryptedFile,MediaHelper.getFolderFlag(encryptedFile));
			PhotoQuery query=new PhotoQuery();
			query.id=task.rowId;
			DownloadTask updatedTask=(DownloadTask)EntryDao.getInstance().query(query).iterator().next();
			updatedTask.rowId=null;
			updatedTask.sourceUrl=decryptedFileName;
			// The thumbnail comes from the plain cache copy, so the cache file may be deleted only
			// after this line.
			updatedTask.thumbnail=MediaHelper.compressThumbnail(ThumbnailUtils.createVideoThumbnail(cacheFile.getAbsolutePath(),MediaStore.Images.Thumbnails.MINI_KIND));
			updatedTask.retryable=false;
			EntryDao.getInstance().updateRecord(updatedTask);
			cacheFile.delete();
			EntryDao.getInstance().delete(task);
			videoList.set(currentIndex,updatedTask);
			AppUtils.showInfoToast(R.string.unlocked);
			dataChanged=true;
			playAt(currentIndex);
		}
		catch(FileAccessException error)
		{
			if(AppSettings.isDebug())
				BaseActivity.ErrorLog.error(StringDecoder.decode(-11350305949198L),error);
			pendingAction=new Runnable(){@Override public void run()
			{
				decryptCurrent();
			}};
			MediaHelper.requestFileAccess(error.getFile(),error.isExternal(),this);
		}
		catch(Exception error)
		{
			AppUtils.showErrorToast(R.string.errorOccurred);
			BaseActivity.ErrorLog.error(StringDecoder.decode(-11354600916494L),error);
		}
	}
	/**
	 * The password dialog fills in the entry's targetFile, which decryptCurrent requires before it
	 * runs.
	 */
	private void confirmDecrypt()
	{
		((DownloadTask)videoList.get(currentIndex)).failed=hidden;
		new PasswordDialog((DownloadTask)videoList.get(currentIndex),new Runnable(){@Override public void run()
		{
			decryptCurrent();
		}},this).show();
	}
	/**
	 * A hidden (trashed) entry plays its cache copy made by deleteFile; any other entry plays its
	 * file in the gallery folder.
	 */
	private File getPlayableFile(DownloadTask task)
	{
		File cachedFile=null;
		if(hidden)
			cachedFile=MediaHelper.getCacheFile(task);
		else
			cachedFile=new File(task.fileName+File.separator+task.sourceUrl);
		return cachedFile;
	}
	/**
	 * Restores the trashed entry through the helper and closes with a changed result only when the
	 * helper returns true.
	 */
	private void moveOutOfPrivate()
	{
		Collection mediaEntries=new ArrayList();
		mediaEntries.add((MediaEntry)videoList.get(currentIndex));
		if(MediaHelper.moveItems(mediaEntries,this))
		{
			dataChanged=true;
			close();
		}
	}
	/**
	 * Permanently deletes the trashed entry and closes with a changed result, without checking the
	 * helper's outcome.
	 */
	private void deleteCurrent()
	{
		Collection mediaEntries=new ArrayList();
		mediaEntries.add((MediaEntry)videoList.get(currentIndex));
		MediaHelper.deleteItems(mediaEntries);
		dataChanged=true;
		close();
	}
	/**
	 * Builds an ordered label-to-icon map for the popup; LinkedHashMap keeps insertion order as
	 * menu order. The callback matches the chosen label text against the same strings.
	 */
	private void showOptionsMenu()
	{
		LinkedHashMap actions=new LinkedHashMap();
		// A visible entry offers share, and in list mode also album, lock or unlock, rename and
		// delete; URI mode offers share alone. A hidden entry offers restore and permanent delete.
		if(!hidden)
		{
			actions.put(getString(R.string.share),getResources().getDrawable(R.drawable.share));
			if(videoList!=null)
			{
				actions.put(getString(R.string.moveToAlbum),getResources().getDrawable(R.drawable.move));
				actions.put(getString(R.string.copyToAlbum),getResources().getDrawable(R.drawable.copy));
				if(((DownloadTask)videoList.get(currentIndex)).retryable)
					actions.put(getString(R.string.unlock),getResources().getDrawable(R.drawable.unlock));
				else
					actions.put(getString(R.string.lock),getResources().getDrawable(R.drawable.lock));
				actions.put(getString(R.string.rename),getResources().getDrawable(R.drawable.rename));
				actions.put(getString(R.string.delete),getResources().getDrawable(R.drawable.delete));
			}
		}
		else
		{
			actions.put(getString(R.string.restore),getResources().getDrawable(R.drawable.restore));
			actions.put(getString(R.string.deletePermanently),getResources().getDrawable(R.drawable.delete));
		}
		StringCallback callback=new StringCallback<String>(){@Override public void onResult(String key)
		{
			if(key.equals(getString(R.string.share)))
				shareCurrent();
			if(key.equals(getString(R.string.moveToAlbum)))
				launchAlbumPickerForMove();
			if(key.equals(getString(R.string.copyToAlbum)))
				launchAlbumPickerForAdd();
			if(key.equals(getString(R.string.lock)))
				launchLockScreen();
			if(key.equals(getString(R.string.unlock)))
				confirmDecrypt();
			if(key.equals(getString(R.string.rename)))
				launchRename();
			if(key.equals(getString(R.string.delete)))
				confirmDelete();
			if(key.equals(getString(R.string.restore)))
				moveOutOfPrivate();
			if(key.equals(getString(R.string.deletePermanently)))
				deleteCurrent();
		}};
		// Only constructs the popup; the menu button's listener calls show right after.
		optionsMenu=new IconListPopup(menuButton,actions,callback);
	}
	/**
	 * Passes the row id and the helper's hide decision to the rename screen; its result reloads
	 * the row in onActivityResult.
	 */
	private void launchRename()
	{
		AppSettings.setThemeMode(previousScreen);
		AppSettings.setThemeColor(null);
		Intent intent=new Intent(VideoViewerActivity.this,RenameActivity.class);
		intent.putExtra(StringDecoder.decode(-11242931766798L),((DownloadTask)videoList.get(currentIndex)).rowId);
		intent.putExtra(StringDecoder.decode(-11255816668686L),MediaHelper.shouldHideItem((DownloadTask)videoList.get(currentIndex)));
		startActivityForResult(intent,40201000);
	}
	/**
	 * Runs the three-way playback switch through the helper's guard, so an exception from the
	 * video view does not escape.
	 */
	private void togglePlayback()
	{
		AppUtils.runSafely(new Task(){@Override public void run()
		{
			if(!playing)
			{
				videoView.start();
				// On completion the icon returns to play, the bar resets to 0 with
				// updatingProgress raised, and the controls are shown; playing becomes false so
				// the next toggle starts over.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){@Override public void onCompletion(MediaPlayer player)
				{
					playPauseIcon.setImageDrawable(playIcon);
					videoView.setKeepScreenOn(false);
					playing=false;
					updatingProgress=true;
					updateTimeLabel();
					seekBar.setProgress(0);
					updatingProgress=false;
					showControls();
				}});
				playPauseIcon.setImageDrawable(pauseIcon);
				playing=true;
				// Starting or resuming begins the polling loop again; pausing needs no call
				// because the loop stops itself.
				updateProgress();
			}
			else if(!paused)
			{
				videoView.pause();
				videoView.setKeepScreenOn(false);
				playPauseIcon.setImageDrawable(playIcon);
				paused=true;
			}
			else
			{
				videoView.start();
				videoView.setKeepScreenOn(true);
				playPauseIcon.setImageDrawable(pauseIcon);
				paused=false;
				updateProgress();
			}
		}});
	}
	/**
	 * The delayed runnable reseeks to savedPosition with seek-bar updates muted. If onPause paused
	 * an active video it resumes it; if the video was idle when paused it starts it and reapplies
	 * the position 360 ms later. wasPaused is then cleared.
	 */
	@Override protected void onResume()
	{
		super.onResume();
		backButton.postDelayed(new Runnable(){@Override public void run()
		{
			updatingProgress=true;
			videoView.seekTo(savedPosition);
			timeText.setText(formatTime(savedPosition));
			seekBar.setProgress(savedPosition);
			updatingProgress=false;
			if(resumePlayback)
			{
				resumePlayback=false;
				if(paused)
					togglePlayback();
			}
			else if(wasPaused&&!paused)
			{
				togglePlayback();
				backButton.postDelayed(new Runnable(){@Override public void run()
				{
					updatingProgress=true;
					videoView.seekTo(savedPosition);
					timeText.setText(formatTime(savedPosition));
					seekBar.setProgress(savedPosition);
					updatingProgress=false;
				}},360L);
			}
			wasPaused=false;
		}},180L);
	}
	/**
	 * Saves the position for onResume and close, and pauses active playback while recording that
	 * onResume should resume it.
	 */
	@Override protected void onPause()
	{
		wasPaused=true;
		savedPosition=videoView.getCurrentPosition();
		if(playing&&!paused)
		{
			resumePlayback=true;
			togglePlayback();
		}
		super.onPause();
	}
	/**
	 * Set only by onPause when it paused running playback, and consumed by onResume.
	 */
	boolean resumePlayback;
	/**
	 * Polls the position while playing, unpaused and not finishing, rescheduling itself on
	 * playPauseIcon.
	 */
	private void updateProgress()
	{
		if(!playing||paused||finishing)
			return;
		// The interval is a 250th of the duration, capped at 1006 ms: a 60 s video polls every 240
		// ms, a 10 minute one every 1006 ms, and durations under 250 ms give 0.
		int delay=videoView.getDuration()/250;
		if(delay>1006) delay=1006;
		if(trackingSeekBar)
			playPauseIcon.postDelayed(new Runnable(){@Override public void run()
			{
				updateProgress();
			}},delay);
		else
		{
			updatingProgress=true;
			seekBar.setProgress(videoView.getCurrentPosition());
			timeText.setText(formatTime(videoView.getCurrentPosition()));
			updatingProgress=false;
			playPauseIcon.postDelayed(new Runnable(){@Override public void run()
			{
				updateProgress();
			}},delay);
		}
	}
	/**
	 * Returns the smaller screen side, which scales the vertical gestures and seek step in either
	 * orientation.
	 */
	private int getScreenMinDimension()
	{
		int width=AppUtils.getScreenMetrics().widthPixels;
		return width>AppUtils.getScreenMetrics().heightPixels?AppUtils.getScreenMetrics().heightPixels:width;
	}
	/**
	 * An open menu is only dismissed; otherwise playback stops and the position is saved for the
	 * frame that close grabs.
	 */
	@Override public void onBackPressed()
	{
		if(optionsMenu!=null&&optionsMenu.isShowing())
		{
			optionsMenu.dismiss();
			return;
		}
		videoView.setKeepScreenOn(false);
		savedPosition=videoView.getCurrentPosition();
		videoView.stopPlayback();
		finishOrShowInterstitial();
	}
	/**
	 * Routes one finger's movement into seeking, volume or brightness, and treats a touch that
	 * started none of them as a tap. It always returns true, consuming every event.
	 */
	@Override public boolean onTouch(View v,MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Records where the finger went down; later ACTION_MOVE events measure from here
				// until an adjustment resets it.
				touchStart=new PointF(event.getX(),event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				float startX=touchStart.x;
				float startY=touchStart.y;
				float currentX=event.getX();
				float currentY=event.getY();
				float deltaX=currentX-startX;
				float deltaY=currentY-startY;
				float absDeltaX=Math.abs(deltaX);
				float absDeltaY=Math.abs(deltaY);
				// A mostly horizontal move larger than one seek step seeks the video, unless a
				// vertical gesture is already active.
				if(absDeltaX>absDeltaY&&Math.abs(deltaX)>getSeekStep()&&!adjustingVolume&&!adjustingBrightness)
				{
					if(!seekingHorizontally)
					{
						seekingHorizontally=true;
						seekProgress.setMax(videoView.getDuration());
						seekOverlay.setVisibility(View.VISIBLE);
					}
					if(deltaX<0f)
						seekIcon.setImageDrawable(seekBackwardIcon);
					else
						seekIcon.setImageDrawable(seekForwardIcon);
					// The full screen width maps to the full duration. For a 1080 px width and a
					// 120000 ms video, a 90 px drag moves 10000 ms, clamped to 0 and the duration.
					int seekAmount=(int)(deltaX*videoView.getDuration()/AppUtils.getScreenMetrics().widthPixels);
					int newPosition=videoView.getCurrentPosition()+seekAmount;
					if(newPosition<0)
						newPosition=0;
					if(newPosition>videoView.getDuration())
						newPosition=videoView.getDuration();
					videoView.seekTo(newPosition);
					seekProgress.setProgress(newPosition);
					seekTimeText.setText(formatTime(newPosition));
					updatingProgress=true;
					seekBar.setProgress(newPosition);
					timeText.setText(formatTime(newPosition));
					updatingProgress=false;
					touchStart=new PointF(event.getX(),event.getY());
				}
				// Vertical moves starting in the right half adjust volume once they pass one
				// volume step of height. With a 1080 px min side and 15 steps, the threshold is 72
				// px.
				if(Math.abs(deltaY)>Math.abs(deltaX)&&Math.abs(deltaY)>getScreenMinDimension()/maxVolume&&startX>AppUtils.getScreenMetrics().widthPixels/2&&!seekingHorizontally&&!adjustingBrightness)
				{
					int currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					if(!adjustingVolume)
					{
						adjustingVolume=true;
						volumeProgress.setMax(maxVolume);
						volumeOverlay.setVisibility(View.VISIBLE);
					}
					// Upward movement is negative deltaY, so it raises volume: dragging up 144 px
					// on a 1080 px side with 15 steps adds 2, clamped to 0 and the maximum.
					int volumeChange=(int)(-deltaY*maxVolume/getScreenMinDimension());
					int newVolume=volumeChange+currentVolume;
					if(newVolume>maxVolume)
						newVolume=maxVolume;
					if(newVolume<0)
						newVolume=0;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,newVolume,0);
					volumeProgress.setProgress(newVolume);
					float volumePercentage=(float)newVolume/maxVolume*100f;
					volumeText.setText(String.format(Locale.ENGLISH,StringDecoder.decode(-10684586018318L),volumePercentage));
					touchStart=new PointF(event.getX(),event.getY());
				}
				// Vertical moves starting in the left half adjust the window brightness past a 1
				// percent threshold; a start exactly at the center matches neither side.
				if(Math.abs(deltaY)>Math.abs(deltaX)&&Math.abs(deltaY)>getScreenMinDimension()/100&&startX<AppUtils.getScreenMetrics().widthPixels/2&&!seekingHorizontally&&!adjustingVolume)
				{
					if(!adjustingBrightness)
					{
						adjustingBrightness=true;
						brightnessProgress.setMax(100);
						brightnessOverlay.setVisibility(View.VISIBLE);
					}
					WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
					// The full min side spans the whole 0 to 1 range: dragging up 108 px of 1080
					// adds 0.1. From the platform default of -1, which means no override, the
					// first step clamps to 0.
					float brightnessChange=-deltaY*1f/getScreenMinDimension();
					float brightness=layoutParams.screenBrightness+brightnessChange;
					if(brightness>1f)
						brightness=1f;
					if(brightness<0f)
						brightness=0f;
					layoutParams.screenBrightness=brightness;
					getWindow().setAttributes(layoutParams);
					float brightnessPercentage=brightness*100f;
					brightnessProgress.setProgress((int)Math.ceil(brightnessPercentage));
					brightnessText.setText(String.format(Locale.ENGLISH,StringDecoder.decode(-10714650789390L),brightnessPercentage));
					touchStart=new PointF(event.getX(),event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				// Gesture overlays stay visible 360 ms after lift; a lift that started no gesture
				// is passed to the controls click listener as a tap.
				touchStart=null;
				if(seekingHorizontally)
					backButton.postDelayed(new Runnable(){@Override public void run()
					{
						seekingHorizontally=false;
						seekOverlay.setVisibility(View.GONE);
					}},360L);
				else if(adjustingVolume)
					backButton.postDelayed(new Runnable(){@Override public void run()
					{
						adjustingVolume=false;
						volumeOverlay.setVisibility(View.GONE);
					}},360L);
				else if(adjustingBrightness)
					backButton.postDelayed(new Runnable(){@Override public void run()
					{
						adjustingBrightness=false;
						brightnessOverlay.setVisibility(View.GONE);
					}},360L);
				else
					controlsClickListener.onClick(backButton);
		}
		return true;
	}
	/**
	 * Divides the min screen side into one step per 5 s of video. A 60 s video on a 1080 px side
	 * gives 12 steps of 90 px; under 10 s gives one step the size of the whole side.
	 */
	private int getSeekStep()
	{
		int durationSeconds=videoView.getDuration()/1000;
		int segmentCount=Math.max(1,durationSeconds/5);
		return getScreenMinDimension()/segmentCount;
	}
	/**
	 * Splits milliseconds into hours, minutes and seconds; for example, 3725000 ms gives 1, 2 and
	 * 5 and uses the three-field format, while anything under an hour uses the two-field format.
	 */
	private String formatTime(long millis)
	{
		long totalSeconds=millis/1000;
		long hours=totalSeconds/3600;
		long minutes=(totalSeconds-hours*3600)/60;
		long seconds=totalSeconds-hours*3600-minutes*60;
		if(hours>0)
			return String.format(Locale.ENGLISH,StringDecoder.decode(-11500629804558L),hours,minutes,seconds);
		else
			return String.format(Locale.ENGLISH,StringDecoder.decode(-11565054313998L),minutes,seconds);
	}
	/**
	 * Chooses between two fixed labels by whether the duration reaches a full hour, matching the
	 * two formats of formatTime.
	 */
	private void updateTimeLabel()
	{
		int durationSeconds=videoView.getDuration()/1000;
		long hours=durationSeconds/3600;
		if(hours>0)
			timeText.setText(StringDecoder.decode(-11436205295118L));
		else
			timeText.setText(StringDecoder.decode(-11474860000782L));
	}
}
