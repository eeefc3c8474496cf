/*
 * Shows a gallery's photos and videos full screen in a ViewPager, either the database rows around
 * a starting row id or one item opened from an intent URI, in which case items stays null and
 * fileName, sourceFile, mimeType, videoUri and videoBytes describe that item. onCreate builds the
 * list, setupPager creates page views on demand, showPage decodes images on the I/O executor, and
 * setupVideoPage binds one video page into videoHolder as the pager listener switches pages.
 * Actions work on items.get(currentIndex) and store pendingAction when file access must be
 * requested first. close sets the result, deletes temporary copies and zeroes the decrypted ones.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;
import app.backup.crypto.LoadedImage;
import app.backup.crypto.MediaHelper;
import app.database.EntryDao;
import app.database.FileDao;
import app.dialogs.ChoiceListPopup;
import app.dialogs.IconListPopup;
import app.dialogs.PasswordDialog;
import app.storage.records.Album;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao.DownloadTaskProperties;
import app.storage.records.MediaKinds.ImageKinds;

import enums.MediaFilter;
import theme.ThemeColor;
import theme.ThemeMode;

import settings.AppSettings;

import queries.AlbumQuery;
import queries.PhotoQuery;

import views.BitmapView;
import views.PhotoView;

import strings.StringDecoder;

import callbacks.StringCallback;
import callbacks.Task;

import app.storage.errors.FileAccessException;

import compat.WindowFlags;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.RecoverableSecurityException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import customview.RelativeLayoutEdgeToEdgeForMedia;


import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhotoViewerActivity extends BaseActivity {

    /**
     * Display name of the item opened from a URI; it names the cache copy in sourceFile, the share
     * copy and the print job.
     */
    String fileName;
    /**
     * Cache copy of a URI-opened image; onCreate fills it from the URI, and showPage, share and
     * print read it when items is null.
     */
    File sourceFile;
    /**
     * Rows shown by the pager, in the sort order chosen in onCreate; null when the viewer was
     * opened from a URI with no row id. Rows hold only the columns onCreate requested, so actions
     * that need a full row query it again by rowId.
     */
    List items;
    ThemeMode prefs;
    ViewPager pager;
    /**
     * One view per page, filled by the adapter's instantiateItem; a null slot is a page the pager
     * has not created yet. After items changes size, setupPager must run again so the indices stay
     * aligned with items.
     */
    View[] pageViews;
    TextView counterText;
    /**
     * Index into items and pageViews of the page that every action applies to; showPage and
     * setupVideoPage set it, and playSlideshowNext advances it before moving the pager.
     */
    int currentIndex;
    /**
     * True while a slideshow runs; playSlideshowNext clears it at the end, and showPage keeps the
     * download button hidden while it is set.
     */
    boolean autoPlaying;
    /**
     * Set by a tap on the content during a slideshow; the next scheduled playSlideshowNext sees
     * it, stops, and clears both flags.
     */
    boolean slideshowStopRequested;
    /**
     * The page load that showPage started last; showPage and close set its cancelled flag first,
     * so an earlier load can tell it was superseded.
     */
    CancellableTask pageTask;
    /**
     * Total memory, available memory and the low-memory flag, read once in onCreate;
     * loadItemBitmap decodes in RGB_565 when any of them says memory is tight.
     */
    long totalMemory;
    long availMemory;
    boolean lowMemory;
    /**
     * Playback state of the bound video; updateVideoProgress stops polling when it is false, and
     * the video actions set it to false whenever they stop playback.
     */
    boolean isVideoActive = false;
    /**
     * While true, updateVideoProgress stops polling and scheduleAutoHide leaves the controls on
     * screen.
     */
    boolean videoPaused = false;
    /**
     * Time of the last interaction, stamped by scheduleAutoHide; only the delayed check posted for
     * the latest stamp can hide the controls.
     */
    long lastTouchTime;
    /**
     * URI of a video opened without a row; setupVideoPage plays from it, while videoBytes keeps
     * its whole content in memory for sharing.
     */
    Uri videoUri;
    /**
     * Views of the video page currently bound, or null when none is. setupVideoPage returns at
     * once while this is set, so code that wants a page bound again clears it first, as
     * downloadVideo and the rename result do.
     */
    VideoPageHolder videoHolder;
    byte[] videoBytes;
    /**
     * Icons tinted with iconTint in onCreate; setupVideoPage and toggleMute choose between the two
     * volume icons according to muted.
     */
    Drawable playIcon;
    Drawable pauseIcon;
    Drawable volumeOffIcon;
    Drawable volumeOnIcon;
    /**
     * Raised around seek bar changes made by code, so the seek bar listener does not turn them
     * into seeks of the video.
     */
    boolean seekingProgrammatically = false;
    /**
     * True while the user's finger is on the seek bar thumb; updateVideoProgress then reposts
     * itself without moving the bar under the finger.
     */
    boolean userSeeking = false;
    /**
     * Whether this viewer has set the music stream to zero; it outlives a page change, so each
     * newly bound video page shows the matching volume icon.
     */
    boolean muted;
    /**
     * Music stream volume from before muting; toggleMute and onBackPressed write it back.
     */
    int savedVolume;
    AudioManager audioManager;

    /**
     * MIME type of a URI-opened item, read in onCreate from the content resolver, the intent or
     * the file extension; it may stay null, which showPage and the adapter check for.
     */
    String mimeType;

    /**
     * Playback position saved by onPause and onBackPressed. It holds milliseconds as
     * getCurrentPosition returns them, so close multiplies by 1000 to give getFrameAtTime the
     * microseconds it takes, and onResume seeks back to it directly.
     */
    int resumePositionSec;
    /**
     * Set by onPause for a video and cleared at the end of the delayed onResume work; it tells
     * onResume that a saved position must be restored.
     */
    boolean resumedFromPause = false;
    /**
     * Set by onPause when the video was playing; onResume consumes it once.
     */
    boolean restartAfterPause = false;

    /**
     * Toolbar container; the content tap, auto-hide and setupVideoPage read its visibility to tell
     * whether the chrome is shown.
     */
    RelativeLayout controlsLayout;
    View backButton;
    View shareButton;
    View moveButton;
    View infoButton;
    View rotateButton;
    View menuButton;
    View removeButton;
    View hideButton;

    /**
     * Shown for a locked item whose content is not yet in memory; a tap asks for the password
     * through downloadVideo or downloadPendingItem.
     */
    View downloadButton;
    ImageView toolbarIcon;

    /**
     * Attached to each page view in instantiateItem; a tap dismisses an open popup first,
     * otherwise it stops a slideshow and toggles the chrome.
     */
    View.OnClickListener contentClickListener;
    /**
     * Rebuilt by showOverflowMenu on each open, so its entries follow the current item; the back
     * key and content taps dismiss it first.
     */
    IconListPopup popupMenu;
    ChoiceListPopup speedPopup;
    /**
     * Taken from the failed flag of the starting row, which moveItemToTrash sets when it trashes
     * an item. When true, the list holds trashed rows, files are read from their cache copies, and
     * the remove and hide buttons take the place of most others.
     */
    boolean isPrivate;

    /**
     * Temporary files that close deletes at once: share copies, the file built by encryptCurrent,
     * and the plain copy used by decryptCurrent.
     */
    Collection tempFiles = new ArrayList();
    /**
     * Plain copies mapped to a length in bytes; close overwrites each with that many zeros,
     * rounded up to whole 16384-byte blocks, before deleting it.
     */
    Map tempFileSizes = new HashMap();
    /**
     * Set by close; it ends the video progress loop and makes onWindowFocusChanged do nothing
     * while the activity finishes.
     */
    boolean finished = false;
    /**
     * True from the moment downloadPendingItem posts its password dialog until 900 ms after the
     * dialog succeeds, so focus changes around the dialog do not rerun showPage.
     */
    boolean updating = false;
    /**
     * Set by updateTitleVisibility when the counter and six toolbar buttons do not fit the screen
     * width; the rotate button is then hidden and the rotate actions move into the overflow menu.
     */
    boolean titleTooLong = false;
    /**
     * Set by each action that altered storage or rows; close then returns RESULT_OK (-1) instead
     * of 9.
     */
    boolean changed = false;

    RelativeLayout rootLayout;
    /**
     * Insets recorded by the listener that onCreate sets, handed to the control layout of each
     * newly built video page.
     */
    Insets insetTop;
    Insets insetBottom;
    Insets insetSides;
    /**
     * Theme mode in force when the viewer opened; it is put back before each child activity starts
     * and on close, and onActivityResult switches to the standard theme again afterwards.
     */
    ThemeMode config;

    /**
     * Bitmap of the current image, or a video frame at the saved position, left by close for
     * whoever shows the item next; being static, it stays referenced after this activity finishes.
     */
    public static Bitmap sharedBitmap;

    /**
     * Decodes at the given sample size in RGB_565, two bytes per pixel. On OutOfMemoryError it
     * logs and tries again with the size doubled, so 1 becomes 2 and then 4, each step cutting the
     * pixel count to a quarter.
     */
    private Bitmap decodeScaledItem(DownloadTask item, int sampleSize) {
        try {
            File file = resolveFile(item);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError err) {
            BaseActivity.ErrorLog.error(StringDecoder.decode(-8253634528782L), err);
            return decodeScaledItem(item, sampleSize * 2);
        }
    }

    /**
     * Same retry as decodeScaledItem, for a file given directly; decodeFileFallback starts it at
     * 1.
     */
    private Bitmap decodeScaledFile(File file, int sampleSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError err) {
            BaseActivity.ErrorLog.error(StringDecoder.decode(-8262224463374L), err);
            return decodeScaledFile(file, sampleSize * 2);
        }
    }

    /**
     * Same retry as decodeScaledItem, for a locked item's bytes held in memory; loadItemBitmap
     * starts it at 1.
     */
    private Bitmap decodeScaledBytes(byte[] bytes, int sampleSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError err) {
            BaseActivity.ErrorLog.error(StringDecoder.decode(-8266519430670L), err);
            return decodeScaledBytes(bytes, sampleSize * 2);
        }
    }

    /**
     * Decodes a page at about screen resolution in two passes: a bounds-only decode reads the
     * pixel size, computeSampleSize compares it with the screen, and AppUtils.roundSampleSize
     * adjusts the factor before the real decode. A locked item (retryable) is decoded from
     * previewBytes and gives null until its password has been entered; any other item is read
     * through resolveFile. For a 4032-pixel-wide photo on a 1080-pixel-wide portrait screen the
     * raw factor is 4.
     */
    final LoadedImage loadPageBitmap(DownloadTask item) {
        if (item.retryable) {
            if (item.previewBytes == null) {
                return null;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled, no pixels are
            // allocated, and the decode returns null.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(item.previewBytes, 0, item.previewBytes.length, opts);

            int sampleSize = computeSampleSize(opts);
            // A fresh Options object, so inJustDecodeBounds is off and the next decode yields a
            // bitmap.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = AppUtils.roundSampleSize(sampleSize);
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap decoded = BitmapFactory.decodeByteArray(item.previewBytes, 0, item.previewBytes.length, opts);
            return new LoadedImage(decoded, this);
        } else {
            File file = resolveFile(item);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

            int sampleSize = computeSampleSize(opts);
            opts = new BitmapFactory.Options();
            opts.inSampleSize = AppUtils.roundSampleSize(sampleSize);
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            return new LoadedImage(decoded, this);
        }
    }

    /**
     * Queues a background load for a neighbouring page. Indices outside pageViews, pages not yet
     * created, pages that are not a PhotoView and locked items are skipped, so showPage may pass
     * -1 or one past the end. The row's progressPercent, which this class passes as the EXIF
     * orientation, is set on the view first when the view has none.
     */
    private void preloadPage(int index) {
        if (index >= 0 && index < pageViews.length && pageViews[index] != null &&
            pageViews[index] instanceof PhotoView && !((DownloadTask) items.get(index)).retryable) {
            if (((DownloadTask) items.get(index)).progressPercent != 0 &&
                ((PhotoView) pageViews[index]).getExifOrientation() == 0) {
                ((PhotoView) pageViews[index]).setExifOrientation(((DownloadTask) items.get(index)).progressPercent);
            }

            MediaHelper.getIoExecutor().execute(new PhotoViewerActivity$LoadAtIndex(this, index));
        }
    }

    /**
     * Checks that the current file is still on disk, then starts LockActivity with request 211111;
     * onActivityResult passes the string it returns to encryptCurrent. The theme colour is set to
     * DEFAULT first and cleared only on the path that launches the child.
     */
    private void startLockCheck() {
        AppSettings.setThemeColor(ThemeColor.DEFAULT);
        File lockedFile = new File(((DownloadTask) items.get(currentIndex)).fileName + File.separator + ((DownloadTask) items.get(currentIndex)).sourceUrl);
        if (lockedFile.exists() && !lockedFile.isDirectory()) {
            AppSettings.setThemeMode(config);
            AppSettings.setThemeColor(null);
            Intent intent = new Intent(this, LockActivity.class);
            startActivityForResult(intent, 211111);
        } else {
            AppUtils.showErrorToast(R.string.fileNotFound);
        }
    }

    /**
     * Turns the current item into a locked (retryable) one. AppUtils.getOrCreateFile builds a file
     * from the plain content and the password; that file is written under sourceUrl plus two
     * suffixes and over the original, and the original is then deleted. The row is then cloned
     * under the new name, the old row removed and the page rebuilt. The plain content stays in
     * memory, as previewBytes for an image or the cache copy targetFile for a video, so the page
     * keeps showing it without a password.
     */
    private void encryptCurrent(String password) {
        try {
            DownloadTask item = (DownloadTask) items.get(currentIndex);
            // On a retry the original may already hold the encrypted bytes, so the plain content
            // that the first pass kept is encrypted and kept again instead.
            File plainFile = new File(item.fileName + File.separator + item.sourceUrl);
            if (item.previewBytes != null) {
                plainFile = new File(getCacheDir(), item.sourceUrl);
                // The cache file written here is listed in tempFileSizes, so close zeroes it
                // before deleting it.
                AppUtils.writeBytesToFile(item.previewBytes, plainFile);
                tempFileSizes.put(plainFile, plainFile.length());
            } else if (item.targetFile != null) {
                // A video's plain copy kept from an earlier pass becomes the source.
                plainFile = item.targetFile;
            }
            File oldTemp = AppUtils.getOrCreateFile(plainFile, password);
            if (isImageItem()) {
                // The image's plain bytes are kept in memory; after the row swap they move to the
                // new item, so the page still shows the picture.
                item.previewBytes = AppUtils.readFileBytes(plainFile);
            } else if (isVideoItem()) {
                // A playing video is first toggled through startVideoProgressUpdates, then stopped
                // and detached, so the player stops reading the file before it is overwritten and
                // deleted.
                if (isVideoActive) startVideoProgressUpdates();
                videoHolder.videoView.stopPlayback();
                videoHolder.videoView.setVideoURI(null);
                videoHolder.videoView.setKeepScreenOn(false);
                isVideoActive = false;
                // For a video the plain content goes to a cache copy held as targetFile, unless
                // one already exists, and its length is recorded so close zeroes it.
                File cacheFile = new File(getCacheDir().getAbsolutePath() + File.separator + item.sourceUrl);
                if (item.targetFile == null) {
                    AppUtils.copyFile(new File(item.fileName + File.separator + item.sourceUrl), cacheFile);
                }
                // The original's length is recorded, since the cache copy holds the same content.
                tempFileSizes.put(cacheFile, new File(item.fileName + File.separator + item.sourceUrl).length());
                item.targetFile = cacheFile;
            }

            // Name for the locked copy: the plain name with two decoded suffixes added;
            // decryptCurrent later cuts sourceUrl at the last occurrence of a decoded separator to
            // rebuild a plain name.
            String renamedPath = item.sourceUrl + StringDecoder.decode(-9095448118798L) + StringDecoder.decode(-9104038053390L);
            // Listed for deletion on close as well, in case a copy below throws before the file is
            // deleted.
            tempFiles.add(oldTemp);

            File originalFile = new File(item.fileName + File.separator + item.sourceUrl);
            File targetFile = new File(item.fileName + File.separator + renamedPath);
            // The built file takes the original's modification time, so the locked copy keeps the
            // item's date.
            AppUtils.setFileModifiedTime(oldTemp, originalFile.lastModified());
            AppUtils.copyFileCompat(oldTemp, targetFile, MediaHelper.getFolderFlag(targetFile));
            // The original is overwritten with the same content before it is deleted, so if the
            // delete fails that name no longer holds the old content.
            AppUtils.copyFileCompat(oldTemp, originalFile, MediaHelper.shouldHideItem(item));
            oldTemp.delete();

            // The old row is deleted only after the original file is deleted. Otherwise
            // file access is requested, and pendingAction runs this whole method again.
            if (!MediaHelper.getDocumentFileCompat(originalFile, MediaHelper.getFolderFlag(originalFile)).delete()) {
                throw new FileAccessException(originalFile, MediaHelper.getFolderFlag(originalFile));
            }

            // The full row is read again by id, because rows in items hold only some columns. The
            // copy loses its id and gets the locked name, a default thumbnail and retryable, and
            // it is stored before the old row is deleted.
            PhotoQuery query = new PhotoQuery();
            query.id = item.rowId;
            DownloadTask newItem = (DownloadTask) EntryDao.getInstance().query(query).iterator().next();
            newItem.rowId = null;
            newItem.sourceUrl = renamedPath;
            newItem.thumbnail = MediaHelper.createDefaultThumbnail();
            newItem.retryable = true;
            EntryDao.getInstance().updateRecord(newItem);

            EntryDao.getInstance().delete(item);
            if (isImageItem()) {
                newItem.previewBytes = item.previewBytes;
            } else if (isVideoItem()) {
                newItem.targetFile = item.targetFile;
            }

            // The slot in items takes the new row; videoHolder is cleared and the adapter notified
            // so that the page is bound again for the new row.
            items.set(currentIndex, newItem);
            AppUtils.showInfoToast(R.string.itemLocked);
            changed = true;

            videoHolder = null;
            pager.getAdapter().notifyDataSetChanged();
            MediaHelper.scanFile(targetFile.getParentFile());
        } catch (FileAccessException ex) {
            if (AppSettings.isDebug()) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-9129807857166L), ex);
            }
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    encryptCurrent(password);
                }
            };
            MediaHelper.requestFileAccess(ex.getFile(), ex.isExternal(), this);
        } catch (Exception ex) {
            AppUtils.showErrorToast(R.string.errorOccurred);
            BaseActivity.ErrorLog.error(StringDecoder.decode(-9134102824462L), ex);
        }
    }

    /**
     * Request 403177985 leads to moveToAlbum with the album id that the chooser returns; the saved
     * theme is restored first so the chooser opens with it.
     */
    private void pickAlbumForMove() {
        AppSettings.setThemeMode(config);
        AppSettings.setThemeColor(null);
        Intent intent = new Intent(this, ChooseAlbumActivity.class);
        startActivityForResult(intent, 403177985);
    }

    /**
     * Moves the current file into the chosen album's folder under the same name, repoints the
     * row's folder and drops the page. It refuses when the file is gone or the target path is the
     * same. A FileAccessException names the file that needs access; a SecurityException falls back
     * to the target file and the album's external flag. Either way, pendingAction reruns the move
     * with the same album id.
     */
    private void moveToAlbum(long albumId) {
        Album targetAlbum = null;
        File targetFile = null;
        try {
            AlbumQuery query = new AlbumQuery();
            query.id = albumId;
            query.columns = new ArrayList();
            query.columns.add(ImageKinds.ID.name);
            query.columns.add(ImageKinds.FOLDER.name);
            query.columns.add(ImageKinds.NAME.name);
            query.columns.add(ImageKinds.HIDDEN.name);
            // Only the four listed columns are read; if no album has this id, next() throws
            // NoSuchElementException and the generic catch reports an error.
            targetAlbum = (Album) FileDao.getInstance().query(query).iterator().next();

            DownloadTask item = (DownloadTask) items.get(currentIndex);
            File sourceFile = new File(item.fileName + File.separator + item.sourceUrl);
            targetFile = new File(targetAlbum.parentPath + File.separator + targetAlbum.name + File.separator + item.sourceUrl);

            if (!sourceFile.exists() || sourceFile.isDirectory()) {
                AppUtils.showErrorToast(R.string.fileNotFound);
                return;
            }

            if (sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                AppUtils.showErrorToast(R.string.sameLocation);
                return;
            }

            // The video is stopped before its file is moved.
            if (isVideoItem()) {
                videoHolder.videoView.stopPlayback();
                videoHolder.videoView.setVideoURI(null);
                videoHolder.videoView.setKeepScreenOn(false);
                isVideoActive = false;
            }

            AppUtils.moveFileWithSaf(sourceFile, MediaHelper.getFolderFlag(sourceFile), targetFile, targetAlbum.external);
            MediaHelper.scanFile(targetFile.getParentFile());

            // The row's folder is updated in memory and then in the database before the page is
            // removed.
            item.fileName = targetAlbum.parentPath + File.separator + targetAlbum.name;
            EntryDao.getInstance().updateSubtitleTime(item);

            AppUtils.showInfoToast(R.string.itemMoved);
            changed = true;
            removeCurrentAndRefresh();
        } catch (FileAccessException | SecurityException ex) {
            if (AppSettings.isDebug()) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-8833455113742L), ex);
            }
            boolean external;
            if (ex instanceof FileAccessException) {
                FileAccessException fex = (FileAccessException) ex;
                targetFile = fex.getFile();
                external = fex.isExternal();
            } else {
                external = targetAlbum.external;
            }
            MediaHelper.requestFileAccess(targetFile, external, this);
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    moveToAlbum(albumId);
                }
            };
        } catch (Exception ex) {
            BaseActivity.ErrorLog.error(StringDecoder.decode(-8837750081038L), ex);
            AppUtils.showErrorToast(R.string.errorOccurred);
        }
    }

    /**
     * Asks for confirmation before trashing; the current item is looked up when the user confirms,
     * not when the dialog opens.
     */
    private void confirmMoveToTrash() {
        AppUtils.showDialogWithIcon(R.string.trashConfirmTitle, R.string.trashConfirmMessage, new Task() {
            @Override
            public void run() {
                PhotoViewerActivity.this.moveItemToTrash((DownloadTask) PhotoViewerActivity.this.items.get(PhotoViewerActivity.this.currentIndex));
            }
        }, this);
    }

    /**
     * Copies the file to its cache location from MediaHelper.getCacheFile with the same
     * modification time, deletes the original, then flags the row failed and marks it trashed.
     * That cache copy is what resolveFile returns in the trash view, so a trashed item can still
     * be shown there. A missing file only shows a toast; other failures go to the handler below.
     */
    private void moveItemToTrash(DownloadTask item) {
        try {
            File sourceFile = new File(item.fileName + File.separator + item.sourceUrl);
            if (!sourceFile.exists() || sourceFile.isDirectory()) {
                AppUtils.showErrorToast(R.string.fileNotFound);
                return;
            }

            if (isVideoItem()) {
                videoHolder.videoView.stopPlayback();
                videoHolder.videoView.setVideoURI(null);
                videoHolder.videoView.setKeepScreenOn(false);
                isVideoActive = false;
            }

            File cachedFile = MediaHelper.getCacheFile(item);
            AppUtils.copyFile(sourceFile, cachedFile);
            cachedFile.setLastModified(sourceFile.lastModified());

            // On API 30+, for single-level paths without all-files access, deletion goes through
            // the MediaStore URI. Elsewhere the file is deleted through the document wrapper.
            if (Build.VERSION.SDK_INT >= 30 && MediaHelper.isSingleLevel(sourceFile) &&
                    !Environment.isExternalStorageManager()) {
                int rowsDeleted = getContentResolver().delete(MediaHelper.getMediaUri(sourceFile), null);
                if (rowsDeleted < 1) {
                    throw new FileAccessException(sourceFile, MediaHelper.shouldHideItem(item));
                }
            } else if (!MediaHelper.getDocumentFileCompat(sourceFile, MediaHelper.shouldHideItem(item)).delete()) {
                throw new FileAccessException(sourceFile, MediaHelper.shouldHideItem(item));
            }

            item.failed = true;
            EntryDao.getInstance().markTrashed(item);
            AppUtils.showInfoToast(R.string.itemTrashed);
            changed = true;
            MediaHelper.syncAllInBackground(this);
            removeCurrentAndRefresh();
        } catch (Exception ex) {
            // pendingAction is set before the error is handled, so a granted permission or a
            // confirmed system prompt can run the trash step again for the same item.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    moveItemToTrash(item);
                }
            };

            // On API 29 and later, a MediaStore delete of a file the app does not own throws
            // RecoverableSecurityException; its action intent opens the system prompt, started
            // here with request 31111000.
            if (Build.VERSION.SDK_INT >= 29 && ex instanceof RecoverableSecurityException) {
                RecoverableSecurityException rse = (RecoverableSecurityException) ex;
                try {
                    IntentSender sender = rse.getUserAction().getActionIntent().getIntentSender();
                    startIntentSenderForResult(sender, 31111000, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (ex instanceof FileAccessException) {
                FileAccessException fae = (FileAccessException) ex;
                MediaHelper.requestFileAccess(fae.getFile(), fae.isExternal(), this);
            } else {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-8700311127566L), ex);
                BaseActivity.showErrorToast(R.string.errorOccurred);
            }
        }
    }

    /**
     * Looks up the toolbar and pager views; onCreate calls it right after setContentView, and
     * rootLayout is taken as the parent of the controls.
     */
    @Override
    void initViews() {
        controlsLayout = findViewById(R.id.controls);
        rootLayout = (RelativeLayout) controlsLayout.getParent();
        backButton = findViewById(R.id.back);
        counterText = findViewById(R.id.counter);
        shareButton = findViewById(R.id.share);
        moveButton = findViewById(R.id.move);
        infoButton = findViewById(R.id.info);
        rotateButton = findViewById(R.id.rotate);
        menuButton = findViewById(R.id.menu);
        removeButton = findViewById(R.id.remove);
        hideButton = findViewById(R.id.hide);
        pager = findViewById(R.id.pager);
        downloadButton = findViewById(R.id.download);
        toolbarIcon = findViewById(R.id.toolbarIcon);
    }

    /**
     * Mutes by setting the device's music stream to zero after saving its level, and unmutes by
     * writing the saved level back. With the stream at 9, the first tap saves 9 and sets 0, and
     * the second sets 9 again; the flag flips after either branch.
     */
    private void toggleMute() {
        ImageView volumeIcon = videoHolder.volumeIcon;
        if (muted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            volumeIcon.setImageDrawable(volumeOnIcon);
        } else {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            volumeIcon.setImageDrawable(volumeOffIcon);
        }
        muted = !muted;
    }

    /**
     * In the trash view, the cache copy made by moveItemToTrash; otherwise, the file in the row's
     * folder.
     */
    private File resolveFile(DownloadTask item) {
        if (isPrivate) {
            return MediaHelper.getCacheFile(item);
        }
        return new File(item.fileName + File.separator + item.sourceUrl);
    }

    /**
     * Runs PhotoViewerActivity$VideoToggle through AppUtils.runSafely with the bound page's views,
     * the same call the play/pause button makes; videoHolder must be set.
     */
    private void startVideoProgressUpdates() {
        final VideoView videoView = videoHolder.videoView;
        final SeekBar seekBar = videoHolder.seekBar;
        final ImageView playPauseView = videoHolder.playPauseView;
        AppUtils.runSafely(new PhotoViewerActivity$VideoToggle(this, videoView, playPauseView, seekBar));
    }

    /**
     * Prints the current picture. The bitmap comes from a BitmapView page, from the LoadedImage
     * shown by a PhotoView, or, for a URI-opened item, from a fresh decode of sourceFile; the job
     * is titled with the row's name or fileName.
     */
    private void printCurrentPhoto() {
        if (items != null) {
            File file = new File(((DownloadTask) items.get(currentIndex)).fileName + File.separator + ((DownloadTask) items.get(currentIndex)).sourceUrl);
            if (!file.exists() || file.isDirectory()) {
                AppUtils.showErrorToast(R.string.fileNotFound);
                return;
            }
        }

        Bitmap captured = null;
        if (pageViews[currentIndex] instanceof BitmapView) {
            captured = ((BitmapView) pageViews[currentIndex]).getBitmap();
        } else if (items != null && pageViews[currentIndex] instanceof PhotoView) {
            captured = ((LoadedImage) ((ImageView) pageViews[currentIndex]).getDrawable()).getBitmap();
        } else {
            captured = decodeFileFallback(sourceFile);
        }

        if (items != null) {
            AppUtils.printBitmap(captured, ((DownloadTask) items.get(currentIndex)).sourceUrl, this);
        } else {
            AppUtils.printBitmap(captured, fileName, this);
        }
    }

    /**
     * Starts RenameActivity with request 40201000, passing the row id and
     * MediaHelper.shouldHideItem under decoded keys; onActivityResult reloads the row afterwards.
     */
    private void renameCurrentItem() {
        AppSettings.setThemeMode(config);
        AppSettings.setThemeColor(null);
        Intent intent = new Intent(this, RenameActivity.class);
        intent.putExtra(StringDecoder.decode(-9177052497422L), ((DownloadTask) items.get(currentIndex)).rowId);
        intent.putExtra(StringDecoder.decode(-9189937399310L), MediaHelper.shouldHideItem((DownloadTask) items.get(currentIndex)));
        startActivityForResult(intent, 40201000);
    }

    /**
     * Hands the current row to MediaHelper.moveItems, stopping a video first; the change is
     * recorded and the viewer closed only when that call reports success. In the trash view the
     * remove button runs this.
     */
    private void removeFromAlbum() {
        Collection selectedItems = new ArrayList();
        selectedItems.add(items.get(currentIndex));
        if (isVideoItem()) {
            videoHolder.videoView.stopPlayback();
            videoHolder.videoView.setVideoURI(null);
            videoHolder.videoView.setKeepScreenOn(false);
            isVideoActive = false;
        }
        if (MediaHelper.moveItems(selectedItems, this)) {
            changed = true;
            AppUtils.showInfoToast(R.string.itemRemoved);
            close();
        }
    }

    /**
     * Chooses one of two decoded texts for the time label, depending on whether the duration
     * reaches an hour: 4500000 ms is 4500 s and gives hours 1, while 3599000 ms gives 0.
     * onPrepared sets the same label again right after calling this.
     */
    final void updateDurationLabel() {
        final VideoView videoView = videoHolder.videoView;
        final TextView durationText = videoHolder.currentTime;

        int totalSec = videoView.getDuration() / 1000;
        int hours = totalSec / 3600;
        if (hours > 0) {
            durationText.setText(StringDecoder.decode(-9383210927630L));
        } else {
            durationText.setText(StringDecoder.decode(-9421865633294L));
        }
    }

    /**
     * Rotates the current page by the given degrees, clockwise for positive values as rotateRight
     * passes them; video pages are neither view type and are left alone.
     */
    private void rotatePhoto(int degrees) {
        if (pageViews[currentIndex] instanceof PhotoView) {
            ((PhotoView) pageViews[currentIndex]).rotateBy(degrees);
        } else if (pageViews[currentIndex] instanceof BitmapView) {
            ((BitmapView) pageViews[currentIndex]).setRotationDegrees(((BitmapView) pageViews[currentIndex]).getRotationDegrees() + degrees);
        }
    }

    private void rotateLeft() {
        rotatePhoto(-90);
    }

    private void rotateRight() {
        rotatePhoto(90);
    }

    /**
     * Picks the shrink factor from one side only: in portrait, the image width against the screen
     * width; otherwise, the image height against the screen height. The ratio is kept at 1 or more
     * and rounded up. A 4032x3024 photo gives 4032/1080 = 3.73, so 4, on a 1080x2340 portrait
     * screen, and 3024/1080 = 2.8, so 3, in landscape at 2340x1080.
     */
    private int computeSampleSize(BitmapFactory.Options opts) {
        int width = opts.outWidth;
        int height = opts.outHeight;

        int screenWidth = AppUtils.getScreenMetrics().widthPixels;
        int screenHeight = AppUtils.getScreenMetrics().heightPixels;

        float ratio = (screenWidth < screenHeight) ? (float) width / (float) screenWidth : (float) height / (float) screenHeight;
        if (ratio < 1) {
            ratio = 1;
        }
        return (int) Math.ceil(ratio);
    }

    /**
     * Shares the current image through FileProvider. The file is copied into the cache directory
     * and listed in tempFiles so close deletes it, and the intent grants read access to the
     * content URI. The authority is the package name plus a decoded suffix, and a missing original
     * only shows a toast.
     */
    private void shareImageFile() {
        String mime = mimeType;
        File shareFile = new File(getCacheDir().getAbsolutePath() + File.separator + fileName);
        if (items != null) {
            DownloadTask item = (DownloadTask) items.get(currentIndex);
            File source = new File(item.fileName + File.separator + item.sourceUrl);
            if (!source.exists() || source.isDirectory()) {
                AppUtils.showErrorToast(R.string.fileNotFound);
                return;
            }
            mime = AppUtils.getFileMimeType(source);
            shareFile = new File(getCacheDir().getAbsolutePath() + File.separator + item.sourceUrl);
            AppUtils.copyFile(source, shareFile);
        } else {
            AppUtils.copyFile(sourceFile, shareFile);
        }

        tempFiles.add(shareFile);
        String authority = getPackageName() + StringDecoder.decode(-8850634982926L);
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), authority, shareFile);
        Intent intent = new Intent(StringDecoder.decode(-8910764525070L));
        intent.setDataAndType(contentUri, mime);
        intent.putExtra(StringDecoder.decode(-9056793413134L), mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.shareImageAction)));
    }

    /**
     * Toggles the speed popup. Choosing a label strips a decoded part from it, parses the rest as
     * a float, applies it to the MediaPlayer captured when the popup opened, and shows the label.
     * That player is the one onPrepared stores, so it is null until the video has been prepared.
     */
    private void showSpeedMenu() {
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
            return;
        }
        final RelativeLayout anchor = videoHolder.speedButton;
        final TextView speedValue = videoHolder.speedText;
        final MediaPlayer mediaPlayer = videoHolder.mediaPlayer;
        List speeds = Arrays.asList(new String[]{StringDecoder.decode(-9211412235790L), StringDecoder.decode(-9224297137678L), StringDecoder.decode(-9250066941454L), StringDecoder.decode(-9271541777934L), StringDecoder.decode(-9297311581710L), StringDecoder.decode(-9310196483598L), StringDecoder.decode(-9335966287374L), StringDecoder.decode(-9357441123854L)});
        StringCallback callback = new StringCallback() {
            @Override
            public void onResult(Object value) {
                onSelected((String) value);
            }

            public void onSelected(String label) {
                String clean = label.replace(StringDecoder.decode(-15887255054L), StringDecoder.decode(-24477189646L));
                float speed = Float.parseFloat(clean);
                PhotoViewerActivity.this.setPlaybackSpeed(speed, mediaPlayer);
                speedValue.setText(label);
            }
        };
        speedPopup = new ChoiceListPopup(anchor, speeds, callback);
        speedPopup.show();
    }

    /**
     * PlaybackParams needs API 23; below that nothing happens, and createVideoPageView hides the
     * speed button there too.
     */
    private void setPlaybackSpeed(float speed, MediaPlayer mediaPlayer) {
        if (Build.VERSION.SDK_INT < 23) return;
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
    }

    /**
     * Every share goes through a copy in the cache directory, which close deletes. A
     * pending item without its content in memory first shows the password dialog, then calls this
     * method again once it closes.
     */
    private void shareMediaFile() {
        String mime = mimeType;
        File shareFile = new File(getCacheDir().getAbsolutePath() + File.separator + fileName);
        if (items != null) {
            DownloadTask item = (DownloadTask) items.get(currentIndex);
            // An unlocked item is shared from a cache copy of its file; a locked one from the
            // plain content in memory, which must first be obtained through the password dialog.
            if (!item.retryable) {
                File source = new File(item.fileName + File.separator + item.sourceUrl);
                if (!source.exists() || source.isDirectory()) {
                    AppUtils.showErrorToast(R.string.fileNotFound);
                    return;
                }
                mime = AppUtils.getFileMimeType(source);
                shareFile = new File(getCacheDir().getAbsolutePath() + File.separator + item.sourceUrl);
                AppUtils.copyFile(source, shareFile);
            } else {
                if (isImageItem() && item.previewBytes == null) {
                    item.failed = isPrivate;
                    PasswordDialog dialog = new PasswordDialog(item, new Runnable() {
                        @Override
                        public void run() {
                            PhotoViewerActivity.this.shareMediaFile();
                        }
                    }, this);
                    dialog.show();
                    return;
                }

                if (isVideoItem() && item.targetFile == null) {
                    item.failed = isPrivate;
                    PasswordDialog dialog = new PasswordDialog(item, new Runnable() {
                        @Override
                        public void run() {
                            // The decrypted video copy's size is recorded so close can
                            // overwrite it with zeros.
                            tempFileSizes.put(item.targetFile, new File(item.fileName + File.separator + item.sourceUrl).length());
                            shareMediaFile();
                        }
                    }, this);
                    dialog.show();
                    return;
                }

                mime = item.mimeType;
                // The shared copy is named after sourceUrl cut at the last occurrence of a decoded
                // separator, and its type comes from the row's mimeType rather than from the file.
                shareFile = new File(getCacheDir().getAbsolutePath() + File.separator + item.sourceUrl.substring(0, item.sourceUrl.lastIndexOf(StringDecoder.decode(-8270814397966L))));
                if (isImageItem()) {
                    AppUtils.writeBytesToFile(item.previewBytes, shareFile);
                }
                if (isVideoItem()) {
                    AppUtils.copyFile(item.targetFile, shareFile);
                }
            }
        } else {
            // A URI-opened image is copied from sourceFile; a URI-opened video's bytes are written
            // from videoBytes.
            if (isImageItem()) {
                AppUtils.copyFile(sourceFile, shareFile);
            } else if (isVideoItem()) {
                AppUtils.writeBytesToFile(videoBytes, shareFile);
            }
        }

        tempFiles.add(shareFile);
        // Unlike shareImageFile, this uses a fixed decoded authority string.
        Uri contentUri = FileProvider.getUriForFile(this, StringDecoder.decode(-8300879169038L), shareFile);
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(-8464087926286L));
        intent.putExtra(StringDecoder.decode(-8580052043278L), contentUri);
        intent.setType(mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.shareChooserTitle)));
    }

    /**
     * Advances the slideshow by one step. It stops at the last item or when a tap asked it to,
     * clearing both flags and bringing the chrome back. Videos and locked images without their
     * content are skipped by calling itself again, without waiting. Otherwise the pager moves and
     * the next step is posted after slideshowDelay seconds, so a delay of 2.5 gives 2500 ms.
     */
    private void playSlideshowNext() {
        if (currentIndex == items.size() - 1 || slideshowStopRequested) {
            autoPlaying = false;
            slideshowStopRequested = false;
            showSystemUi();
            return;
        }
        currentIndex++;
        if (isVideoItem()) {
            playSlideshowNext();
            return;
        }
        if (((DownloadTask) items.get(currentIndex)).retryable && ((DownloadTask) items.get(currentIndex)).previewBytes == null) {
            playSlideshowNext();
            return;
        }
        pager.setCurrentItem(currentIndex);
        menuButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhotoViewerActivity.this.playSlideshowNext();
            }
        }, (long) (AppSettings.getProfile().slideshowDelay * 1000f));
    }

    /**
     * Drops the current row after a move or trash. An empty list closes the viewer. Removing the
     * last row wraps to 0: with five rows and index 4, the list shrinks to four and the index
     * becomes 0, while removing index 2 shows the former index 3 at 2. The pager is rebuilt, and
     * the index is selected 900 ms later.
     */
    private void removeCurrentAndRefresh() {
        items.remove(currentIndex);
        if (items.isEmpty()) {
            close();
            return;
        }
        if (currentIndex == items.size()) {
            currentIndex = 0;
        }
        setupPager();
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(currentIndex);
            }
        }, 900);
    }

    /**
     * Tests whether the counter fits beside six toolbar buttons. It measures a text made of filler
     * strings, one per character of items.size() joined with a decoded string, placed around a
     * decoded separator, and then restores the real text. With a 1080 px screen and 144 px buttons
     * the buttons take 864 px, so a measured width of 250 px makes 1114 > 1080, which sets
     * titleTooLong and hides the rotate button.
     */
    private void updateTitleVisibility() {
        String current = counterText.getText().toString();
        int screenWidth = AppUtils.getScreenMetrics().widthPixels;
        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.toolbarButtonWidth);

        String filler = StringDecoder.decode(-8219274790414L);
        if (items != null) {
            int digitCount = new String(items.size() + StringDecoder.decode(-8223569757710L)).length();
            for (int i = 0; i < digitCount; i++) {
                filler = filler + StringDecoder.decode(-8227864725006L);
            }
        }

        String measuredText = filler + StringDecoder.decode(-8236454659598L) + filler;
        counterText.setText(measuredText);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the text's natural
        // width.
        counterText.measure(0, 0);

        int textWidth = counterText.getMeasuredWidth();
        int buttonsWidth = buttonWidth * 6;
        if (buttonsWidth + textWidth > screenWidth) {
            titleTooLong = true;
        } else {
            titleTooLong = false;
        }

        if (!titleTooLong && !isPrivate) {
            rotateButton.setVisibility(View.VISIBLE);
        } else {
            rotateButton.setVisibility(View.GONE);
        }

        counterText.setText(current);
    }

    /**
     * Sets the toolbar buttons for an image page in three modes (trash view, URI-opened item,
     * list), then checks again whether the rotate button fits.
     */
    private void updateControlsVisibility() {
        if (isPrivate) {
            moveButton.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            hideButton.setVisibility(View.VISIBLE);
        } else if (items == null) {
            shareButton.setVisibility(View.VISIBLE);
            moveButton.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            moveButton.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
        }
        updateTitleVisibility();
    }

    /**
     * The same three modes for a video page; rotate is hidden in all of them, and the menu is
     * hidden too for a URI-opened video.
     */
    private void updateMediaControlsVisibility() {
        rotateButton.setVisibility(View.GONE);
        if (isPrivate) {
            moveButton.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            hideButton.setVisibility(View.VISIBLE);
        } else if (items == null) {
            shareButton.setVisibility(View.VISIBLE);
            moveButton.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            moveButton.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the chrome and posts the first step after slideshowDelay seconds; a tap on the content
     * stops the slideshow at the next step.
     */
    private void startSlideshow() {
        hideSystemUi();
        autoPlaying = true;
        slideshowStopRequested = false;
        menuButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhotoViewerActivity.this.playSlideshowNext();
            }
        }, (long) (AppSettings.getProfile().slideshowDelay * 1000f));
    }

    /**
     * Each call stamps lastTouchTime and posts a check for 9000 ms later; a check hides the chrome
     * only if no later call restamped the time and the video is not paused. Touches at 0 s and 4 s
     * post checks at 9 s and 13 s: the first sees 5 s elapsed and does nothing, and the second
     * sees 9 s and hides.
     */
    private void scheduleAutoHide() {
        lastTouchTime = System.currentTimeMillis();
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (now - lastTouchTime >= 9000 && !videoPaused) {
                    hideSystemUi();
                }
            }
        }, 9000);
    }

    /**
     * Hides the toolbar and the bound video's controls, and adds a fixed set of flags to
     * getFullscreenFlags on the decor view.
     */
    private void hideSystemUi() {
        controlsLayout.setVisibility(View.INVISIBLE);
        if (videoHolder != null) {
            videoHolder.root.setVisibility(View.INVISIBLE);
        }
        int flags = getFullscreenFlags() | 2567;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Shows the toolbar at once; the video controls follow on the next message, and only when the
     * item can play, meaning it was opened from a URI, is unlocked, or is locked with its plain
     * copy in targetFile.
     */
    private void showSystemUi() {
        controlsLayout.setVisibility(View.VISIBLE);
        if (videoHolder != null) {
            controlsLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (items == null || !((DownloadTask) items.get(currentIndex)).retryable || ((DownloadTask) items.get(currentIndex)).targetFile != null) {
                        videoHolder.root.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        getWindow().getDecorView().setSystemUiVisibility(getFullscreenFlags());
    }

    /**
     * Request 134480899 leads to copyToAlbum with the chosen album id.
     */
    private void pickAlbumForCopy() {
        AppSettings.setThemeMode(config);
        AppSettings.setThemeColor(null);
        Intent intent = new Intent(this, ChooseAlbumActivity.class);
        startActivityForResult(intent, 134480899);
    }

    /**
     * Copies the current file into the chosen album and records it. If the target folder has no
     * row with that name, the source row is read in full, loses its id, takes the new folder, and
     * has completed cleared and finishedAt nulled before it is stored. If a row exists, it takes
     * the source's dates; when it was trashed, its cache copy is deleted and failed cleared;
     * finishedAt becomes now, and it is saved with insertAsync. items and the page stay unchanged.
     */
    private void copyToAlbum(long albumId) {
        try {
            AlbumQuery query = new AlbumQuery();
            query.id = albumId;
            query.columns = new ArrayList();
            query.columns.add(ImageKinds.ID.name);
            query.columns.add(ImageKinds.FOLDER.name);
            query.columns.add(ImageKinds.NAME.name);
            query.columns.add(ImageKinds.HIDDEN.name);
            Album targetAlbum = (Album) FileDao.getInstance().query(query).iterator().next();

            DownloadTask item = (DownloadTask) items.get(currentIndex);
            File sourceFile = new File(item.fileName + File.separator + item.sourceUrl);
            File targetFile = new File(targetAlbum.parentPath + File.separator + targetAlbum.name + File.separator + item.sourceUrl);

            if (!sourceFile.exists() || sourceFile.isDirectory()) {
                AppUtils.showErrorToast(R.string.fileNotFound);
                return;
            }

            if (sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                AppUtils.showErrorToast(R.string.sameLocation);
                return;
            }

            AppUtils.copyFileCompat(sourceFile, targetFile, targetAlbum.external);
            MediaHelper.scanFile(targetFile.getParentFile());

            PhotoQuery existingQuery = new PhotoQuery();
            existingQuery.folderPath = targetAlbum.parentPath + File.separator + targetAlbum.name;
            existingQuery.name = item.sourceUrl;
            Collection existing = EntryDao.getInstance().query(existingQuery);

            if (existing.isEmpty()) {
                PhotoQuery byIdQuery = new PhotoQuery();
                byIdQuery.id = item.rowId;
                DownloadTask copy = (DownloadTask) EntryDao.getInstance().query(byIdQuery).iterator().next();
                copy.rowId = null;
                copy.fileName = targetAlbum.parentPath + File.separator + targetAlbum.name;
                copy.completed = false;
                copy.finishedAt = null;
                EntryDao.getInstance().updateRecord(copy);
            } else {
                PhotoQuery byIdQuery = new PhotoQuery();
                byIdQuery.id = item.rowId;
                DownloadTask original = (DownloadTask) EntryDao.getInstance().query(byIdQuery).iterator().next();
                DownloadTask movedCopy = (DownloadTask) existing.iterator().next();
                if (movedCopy.failed) {
                    MediaHelper.getCacheFile(movedCopy).delete();
                    movedCopy.failed = false;
                }
                movedCopy.createdAt = original.createdAt;
                movedCopy.updatedAt = original.updatedAt;
                movedCopy.finishedAt = new Date();
                EntryDao.getInstance().insertAsync(movedCopy);
            }

            AppUtils.showInfoToast(R.string.itemCopied);
        } catch (FileAccessException ex) {
            if (AppSettings.isDebug()) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-8842045048334L), ex);
            }
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    copyToAlbum(albumId);
                }
            };
            MediaHelper.requestFileAccess(ex.getFile(), ex.isExternal(), this);
        } catch (Exception ex) {
            AppUtils.showErrorToast(R.string.errorOccurred);
            BaseActivity.ErrorLog.error(StringDecoder.decode(-8846340015630L), ex);
        }
    }

    /**
     * Asks for the current locked item's password, then runs decryptCurrent; the overflow menu
     * offers this as the apply-edit action.
     */
    private void confirmDecrypt() {
        ((DownloadTask) items.get(currentIndex)).failed = isPrivate;
        PasswordDialog dialog = new PasswordDialog((DownloadTask) items.get(currentIndex), new Runnable() {
            @Override
            public void run() {
                PhotoViewerActivity.this.decryptCurrent();
            }
        }, this);
        dialog.show();
    }

    /**
     * Base system UI flags, used by showSystemUi, hideSystemUi and onCreate below API 30.
     */
    private int getFullscreenFlags() {
        return 1280;
    }

    /**
     * Last path segment of a display name; null stays null.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Reverses encryptCurrent for the current locked item. The plain content, written from
     * previewBytes for an image or taken from targetFile for a video, is copied to the name cut at
     * the last decoded separator, with the locked file's modification time. A new row under that
     * name gets a fresh thumbnail and has retryable cleared; only after the locked file is deleted
     * is the old row removed and the page rebuilt.
     */
    private void decryptCurrent() {
        try {
            DownloadTask item = (DownloadTask) items.get(currentIndex);
            File editedFile;
            String originalSource = item.sourceUrl;
            // lastIndexOf returns -1 when the separator is missing, and substring then throws,
            // which ends in the generic error toast.
            String newSource = originalSource.substring(0, originalSource.lastIndexOf(StringDecoder.decode(-9138397791758L)));
            if (isImageItem()) {
                editedFile = new File(getCacheDir().getAbsolutePath() + File.separator + newSource);
                AppUtils.writeBytesToFile(item.previewBytes, editedFile);
            } else if (isVideoItem()) {
                editedFile = item.targetFile;
            } else {
                editedFile = null;
            }
            // The plain copy is listed for deletion on close as well as deleted below, in case a
            // later step throws first.
            tempFiles.add(editedFile);
            File targetFile = new File(item.fileName + File.separator + item.sourceUrl);
            File originalTarget = new File(item.fileName + File.separator + newSource);

            AppUtils.setFileModifiedTime(editedFile, targetFile.lastModified());
            AppUtils.copyFileCompat(editedFile, originalTarget, MediaHelper.getFolderFlag(originalTarget));
            MediaHelper.scanFile(originalTarget.getParentFile());

            PhotoQuery query = new PhotoQuery();
            query.id = item.rowId;
            DownloadTask newItem = (DownloadTask) EntryDao.getInstance().query(query).iterator().next();
            newItem.rowId = null;
            newItem.sourceUrl = newSource;

            if (isImageItem()) {
                // The thumbnail is decoded from the plain copy at the large thumbnail size, using
                // the row's orientation.
                newItem.thumbnail = AppUtils.decodeScaledJpeg(editedFile, MediaHelper.getLargeThumbnailSize(), newItem.progressPercent);
            } else if (isVideoItem()) {
                newItem.thumbnail = MediaHelper.compressThumbnail(ThumbnailUtils.createVideoThumbnail(editedFile.getAbsolutePath(), 1));
            }

            newItem.retryable = false;
            EntryDao.getInstance().updateRecord(newItem);
            editedFile.delete();

            // As in encryptCurrent, the old row is removed only once the file at the pending name
            // is deleted. Otherwise access is requested and the edit re-runs.
            if (!MediaHelper.getDocumentFileCompat(targetFile, MediaHelper.getFolderFlag(targetFile)).delete()) {
                throw new FileAccessException(targetFile, MediaHelper.getFolderFlag(targetFile));
            }

            EntryDao.getInstance().delete(item);
            items.set(currentIndex, newItem);
            AppUtils.showInfoToast(R.string.editApplied);
            changed = true;
            videoHolder = null;
            pager.getAdapter().notifyDataSetChanged();
        } catch (FileAccessException ex) {
            if (AppSettings.isDebug()) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-9168462562830L), ex);
            }
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    decryptCurrent();
                }
            };
            MediaHelper.requestFileAccess(ex.getFile(), ex.isExternal(), this);
        } catch (Exception ex) {
            AppUtils.showErrorToast(R.string.errorOccurred);
            BaseActivity.ErrorLog.error(StringDecoder.decode(-9172757530126L), ex);
        }
    }

    /**
     * Hands the current row to MediaHelper.deleteItems after stopping a video, records the change
     * and closes; in the trash view the hide button runs this.
     */
    private void deleteFromDevice() {
        Collection selectedItems = new ArrayList();
        selectedItems.add(items.get(currentIndex));
        if (isVideoItem()) {
            videoHolder.videoView.stopPlayback();
            videoHolder.videoView.setVideoURI(null);
            videoHolder.videoView.setKeepScreenOn(false);
            isVideoActive = false;
        }
        MediaHelper.deleteItems(selectedItems);
        changed = true;
        AppUtils.showInfoToast(R.string.itemDeleted);
        close();
    }

    /**
     * Asks for a locked image's password. The dialog is posted to the counter's message queue
     * while updating is set at once, so onWindowFocusChanged holds back showPage until 900 ms
     * after the dialog succeeds, when the page is shown with its content.
     */
    private void downloadPendingItem() {
        final DownloadTask item = (DownloadTask) items.get(currentIndex);
        item.failed = isPrivate;
        counterText.post(new Runnable() {
            @Override
            public void run() {
                PasswordDialog dialog = new PasswordDialog(item, new Runnable() {
                    @Override
                    public void run() {
                        showPage(currentIndex);
                        backButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updating = false;
                            }
                        }, 900);
                    }
                }, PhotoViewerActivity.this);
                dialog.show();
            }
        });
        updating = true;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and formats them with one of two decoded
     * patterns, the longer one when hours is above 0. 3725000 ms gives 1 h, 2 min, 5 s; 125000 ms
     * gives 2 min, 5 s. Locale.ENGLISH keeps the digits ASCII.
     */
    private String formatTime(long millis) {
        long totalSeconds = millis / 1000L;
        long hours = totalSeconds / 3600L;
        totalSeconds -= hours * 3600L;
        long minutes = totalSeconds / 60L;
        totalSeconds -= minutes * 60L;
        if (hours > 0L) {
            return String.format(Locale.ENGLISH, StringDecoder.decode(-9447635437070L), hours, minutes, totalSeconds);
        }
        return String.format(Locale.ENGLISH, StringDecoder.decode(-9512059946510L), minutes, totalSeconds);
    }

    /**
     * Asks for a locked video's password; on success the plain copy's length is recorded so close
     * zeroes it, and the page is bound again, now playing targetFile.
     */
    private void downloadVideo() {
        final DownloadTask pendingItem = (DownloadTask) items.get(currentIndex);
        pendingItem.failed = isPrivate;

        PasswordDialog dialog = new PasswordDialog(pendingItem, new Runnable() {
            @Override
            public void run() {
                tempFileSizes.put(pendingItem.targetFile, new File(pendingItem.fileName + File.separator + pendingItem.sourceUrl).length());
                videoHolder = null;
                setupVideoPage(currentIndex);
            }
        }, this);
        dialog.show();
    }

    /**
     * Builds one video page. In right-to-left layouts the controls are mirrored like image pages,
     * undoing the mirror onCreate puts on the pager, and the speed button is hidden below API 23.
     * The listeners set here reach the bound page through videoHolder at the moment they fire.
     */
    private View createVideoPageView() {
        View root = getLayoutInflater().inflate(R.layout.videoPage, null);
        RelativeLayoutEdgeToEdgeForMedia relativeLayoutEdgeToEdgeForMedia = root.findViewById(R.id.mediaControls);
        VideoView videoView = root.findViewById(R.id.videoView);
        SeekBar seekBar = root.findViewById(R.id.seekBar);
        TextView currentTime = root.findViewById(R.id.currentTime);
        View speedButton = root.findViewById(R.id.speedButton);
        View playPauseButton = root.findViewById(R.id.playPauseButton);
        View volumeButton = root.findViewById(R.id.volumeButton);

        if (AppUtils.isRtlLayout()) {
            relativeLayoutEdgeToEdgeForMedia.setRotationY(180f);
        }

        if (Build.VERSION.SDK_INT < 23) {
            speedButton.setVisibility(View.GONE);
        }

        relativeLayoutEdgeToEdgeForMedia.applyInsets(insetTop, insetBottom, insetSides);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                if (seekingProgrammatically) return;
                int current = videoView.getCurrentPosition();
                // Changes smaller than min(duration/100, 5000) ms from the playing position are
                // ignored. A 10-minute video of 600000 ms gives 6000, capped to 5000; a 2-minute
                // one gives 1200.
                if (Math.abs(current - progress) < Math.min(videoView.getDuration() / 100, 5000)) return;
                videoView.seekTo(progress);
                currentTime.setText(formatTime(progress));
                scheduleAutoHide();
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                userSeeking = false;
            }
        });

        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedMenu();
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoProgressUpdates();
                scheduleAutoHide();
            }
        });

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });

        final View container = root;
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap becomes a click on the page, which runs
                // contentClickListener.
                container.performClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int deltaY = (int) (e2.getY() - e1.getY());
                int deltaX = (int) (e2.getX() - e1.getX());

                // a downward swipe that stays roughly vertical closes the viewer
                boolean isVerticalSwipe = deltaY > 0
                        && Math.abs(deltaX) < Math.min(container.getWidth(), container.getHeight()) * 7 / 100
                        && Math.abs(deltaY) > Math.min(container.getWidth(), container.getHeight()) / 3;

                // For a 1080x2000 page the smaller side is 1080, so the finger may drift at most
                // 75 px sideways and must travel more than 360 px down.
                if (isVerticalSwipe) {
                    onBackPressed();
                }
                return true;
            }
        });

        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return root;
    }

    /**
     * Opens PhotoInfoActivity with request 40101010, passing the row id and, for images, the pixel
     * size. When the page shows a LoadedImage, the size comes from a bounds-only decode of
     * previewBytes for a locked image with content, or of the file otherwise; a BitmapView page
     * gives its bitmap's size; in other cases both values stay 0.
     */
    private void showInfo() {
        final File file = new File(((DownloadTask) items.get(currentIndex)).fileName + File.separator + ((DownloadTask) items.get(currentIndex)).sourceUrl);
        if (!file.exists() || file.isDirectory()) {
            AppUtils.showErrorToast(R.string.fileNotFound);
            return;
        }

        Intent intent = new Intent(this, PhotoInfoActivity.class);
        intent.putExtra(StringDecoder.decode(-8777620538894L), ((DownloadTask) items.get(currentIndex)).rowId);

        if (isImageItem()) {
            View pageView = pageViews[currentIndex];
            int width = 0;
            int height = 0;

            if (pageView != null && ((ImageView) pageView).getDrawable() != null && ((ImageView) pageViews[currentIndex]).getDrawable() instanceof LoadedImage) {
                BitmapFactory.Options opts;
                if (((DownloadTask) items.get(currentIndex)).retryable && ((DownloadTask) items.get(currentIndex)).previewBytes != null) {
                    opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(((DownloadTask) items.get(currentIndex)).previewBytes, 0, ((DownloadTask) items.get(currentIndex)).previewBytes.length, opts);
                    width = opts.outWidth;
                    height = opts.outHeight;
                } else {
                    opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    width = opts.outWidth;
                    height = opts.outHeight;
                }
            } else if (pageView != null && pageView instanceof BitmapView) {
                Bitmap bitmap = ((BitmapView) pageView).getBitmap();
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            intent.putExtra(StringDecoder.decode(-8790505440782L), width);
            intent.putExtra(StringDecoder.decode(-8811980277262L), height);
        }

        AppSettings.setThemeMode(config);
        AppSettings.setThemeColor(null);
        startActivityForResult(intent, 40101010);
    }

    /**
     * Builds the overflow entries as label-to-icon pairs in insertion order, which LinkedHashMap
     * keeps. Outside the trash view the entries depend on titleTooLong, list mode, the image type
     * and whether the item is locked; in the trash view only a video gets remove and delete. The
     * menu button shows the popup right after this returns.
     */
    private void showOverflowMenu() {
        LinkedHashMap actionsMap = new LinkedHashMap();

        if (!isPrivate) {
            if (titleTooLong && isImageItem()) {
                actionsMap.put(getString(R.string.rotateRight), getResources().getDrawable(R.drawable.rotateRight));
                actionsMap.put(getString(R.string.rotateLeft), getResources().getDrawable(R.drawable.rotateLeft));
            }

            if (items != null) {
                actionsMap.put(getString(R.string.moveAction), getResources().getDrawable(R.drawable.move));
                actionsMap.put(getString(R.string.copyAction), getResources().getDrawable(R.drawable.copy));

                if (isImageItem()) {
                    actionsMap.put(getString(R.string.slideshowAction), getResources().getDrawable(R.drawable.slideshow));
                }
            }

            if ((items == null || !((DownloadTask) items.get(currentIndex)).retryable) && isImageItem()) {
                actionsMap.put(getString(R.string.shareImageAction), getResources().getDrawable(R.drawable.shareImage));
            }

            if (items != null) {
                if (((DownloadTask) items.get(currentIndex)).retryable) {
                    actionsMap.put(getString(R.string.applyEditAction), getResources().getDrawable(R.drawable.applyEdit));
                } else {
                    actionsMap.put(getString(R.string.lockAction), getResources().getDrawable(R.drawable.lock));
                }
                actionsMap.put(getString(R.string.renameAction), getResources().getDrawable(R.drawable.rename));
            }

            if ((items == null || !((DownloadTask) items.get(currentIndex)).retryable) && isImageItem()) {
                actionsMap.put(getString(R.string.saveImageAction), getResources().getDrawable(R.drawable.saveImage));
            }
        } else {
            if (isVideoItem()) {
                actionsMap.put(getString(R.string.removeAction), getResources().getDrawable(R.drawable.remove));
                actionsMap.put(getString(R.string.deleteAction), getResources().getDrawable(R.drawable.delete));
            }
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResult(Object value) {
                onOptionSelected((String) value);
            }

            // Each branch compares the chosen text with a label string, so actions are matched by
            // their visible text.
            public void onOptionSelected(String label) {
                if (label.equals(getString(R.string.rotateRight))) {
                    rotateRight();
                }
                if (label.equals(getString(R.string.rotateLeft))) {
                    rotateLeft();
                }
                if (label.equals(getString(R.string.moveAction))) {
                    pickAlbumForMove();
                }
                if (label.equals(getString(R.string.copyAction))) {
                    pickAlbumForCopy();
                }
                if (label.equals(getString(R.string.slideshowAction))) {
                    startSlideshow();
                }
                if (label.equals(getString(R.string.shareImageAction))) {
                    shareImageFile();
                }
                if (label.equals(getString(R.string.lockAction))) {
                    startLockCheck();
                }
                if (label.equals(getString(R.string.applyEditAction))) {
                    confirmDecrypt();
                }
                if (label.equals(getString(R.string.renameAction))) {
                    renameCurrentItem();
                }
                if (label.equals(getString(R.string.saveImageAction))) {
                    printCurrentPhoto();
                }
                if (label.equals(getString(R.string.removeAction))) {
                    removeFromAlbum();
                }
                if (label.equals(getString(R.string.deleteAction))) {
                    deleteFromDevice();
                }
            }
        };

        popupMenu = new IconListPopup(menuButton, actionsMap, callback);
    }

    /**
     * Allocates one slot per row, or a single slot for a URI-opened item, and installs an adapter
     * that creates page views on demand. destroyItem detaches a view but leaves its pageViews slot
     * set, so the array still holds it.
     */
    private void setupPager() {
        if (items != null) {
            pageViews = new View[items.size()];
        } else {
            pageViews = new View[1];
        }

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.length;
            }

            @Override
            public boolean isViewFromObject(View v, Object obj) {
                return v == obj;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View pageView;
                if (items != null) {
                    String mime = ((DownloadTask) items.get(position)).mimeType;
                    // The view type follows substrings of the MIME type: one decoded substring
                    // gets a BitmapView, another gets a video page, and anything else gets a
                    // fit-centre PhotoView.
                    if (mime.contains(StringDecoder.decode(-7282971919886L))) {
                        pageView = new BitmapView(PhotoViewerActivity.this);
                    } else if (mime.contains(StringDecoder.decode(-7300151789070L))) {
                        pageView = createVideoPageView();
                    } else {
                        PhotoView photoView = new PhotoView(PhotoViewerActivity.this);
                        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        pageView = photoView;
                    }
                } else {
                    if (mimeType != null && mimeType.contains(StringDecoder.decode(-7330216560142L))) {
                        pageView = new BitmapView(PhotoViewerActivity.this);
                    } else if (mimeType != null && mimeType.contains(StringDecoder.decode(-7347396429326L))) {
                        pageView = createVideoPageView();
                    } else {
                        PhotoView photoView = new PhotoView(PhotoViewerActivity.this);
                        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        pageView = photoView;
                    }
                }

                pageViews[position] = pageView;
                if (pageView instanceof ImageView) {
                    ImageView imageView = (ImageView) pageView;
                    // Image views are mirrored back in right-to-left layouts, because onCreate
                    // mirrors the pager.
                    if (AppUtils.isRtlLayout()) {
                        imageView.setRotationY(180f);
                    }
                }

                pageView.setOnClickListener(contentClickListener);
                container.addView(pageView);
                return pageView;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            float lastOffset = 0f;
            boolean handled = false;

            // ViewPager calls this many times per drag. The first call only records the starting
            // offset, because the scroll direction is known only once a second offset arrives.
            // After that, handled limits the page load to once per drag. Both lastOffset and
            // handled are reset in onPageScrollStateChanged.
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (lastOffset == 0f) {
                    lastOffset = offset;
                    return;
                }
                if (handled) return;

                // The bound video is stopped and its state reset before the next page loads, so
                // that setupVideoPage can bind a new page.
                if (videoHolder != null) {
                    videoHolder.videoView.stopPlayback();
                    videoHolder.videoView.setVideoURI(null);
                    videoHolder.videoView.setKeepScreenOn(false);
                    isVideoActive = false;
                    videoPaused = false;
                    seekingProgrammatically = false;
                    videoHolder = null;
                }

                // the scroll direction decides which page is about to be shown
                if (offset > lastOffset) {
                    if (((DownloadTask) items.get(position + 1)).mimeType.startsWith(StringDecoder.decode(-2244975281678L))) {
                        showPage(position + 1);
                    }
                    if (((DownloadTask) items.get(position + 1)).mimeType.startsWith(StringDecoder.decode(-2275040052750L))) {
                        setupVideoPage(position + 1);
                    }
                } else {
                    if (((DownloadTask) items.get(position)).mimeType.startsWith(StringDecoder.decode(-2305104823822L))) {
                        showPage(position);
                    }
                    if (((DownloadTask) items.get(position)).mimeType.startsWith(StringDecoder.decode(-2335169594894L))) {
                        setupVideoPage(position);
                    }
                }
                handled = true;
            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {
                lastOffset = 0f;
                handled = false;
            }
        });
    }

    /**
     * True when the current row's MIME type, or the URI item's, starts with a decoded prefix; in
     * URI mode mimeType must be non-null here.
     */
    private boolean isImageItem() {
        if (items != null) return ((DownloadTask) items.get(currentIndex)).mimeType.startsWith(StringDecoder.decode(-9585074390542L));
        return mimeType.startsWith(StringDecoder.decode(-9555009619470L));
    }

    /**
     * The same check as isImageItem, with another decoded prefix.
     */
    private boolean isVideoItem() {
        if (items != null) return ((DownloadTask) items.get(currentIndex)).mimeType.startsWith(StringDecoder.decode(-9645203932686L));
        return mimeType.startsWith(StringDecoder.decode(-9615139161614L));
    }

    /**
     * Polling loop for the bound video's seek bar and time. It stops when no page is bound,
     * playback is inactive or paused, or the viewer has closed. Otherwise it reposts itself on the
     * play/pause icon every duration/250 ms, at most 1006 ms: a 60 s video polls every 240 ms, a
     * 10-minute one every 1006 ms. While the user drags the thumb it only reposts.
     */
    final void updateVideoProgress() {
        if (videoHolder == null) return;
        final VideoView videoView = videoHolder.videoView;
        final ProgressBar progressBar = videoHolder.seekBar;
        final TextView timeText = videoHolder.currentTime;
        final View parent = videoHolder.playPauseView;

        if (!isVideoActive || videoPaused || finished) return;
        int interval = videoView.getDuration() / 250;
        if (interval > 1006) {
            interval = 1006;
        }

        if (userSeeking) {
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVideoProgress();
                }
            }, interval);
            return;
        }

        // The flag makes the seek bar listener ignore this setProgress.
        seekingProgrammatically = true;
        progressBar.setProgress(videoView.getCurrentPosition());
        timeText.setText(formatTime(videoView.getCurrentPosition()));
        seekingProgrammatically = false;
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVideoProgress();
            }
        }, interval);
    }

    /**
     * Full-size decode in the default config; after an OutOfMemoryError it falls back to
     * decodeScaledFile from sample size 1, which switches to RGB_565 and halves each side on every
     * further failure.
     */
    private Bitmap decodeFileFallback(File file) {
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError err) {
            BaseActivity.ErrorLog.error(StringDecoder.decode(-8257929496078L), err);
            return decodeScaledFile(file, 1);
        }
    }

    /**
     * Full-resolution decode for a page. RGB_565 uses two bytes per pixel instead of four, so a
     * 4000x3000 photo needs 24 MB instead of 48 MB. It is chosen when total memory is under
     * 3.8654705664E9 bytes (3.6 GiB), when available memory is under 943718400 bytes (900 MiB), or
     * when the system reports low memory. A locked item without previewBytes gives null, and an
     * OutOfMemoryError falls back to the halving decoders.
     */
    final LoadedImage loadItemBitmap(DownloadTask item) {
        Bitmap decoded = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (totalMemory < 3.8654705664E9 || availMemory < 943718400L || lowMemory) {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        if (item.retryable) {
            if (item.previewBytes == null) {
                return null;
            }
            try {
                decoded = BitmapFactory.decodeByteArray(item.previewBytes, 0, item.previewBytes.length, opts);
            } catch (OutOfMemoryError err) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-8245044594190L), err);
                decoded = decodeScaledBytes(item.previewBytes, 1);
            }
            return new LoadedImage(decoded, this);
        } else {
            File file = resolveFile(item);
            try {
                decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            } catch (OutOfMemoryError err) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-8249339561486L), err);
                decoded = decodeScaledItem(item, 1);
            }
            return new LoadedImage(decoded, this);
        }
    }

    /**
     * Ends the viewer: cancels page loading, restores the theme, releases BitmapViews and sets
     * finished. The result carries the current row id under a decoded key, and sharedBitmap gets
     * the current picture or the video frame at the saved position. Temporary files are deleted,
     * recorded plain copies are zeroed on a background thread, and finish runs.
     */
    @Override
    public void close() {
        if (pageTask != null) {
            pageTask.cancelled = true;
        }
        AppSettings.setThemeMode(config);
        AppSettings.setThemeColor(null);

        for (int i = 0; i < pageViews.length; i++) {
            View pageView = pageViews[i];
            if (pageView != null && pageView instanceof BitmapView) {
                ((BitmapView) pageView).release();
            }
        }

        finished = true;
        Intent resultIntent = new Intent();
        if (items != null && !items.isEmpty()) {
            resultIntent.putExtra(StringDecoder.decode(-8060361000462L), ((DownloadTask) items.get(currentIndex)).rowId);

            if (isImageItem()) {
                if (pageViews[currentIndex] instanceof PhotoView && ((PhotoView) pageViews[currentIndex]).getDrawable() != null) {
                    sharedBitmap = ((LoadedImage) ((PhotoView) pageViews[currentIndex]).getDrawable()).getBitmap();
                }
            } else if (isVideoItem()) {
                DownloadTask videoItem = (DownloadTask) items.get(currentIndex);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // A locked video yields a frame only when its plain copy exists; otherwise
                // sharedBitmap keeps its previous value.
                if (videoItem.retryable && videoItem.targetFile != null) {
                    retriever.setDataSource(videoItem.targetFile.getAbsolutePath());
                    sharedBitmap = retriever.getFrameAtTime(resumePositionSec * 1000L);
                } else if (!videoItem.retryable) {
                    retriever.setDataSource(resolveFile(videoItem).getAbsolutePath());
                    sharedBitmap = retriever.getFrameAtTime(resumePositionSec * 1000L);
                }
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
            }
        }

        // -1 is RESULT_OK; 9 is returned otherwise.
        if (changed) {
            setResult(-1, resultIntent);
        } else {
            setResult(9, resultIntent);
        }

        for (File file : (Collection<File>) tempFiles) {
            file.delete();
        }

        if (!tempFileSizes.isEmpty()) {
            // overwrite the temporary copies with zeros before deleting them
            ScheduledExecutorService wipeExecutor = Executors.newScheduledThreadPool(1);
            // The overwrite starts 1600 ms after close.
            wipeExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    byte[] zeroBuffer = new byte[16384];
                    for (int j = 0; j < 16384; j++) {
                        zeroBuffer[j] = 0;
                    }

                    for (File tmp : (Set<File>) tempFileSizes.keySet()) {
                        BufferedOutputStream out = null;
                        try {
                            out = new BufferedOutputStream(Channels.newOutputStream(new RandomAccessFile(tmp, "rw").getChannel()), 16384);
                            long fileSize = (Long) tempFileSizes.get(tmp);
                            // Writes whole blocks from the start of the file: a 100000-byte copy
                            // needs ceil(100000/16384) = 7 blocks, or 114688 bytes, so the file
                            // may grow past its old length.
                            long blocks = (long) Math.ceil((double) fileSize / 16384.0);
                            for (long l = 0L; l < blocks; l++) {
                                out.write(zeroBuffer, 0, 16384);
                            }
                            out.flush();
                        } catch (Exception ex) {
                            BaseActivity.ErrorLog.error(StringDecoder.decode(-6973734274574L), ex);
                        } finally {
                            AppUtils.closeStreamQuietly(out);
                            // While AppSettings.isDebug is true, the zeroed files are kept on
                            // disk.
                            if (!AppSettings.isDebug()) {
                                tmp.delete();
                            }
                        }
                    }
                }
            }, 1600, TimeUnit.MILLISECONDS);
            // The scheduled overwrite still runs after shutdown; the thread then ends.
            wipeExecutor.shutdown();
        }

        finish();
    }

    /**
     * Shows page index. A URI-opened item is loaded here directly: a BitmapView gets a stream of
     * sourceFile, other pages a LoadedImage decoded from it with its EXIF rotation. In list mode
     * the previous BitmapView is released, the counter updated, the image queued for background
     * decoding if not yet loaded, the download button shown for a locked image without content,
     * and a PhotoViewerActivity$DelayedPageLoad made the new pageTask. Neighbouring pages are
     * preloaded last.
     */
    void showPage(final int index) {
        if (pageTask != null) {
            pageTask.cancelled = true;
        }
        updateControlsVisibility();

        if (items == null) {
            if (mimeType != null && mimeType.contains(StringDecoder.decode(-8154850280974L))) {
                try {
                    FileInputStream in = new FileInputStream(sourceFile);
                    ((BitmapView) pageViews[index]).setSource(in);
                } catch (Exception ex) {
                    BaseActivity.ErrorLog.error(StringDecoder.decode(-8172030150158L), ex);
                }
                return;
            }
            try {
                int exif = AppUtils.getExifRotation(sourceFile);
                if (exif != 0 && pageViews[index] instanceof PhotoView && ((PhotoView) pageViews[index]).getExifOrientation() == 0) {
                    ((PhotoView) pageViews[index]).setExifOrientation(exif);
                }
                ((ImageView) pageViews[index]).setImageDrawable(new LoadedImage(decodeFileFallback(sourceFile), this));
            } catch (FileNotFoundException fnf) {
                // ignore
            } catch (Exception ex) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-8176325117454L), ex);
            }
            return;
        }

        // previousIndex records the page the user came from, which decides the preload direction.
        int previousIndex = currentIndex;
        currentIndex = index;
        if (pageViews[previousIndex] instanceof BitmapView) {
            ((BitmapView) pageViews[previousIndex]).release();
        }

        counterText.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-8107605640718L), index + 1, items.size()));
        DownloadTask item = (DownloadTask) items.get(index);
        File displayFile = resolveFile(item);
        String mime = item.mimeType;

        if (pageViews[index] != null && mime.contains(StringDecoder.decode(-8133375444494L))) {
            try {
                FileInputStream in = new FileInputStream(displayFile);
                ((BitmapView) pageViews[index]).setSource(in);
            } catch (FileNotFoundException fnf) {
                // ignore
            } catch (Exception ex) {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-8150555313678L), ex);
            }
        } else if (pageViews[index] != null) {
            if (item.progressPercent != 0 && pageViews[index] instanceof PhotoView &&
                ((PhotoView) pageViews[index]).getExifOrientation() == 0) {
                ((PhotoView) pageViews[index]).setExifOrientation(item.progressPercent);
            }

            if (((ImageView) pageViews[index]).getDrawable() == null ||
                !((LoadedImage) ((ImageView) pageViews[index]).getDrawable()).isLoaded()) {
                MediaHelper.getIoExecutor().execute(new PhotoViewerActivity$LoadPageTask(this, item, index));
            }

            if (item.retryable && item.previewBytes == null && !autoPlaying) {
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
            }

            pageTask = new PhotoViewerActivity$DelayedPageLoad(this, item, index);
            // run() is called directly on this thread, not posted.
            pageTask.run();
        }

        // preload the next two pages in the direction of travel
        int nextIdx;
        int nextNextIdx;
        if (currentIndex >= previousIndex) {
            nextIdx = currentIndex + 1;
            nextNextIdx = currentIndex + 2;
        } else {
            nextIdx = currentIndex - 1;
            nextNextIdx = currentIndex - 2;
        }
        // Moving from 5 to 6 preloads 7, 8 and 5; moving from 6 to 5 preloads 4, 3 and 6; near the
        // ends, preloadPage drops indices that fall out of range.
        preloadPage(nextIdx);
        preloadPage(nextNextIdx);
        if (previousIndex != currentIndex) {
            preloadPage(previousIndex);
        }
    }

    /**
     * Binds the video page at position into a new VideoPageHolder unless one is already bound. The
     * control overlay is shown only when the item can play and the toolbar is visible. A locked
     * video without its plain copy shows the download button and returns before a source is set;
     * otherwise the source is targetFile, the row's file or videoUri. onPrepared fills the labels
     * and the seek bar range, keeps the screen on, and stores the MediaPlayer for speed changes.
     */
    void setupVideoPage(int position) {
        if (videoHolder != null) return;
        View page = pageViews[position];
        VideoView videoView = page.findViewById(R.id.videoView);
        SeekBar seekBar = page.findViewById(R.id.seekBar);
        TextView currentTime = page.findViewById(R.id.currentTime);
        TextView totalTime = page.findViewById(R.id.totalTime);
        RelativeLayoutEdgeToEdgeForMedia layout = page.findViewById(R.id.mediaControls);
        RelativeLayout speedButton = page.findViewById(R.id.speedButton);
        TextView speedText = page.findViewById(R.id.speedText);
        RelativeLayout playPauseButton = page.findViewById(R.id.playPauseButton);
        ImageView playPauseBtn = page.findViewById(R.id.playPauseIcon);
        RelativeLayout volumeContainer = page.findViewById(R.id.volumeButton);
        ImageView volumeBtn = page.findViewById(R.id.volumeIcon);

        VideoPageHolder holder = new VideoPageHolder();
        videoHolder = holder;
        holder.videoView = videoView;
        holder.seekBar = seekBar;
        holder.currentTime = currentTime;
        holder.durationText = totalTime;
        holder.root = layout;
        holder.speedButton = speedButton;
        holder.speedText = speedText;
        holder.playPauseButton = playPauseButton;
        holder.playPauseView = playPauseBtn;
        holder.volumeLayout = volumeContainer;
        holder.volumeIcon = volumeBtn;
        updateMediaControlsVisibility();

        if ((items == null || !((DownloadTask) items.get(position)).retryable || ((DownloadTask) items.get(position)).targetFile != null) &&
            controlsLayout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        // The speed label starts at a decoded default for each bound page; onResume parses it back
        // into a number.
        speedText.setText(StringDecoder.decode(-8180620084750L));
        if (muted) {
            volumeBtn.setImageDrawable(volumeOffIcon);
        } else {
            volumeBtn.setImageDrawable(volumeOnIcon);
        }

        downloadButton.setVisibility(View.GONE);

        if (items != null) {
            DownloadTask item = (DownloadTask) items.get(position);
            currentIndex = position;
            counterText.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-8193504986638L), position + 1, items.size()));

            if (item.retryable) {
                if (item.targetFile == null) {
                    downloadButton.setVisibility(View.VISIBLE);
                    return;
                }
                videoView.setVideoPath(item.targetFile.getAbsolutePath());
            } else {
                videoView.setVideoPath(resolveFile(item).getAbsolutePath());
            }
        } else {
            videoView.setVideoURI(videoUri);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updateDurationLabel();
                totalTime.setText(formatTime(videoView.getDuration()));
                currentTime.setText(formatTime(videoView.getCurrentPosition()));
                seekingProgrammatically = true;
                // The seek bar counts milliseconds, so its max is the duration and
                // updateVideoProgress can set positions directly.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(0);
                seekingProgrammatically = false;
                videoView.setKeepScreenOn(true);
                videoHolder.mediaPlayer = mp;
            }
        });

        startVideoProgressUpdates();
    }

    /**
     * Handles child results after switching back to the standard theme. The album chooser's id, -1
     * when missing, goes to moveToAlbum or copyToAlbum; after a rename the row is read again with
     * five columns and a video page is bound again; the lock screen's returned string goes to
     * encryptCurrent. For these codes, results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSettings.setThemeMode(ThemeMode.STANDARD);
        AppSettings.setThemeColor(ThemeColor.DEFAULT);

        if (requestCode == 403177985 || requestCode == 134480899) {
            if (resultCode != Activity.RESULT_OK) return;
            long albumId = data.getLongExtra(StringDecoder.decode(-8073245902350L), -1);
            if (requestCode == 403177985) {
                moveToAlbum(albumId);
            } else if (requestCode == 134480899) {
                copyToAlbum(albumId);
            }
        }

        if (requestCode == 40201000 && resultCode == Activity.RESULT_OK) {
            PhotoQuery query = new PhotoQuery();
            query.id = ((DownloadTask) items.get(currentIndex)).rowId;
            query.columns = new ArrayList();
            query.columns.add(DownloadTaskProperties.idProperty.name);
            query.columns.add(DownloadTaskProperties.sourceUrlProperty.name);
            query.columns.add(DownloadTaskProperties.fileNameProperty.name);
            query.columns.add(DownloadTaskProperties.retryableProperty.name);
            query.columns.add(DownloadTaskProperties.mimeTypeProperty.name);
            DownloadTask renamed = (DownloadTask) EntryDao.getInstance().query(query).iterator().next();
            items.set(currentIndex, renamed);
            if (isVideoItem()) {
                videoHolder = null;
                setupVideoPage(currentIndex);
            }
            changed = true;
        }

        if (requestCode == 211111 && resultCode == Activity.RESULT_OK) {
            String password = data.getStringExtra(StringDecoder.decode(-8090425771534L));
            encryptCurrent(password);
        }
    }

    /**
     * An open menu is closed instead of leaving. For a video, the position is saved in
     * resumePositionSec so close can take its frame, and the system volume is restored
     * if muted.
     */
    @Override
    public void onBackPressed() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return;
        }
        if (isVideoItem()) {
            VideoView videoView = videoHolder.videoView;
            videoView.setKeepScreenOn(false);
            resumePositionSec = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
        if (muted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        finishOrShowInterstitial();
    }

    /**
     * After a rotation or similar change, an image page checks again whether the counter fits, and
     * its PhotoView refreshes for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isImageItem()) {
            updateTitleVisibility();
            if (pageViews[currentIndex] instanceof PhotoView) {
                ((PhotoView) pageViews[currentIndex]).refresh();
            }
        }
    }

    /**
     * Sets the window up edge to edge, reads memory and insets, builds items or the URI item,
     * creates the pager and wires the buttons. The theme in force is saved in config and replaced
     * by the standard one before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MediaHelper.initialize(this);
        config = AppSettings.getThemeMode();
        AppSettings.setThemeMode(ThemeMode.STANDARD);
        AppSettings.setThemeColor(ThemeColor.DEFAULT);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 30) {
            WindowFlags.applyCutoutMode(getWindow().getAttributes(), 3);
        } else if (Build.VERSION.SDK_INT >= 28) {
            WindowFlags.applyCutoutMode(getWindow().getAttributes(), 1);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusBar));
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        setContentView(R.layout.photoViewer);
        initViews();

        ActivityManager am = (ActivityManager) getSystemService(StringDecoder.decode(-7922922046990L));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Memory figures are read once here, and loadItemBitmap uses them for every decode.
        am.getMemoryInfo(mi);

        totalMemory = mi.totalMem;
        availMemory = mi.availMem;
        lowMemory = mi.lowMemory;
        audioManager = (AudioManager) getSystemService(StringDecoder.decode(-7961576752654L));
        playIcon = getResources().getDrawable(R.drawable.play);
        pauseIcon = getResources().getDrawable(R.drawable.pause);
        volumeOffIcon = getResources().getDrawable(R.drawable.volumeOff);
        volumeOnIcon = getResources().getDrawable(R.drawable.volumeOn);

        int color = getResources().getColor(R.color.iconTint);
        playIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        pauseIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        volumeOffIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        volumeOnIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        toolbarIcon.getDrawable().setColorFilter(getResources().getColor(R.color.iconTint), PorterDuff.Mode.SRC_ATOP);
        ((GradientDrawable) MediaHelper.getChildDrawable((StateListDrawable) downloadButton.getBackground(), 1)).setColor(ThemeColor.ACCENT.getColor());

        // The insets are only stored here; video pages built later pass them to their control
        // layouts.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                insetTop = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                insetBottom = insets.getInsets(WindowInsetsCompat.Type.ime());
                insetSides = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                return insets;
            }
        });

        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getFullscreenFlags());
        }

        prefs = AppSettings.getThemeMode();
        long rowId = getIntent().getLongExtra(StringDecoder.decode(-7987346556430L), -1);
        long fromTime = getIntent().getLongExtra(StringDecoder.decode(-8000231458318L), -1);
        long toTime = getIntent().getLongExtra(StringDecoder.decode(-8013116360206L), -1);

        // A row id means list mode: the starting row is read with four columns to learn its folder
        // and its failed flag, which selects the trash view.
        if (rowId != -1) {
            PhotoQuery query = new PhotoQuery();
            query.id = rowId;
            query.columns = new ArrayList();
            query.columns.add(DownloadTaskProperties.idProperty.name);
            query.columns.add(DownloadTaskProperties.sourceUrlProperty.name);
            query.columns.add(DownloadTaskProperties.fileNameProperty.name);
            query.columns.add(DownloadTaskProperties.failedProperty.name);
            DownloadTask item = (DownloadTask) EntryDao.getInstance().query(query).iterator().next();
            isPrivate = item.failed;

            PhotoQuery listQuery = new PhotoQuery();
            // With both times set, the list is the date range; otherwise it is the starting row's
            // folder.
            if (fromTime != -1 && toTime != -1) {
                listQuery.dateFrom = new Date(fromTime);
                listQuery.dateTo = new Date(toTime);
            } else {
                listQuery.folderPath = item.fileName;
            }

            listQuery.columns = new ArrayList();
            listQuery.columns.add(DownloadTaskProperties.idProperty.name);
            listQuery.columns.add(DownloadTaskProperties.sourceUrlProperty.name);
            listQuery.columns.add(DownloadTaskProperties.fileNameProperty.name);
            listQuery.columns.add(DownloadTaskProperties.mimeTypeProperty.name);
            listQuery.columns.add(DownloadTaskProperties.progressPercentProperty.name);
            listQuery.columns.add(DownloadTaskProperties.retryableProperty.name);

            if (isPrivate) {
                listQuery.columns.add(DownloadTaskProperties.hiddenProperty.name);
                listQuery.columns.add(DownloadTaskProperties.completedProperty.name);
                listQuery.columns.add(DownloadTaskProperties.finishedAtProperty.name);
            }

            listQuery.trashed = isPrivate;
            // The grid's order; with a time range (a timeline day, month or year) the timeline's
            // order by date.
            if (MediaFilter.NAME_ASC.value().equals(AppSettings.getProfile().photoSortOrder)) {
                if (fromTime != -1 && toTime != -1) {
                    listQuery.sortByDateDesc = true;
                } else {
                    listQuery.sortByNameAsc = true;
                }
            }
            if (MediaFilter.DATE_DESC.value().equals(AppSettings.getProfile().photoSortOrder)) {
                listQuery.sortByDateDesc = true;
            }
            if (MediaFilter.DATE_ASC.value().equals(AppSettings.getProfile().photoSortOrder)) {
                listQuery.sortByDateAsc = true;
            }
            if (MediaFilter.NAME_DESC.value().equals(AppSettings.getProfile().photoSortOrder)) {
                if (fromTime != -1 && toTime != -1) {
                    listQuery.sortByDateDesc = true;
                } else {
                    listQuery.sortByNameDesc = true;
                }
            }
            // With a time range, the size order maps to sortByDateAsc, and both name orders map to
            // sortByDateDesc.
            if (MediaFilter.SIZE.value().equals(AppSettings.getProfile().photoSortOrder)) {
                if (fromTime != -1 && toTime != -1) {
                    listQuery.sortByDateAsc = true;
                } else {
                    listQuery.sortBySize = true;
                }
            }

            Collection results = EntryDao.getInstance().query(listQuery);
            items = new ArrayList(results);
            // indexOf relies on DownloadTask.equals; the starting row and the list's rows were
            // read with different columns, and a miss gives -1.
            currentIndex = items.indexOf(item);
        } else {
            Uri uri = getIntent().getData();
            // The URI scheme is compared with a decoded string; on a match the type comes from the
            // content resolver, falling back to the intent's type, and otherwise it comes from the
            // path's extension.
            if (uri.getScheme().equals(StringDecoder.decode(-8026001262094L))) {
                mimeType = getContentResolver().getType(uri);
                if (mimeType == null) {
                    mimeType = getIntent().getType();
                }
            } else {
                String path = AppUtils.getPathFromUri(uri);
                String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }

            if (isImageItem()) {
                fileName = baseName(AppUtils.getDisplayName(uri));
                sourceFile = new File(getCacheDir().getAbsoluteFile() + File.separator + fileName);
                // The image is copied into the cache under its display name, so the pages, share
                // and print all work on a plain file.
                AppUtils.copyUriToFile(uri, sourceFile);
                counterText.setText(fileName);
            } else if (isVideoItem()) {
                videoUri = getIntent().getData();
                // The whole video is read into memory for sharing, while playback streams from
                // videoUri.
                videoBytes = AppUtils.readUriBytes(videoUri);
                fileName = baseName(AppUtils.getDisplayName(videoUri));
                counterText.setText(fileName);
            }
        }

        if (isImageItem()) {
            updateControlsVisibility();
        } else if (isVideoItem()) {
            updateMediaControlsVisibility();
        }

        // Up to seven pages on each side of the current one stay attached, so preloadPage can
        // reach their views in pageViews.
        pager.setOffscreenPageLimit(7);
        if (AppUtils.isRtlLayout()) {
            pager.setRotationY(180f);
        }
        setupPager();

        // Tints the first ImageView of each direct child group of the toolbar.
        for (int i = 0; i < controlsLayout.getChildCount(); i++) {
            View child = controlsLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                if (group.getChildCount() > 0 && group.getChildAt(0) instanceof ImageView) {
                    ((ImageView) group.getChildAt(0)).setColorFilter(ContextCompat.getColor(this, R.color.toolbarForeground), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        counterText.setTextColor(ContextCompat.getColor(this, R.color.toolbarForeground));
        contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else if (speedPopup != null && speedPopup.isShowing()) {
                    speedPopup.dismiss();
                } else {
                    // A tap during a slideshow only requests a stop, which the next scheduled step
                    // carries out.
                    if (autoPlaying) {
                        slideshowStopRequested = true;
                    }
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        hideSystemUi();
                    } else {
                        showSystemUi();
                    }
                }
            }
        };

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMediaFile();
            }
        });

        // The move button asks whether to move the item to the trash.
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmMoveToTrash();
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoViewerActivity.this.rotateRight();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on each open, so its entries match the current item.
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    showOverflowMenu();
                    popupMenu.show();
                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromAlbum();
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFromDevice();
            }
        });

        // The password flow that runs follows the current item's type.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoItem()) {
                    downloadVideo();
                } else if (isImageItem()) {
                    downloadPendingItem();
                }
            }
        });
    }

    /**
     * For a video, saves the position and notes that the activity paused; a playing video is
     * marked for restart and toggled through startVideoProgressUpdates before the activity pauses.
     */
    @Override
    protected void onPause() {
        if (isVideoItem()) {
            resumedFromPause = true;
            resumePositionSec = videoHolder.videoView.getCurrentPosition();
            if (isVideoActive && !videoPaused) {
                restartAfterPause = true;
                startVideoProgressUpdates();
            }
        }
        super.onPause();
    }

    /**
     * 180 ms after resuming, seeks the bound video back to the saved position with the seek bar
     * guarded. A video that was playing at pause time is toggled again if it is now paused;
     * otherwise, a resumed video that is not paused is toggled and sought again 360 ms later. A
     * speed other than 1.0, parsed back from the label, is applied again, and a paused video is
     * then toggled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isVideoItem() || videoHolder == null) return;

        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                final VideoView videoView = videoHolder.videoView;
                final SeekBar seekBar = videoHolder.seekBar;
                final TextView currentTime = videoHolder.currentTime;
                TextView speedText = videoHolder.speedText;

                seekingProgrammatically = true;
                videoView.seekTo(resumePositionSec);
                currentTime.setText(formatTime(resumePositionSec));
                seekBar.setProgress(resumePositionSec);
                seekingProgrammatically = false;

                if (restartAfterPause) {
                    restartAfterPause = false;
                    if (videoPaused) {
                        startVideoProgressUpdates();
                    }
                } else if (resumedFromPause && !videoPaused) {
                    startVideoProgressUpdates();
                    backButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seekingProgrammatically = true;
                            videoView.seekTo(resumePositionSec);
                            currentTime.setText(formatTime(resumePositionSec));
                            seekBar.setProgress(resumePositionSec);
                            seekingProgrammatically = false;
                        }
                    }, 360);
                }

                float speed = Float.parseFloat(speedText.getText().toString().replace(StringDecoder.decode(-13575099008526L), StringDecoder.decode(-13583688943118L)));
                if (speed != 1.0f) {
                    setPlaybackSpeed(speed, videoHolder.mediaPlayer);
                    if (videoPaused) {
                        videoPaused = false;
                        startVideoProgressUpdates();
                    }
                }
                resumedFromPause = false;
            }
        }, 180);
    }

    /**
     * Runs when the window gains or loses focus: it jumps to currentIndex without animation and
     * shows that page again, unless close ran or an image password dialog is pending;
     * setupVideoPage does nothing while a page is bound.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!finished && !updating) {
            pager.setCurrentItem(currentIndex, false);
            if (isImageItem()) {
                showPage(currentIndex);
            } else if (isVideoItem()) {
                setupVideoPage(currentIndex);
            }
        }
    }

    /**
     * Views of one inflated video page plus the MediaPlayer that onPrepared stores, which stays
     * null until preparation. durationText holds the total-time view, and playPauseView is the
     * icon that the progress loop posts on.
     */
    static class VideoPageHolder {
        public VideoView videoView;
        public ViewGroup root;
        public SeekBar seekBar;
        public TextView currentTime;
        public TextView durationText;
        public RelativeLayout speedButton;
        public TextView speedText;
        public RelativeLayout playPauseButton;
        public ImageView playPauseView;
        public RelativeLayout volumeLayout;
        public ImageView volumeIcon;
        public MediaPlayer mediaPlayer;
    }

    /**
     * Setting cancelled stops nothing by itself; it is a flag for the running task to read.
     * showPage and close set it before the next task replaces this one.
     */
    abstract class CancellableTask implements Runnable {
        boolean cancelled;
    }
}
