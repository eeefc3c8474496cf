/*
 * Keeps the app's album and media-entry records in step with device folders, MediaStore and the
 * file system, makes thumbnails, backs up and restores the database file, finds storage documents
 * through DocumentFile trees, tints theme drawables, and manages queues of native ads and the list
 * slots they fill. Folder sync runs from syncFolders or scanPaths through buildFolderRecord or
 * refreshFolder. saveFolderAsync then hands each folder to scanFolderContents on the three-thread
 * I/O executor, which indexes new files and queues their thumbnails onto a one-thread executor.
 * Shared static state includes both executors, the per-placement loading flags, the lazily built
 * secure preferences and the cached transparent PNG. Ads move from refillAdQueue through loadAds
 * into per-placement queues held in AppSettings, and bindAdView drains them into view holders.
 * insertAds and insertAdSlots put null markers in lists where ads go, and mapAdPositions numbers
 * those markers.
 */
package app.backup.crypto;

import co.caldeto.photogallery.R;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import co.caldeto.photogallery.activity.BaseActivity;
import co.caldeto.photogallery.activity.MainActivity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

import queries.AlbumQuery;
import queries.PatternQuery;
import queries.PhotoQuery;
import app.dialogs.ShareFileDialog;
import app.database.EntryDao;
import app.database.FileDao;
import app.database.PatternDao;
import app.database.RecordStore;
import app.files.ops.GalleryViewHolder;
import app.storage.records.Album;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao;
import app.storage.records.MediaEntry;
import app.storage.records.MediaKinds;
import app.storage.records.ProfileRecord;
import app.storage.records.StoreDatabase;
import strings.StringDecoder;
import reporting.ReportHandler;
import model.AdRecord;
import settings.AppSettings;
import model.BannerAd;
import model.CachedAd;
import callbacks.StringCallback;
import model.AdConfig;
import model.AdPlacement;
import model.AdType;
import model.AdCategory;
import theme.ThemeColor;
import theme.ThemeMode;
import errors.AppException;
import app.storage.errors.FileAccessException;
import androidx.documentfile.provider.DocumentFile;
import androidx.security.crypto.MasterKeys;
import androidx.security.crypto.EncryptedSharedPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static members, so all state below is shared by every caller in the process.
 */
public abstract class MediaHelper {

    /**
     * Cached result of the launch-count test in shouldShowAdsInGrid. It is null until that method
     * first runs and then stays fixed for the rest of the process, so later launch counts do not
     * change it.
     */
    static Boolean largeLibrary;

    static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-90648287135246L));
    /**
     * One flag per ad placement. refillAdQueue sets it before loading, and loadNativeAds clears it
     * when the last requested load succeeds or fails. The static block creates an entry for every
     * AdPlacement value, so get never returns null, and the map itself is only read after that.
     */
    static Map<AdPlacement, AtomicBoolean> loadingFlags = new HashMap();

    /**
     * Three worker threads shared by folder sync, folder scans, server requests, background
     * uploads and retried ad loads. At most three of these run at once; the rest wait in the
     * executor's queue.
     */
    private static ExecutorService ioExecutor = Executors.newFixedThreadPool(3);
    /**
     * A single thread, so thumbnail drains submitted by enqueueThumbnail never run in parallel.
     */
    private static ExecutorService scanExecutor = Executors.newFixedThreadPool(1);

    /**
     * Thumbnail jobs waiting for the scan thread. Folder scans on the I/O threads add to it while
     * the scan thread removes from it, which is why a concurrent queue is used.
     */
    private static Queue pendingTasks = new ConcurrentLinkedQueue();

    /**
     * Built on the first getSecurePreferences call and reused afterwards.
     */
    private static SharedPreferences securePrefs;

    /**
     * PNG bytes of a fully transparent bitmap, built once by getTransparentPng. The same array is
     * handed to every caller.
     */
    private static byte[] blankPng;

    static {
        // Runs once at class load, before any method can look up a flag.
        for (AdPlacement placement : AdPlacement.values()) {
            loadingFlags.put(placement, new AtomicBoolean(false));
        }

    }

    /**
     * Tops up the ad queue for a placement to five ads, after dropping expired ones. A full queue
     * just runs the callback. A partly filled queue runs the callback at once, because there are
     * ads to show, and loads the rest with no callback. An empty queue hands the callback to the
     * loader, which runs it when the first ad arrives. Example: two fresh ads give missing 3, so
     * the callback runs now and loadAds(3, ...) follows. The placeholder's context must be an
     * Activity, or the cast throws.
     */
    public static void refillAdQueue(final AdPlacement placement, Runnable callback, final View placeholder) {
        Queue queue = AppSettings.getAdQueues().get(placement);

        removeExpiredAds(queue, (Activity) placeholder.getContext());

        int max = 5;
        int missing = max - queue.size();
        // Zero or less means the queue already holds five or more ads, so nothing is requested.
        if (missing <= 0) {
          if (callback != null) {
            callback.run();
          }
        } else {
          if (!queue.isEmpty()) {
            if (callback != null) {
              callback.run();
            }
              // Cleared so the loader does not run the callback a second time when its first ad
              // arrives.
              callback = null;
          }
          // Marks the placement as loading; loadNativeAds clears the flag once the last requested
          // ad has loaded or failed.
          loadingFlags.get(placement).set(true);
          loadAds(missing, placement, callback, placeholder);
        }
    }

    /**
     * Adds a database entry for one media file if none exists yet, and returns true only in that
     * case. Files whose name ends with a given suffix take their mime type from the name with that
     * suffix cut off, with a default when none is found. Only two mime prefixes are accepted. The
     * new entry gets a transparent placeholder thumbnail and a queued job that replaces it on the
     * scan thread. A missing file returns false silently; any other failure is logged and returns
     * false.
     */
    private static boolean indexFile(File file, StringCallback callback) {
      try {
        String mimeType;

        if (file.getName().endsWith(StringDecoder.decode(-89381271782926L))) {
            // The type is looked up on a sibling path: the same folder, with the name cut at the
            // last occurrence of the separator string, so the inner name decides the type.
            mimeType = AppUtils.getFileMimeType(new File(file.getParentFile().getAbsoluteFile() + File.separator + file.getName().substring(0, file.getName().lastIndexOf(StringDecoder.decode(-89411336553998L)))));
            if (mimeType == null || mimeType.trim().isEmpty()) {
              mimeType = StringDecoder.decode(-89441401325070L);
            }
        } else {
          mimeType = AppUtils.getFileMimeType(file);
        }

        // A type that starts with neither prefix, or no type at all, means the file gets no entry.
        if (mimeType == null || !mimeType.startsWith(StringDecoder.decode(-89488645965326L)) &&
                !mimeType.startsWith(StringDecoder.decode(-89518710736398L))) {
          return false;
        }

        // Looks for an untrashed entry with this folder and name. Only the id column is read,
        // because only existence matters here.
        PhotoQuery photoQuery = new PhotoQuery();
        photoQuery.folderPath = file.getParentFile().getAbsolutePath();
        photoQuery.name = file.getName();
        photoQuery.trashed = false;
        photoQuery.columns = new ArrayList<>();
        photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
        Collection existing = EntryDao.getInstance().query(photoQuery);

        if (existing.isEmpty()) {
          DownloadTask fileRecord = new DownloadTask();
          // Entries keep the file name in sourceUrl and the folder path in fileName. getCacheFile,
          // generateThumbnail and restoreFromTrash all join the two in that order, so the fields
          // must stay this way round.
          fileRecord.sourceUrl = file.getName();
          fileRecord.fileName = file.getParentFile().getAbsolutePath();
          fileRecord.mimeType = mimeType;
          // Lets the entry be shown before its real thumbnail exists; the queued job below
          // overwrites it.
          fileRecord.thumbnail = getTransparentPng();
          if (mimeType.startsWith(StringDecoder.decode(-89578840278542L))) {
            // For the first prefix, progressPercent holds the EXIF rotation, which
            // generateThumbnail later passes to decodeScaledJpeg when it scales the file.
            fileRecord.progressPercent = AppUtils.getExifRotation(file);
          }
          fileRecord.hidden = file.isHidden();
          fileRecord.completed = false;
          fileRecord.failed = false;
          // Entries with this suffix are marked retryable, and generateThumbnail gives them the
          // default thumbnail instead of decoding the file.
          fileRecord.retryable = file.getName().endsWith(StringDecoder.decode(-89548775507470L));
          fileRecord.createdAt = AppUtils.getCreationDate(file);
          fileRecord.updatedAt = new Date(file.lastModified());

          // Stored before the thumbnail job is queued, because that job runs later on another
          // thread and writes the thumbnail of this same record.
          EntryDao.getInstance().updateRecord(fileRecord);

          // The callback hears about this entry only after its thumbnail job has run, and only if
          // the entry is not hidden.
          enqueueThumbnail(fileRecord, callback);

          return true;
        }

      } catch (FileNotFoundException ignored) {
      } catch (Exception e) {
        logger.error(StringDecoder.decode(-89608905049614L), e);
      }
      return false;
    }

    /**
     * Tints the cursor of an edit text. In dark mode PRIMARY is shown as SECONDARY, and in light
     * mode SECONDARY is shown as PRIMARY. Only one mode can match, so at most one swap happens.
     */
    public static void applyTextColor(EditText view, ThemeColor themeColor) {
        if (ThemeMode.DARK.equals(AppSettings.getThemeMode()) &&
                ThemeColor.PRIMARY.equals(themeColor)) {
            themeColor = ThemeColor.SECONDARY;
        }

        if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode()) &&
                ThemeColor.SECONDARY.equals(themeColor)) {
            themeColor = ThemeColor.PRIMARY;
        }

        AppUtils.tintEditTextCursor(view, themeColor.getColor());
    }

    /**
     * Maps each folder that holds media to the id of one image or video in it. All image ids are
     * read first, then one query per id fetches that item's path, and the folder is the path's
     * parent. Videos are handled after images and replace earlier ids for the same folder, so a
     * folder with both kinds usually ends up with a video id. Video ids already in the image set
     * are skipped. On any exception, the map built so far is returned. The number of queries grows
     * with the library, at one per item.
     */
    private static Map findFolderMediaIds() {
        Map folderIds = new HashMap();

        try {
          ContentResolver resolver = AppSettings.getContext().getContentResolver();
          Cursor cursor = resolver.query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[]{StringDecoder.decode(-87070579377678L)},
              null, null, null
          );
          Set<Long> imageIds = new HashSet<>();
          if (cursor != null) {
            while (cursor.moveToNext()) {
              imageIds.add(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-87113529050638L))));
            }
            cursor.close();
          }
          // get first image of folder
          for (Long imageId : imageIds) {
            String selection = StringDecoder.decode(-87156478723598L);
            String[] selectionArgs = {imageId.toString()};
            String sortOrder = StringDecoder.decode(-87658989897230L);
            // From API 26 the selection and a limit of one row travel in a Bundle; the sortOrder
            // string is passed only on the older overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              Bundle queryArgs = new Bundle();
              queryArgs.putInt(StringDecoder.decode(-87208018331150L), 1);
              queryArgs.putString(StringDecoder.decode(-87311097546254L), selection);
              queryArgs.putStringArray(StringDecoder.decode(-87448536499726L), selectionArgs);
              cursor = resolver.query(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[]{StringDecoder.decode(-87607450289678L)},  queryArgs, null
              );
            } else {
              cursor = resolver.query(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[]{StringDecoder.decode(-87633220093454L)}, selection, selectionArgs, sortOrder
              );
            }
            if (cursor != null) {
              while (cursor.moveToNext()) {
                String media = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-87710529504782L)));
                File file = new File(media);
                folderIds.put(file.getParentFile(), imageId);
                // Only the first row is used; the loop exits after it.
                break;
              }
              cursor.close();
            }
          }
          Set<Long> videoIds = new HashSet<>();
          cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
              new String[]{StringDecoder.decode(-87736299308558L)}, null, null, null
          );
          if (cursor != null) {
            while (cursor.moveToNext()) {
              long videoId = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-87779248981518L)));
              if (!imageIds.contains(videoId)) {
                videoIds.add(videoId);
              }
            }
            cursor.close();
          }
          // get first video of folder
          for (Long videoId : videoIds) {
            String selection = StringDecoder.decode(-87822198654478L);
            String[] selectionArgs = {videoId.toString()};
            String sortOrder = StringDecoder.decode(-88324709828110L);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              Bundle queryArgs = new Bundle();
              queryArgs.putInt(StringDecoder.decode(-87873738262030L), 1);
              queryArgs.putString(StringDecoder.decode(-87976817477134L), selection);
              queryArgs.putStringArray(StringDecoder.decode(-88114256430606L), selectionArgs);
              cursor = resolver.query(
                  MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                  new String[]{StringDecoder.decode(-88273170220558L)}, queryArgs, null
              );
            } else {
              cursor = resolver.query(
                  MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                  new String[]{StringDecoder.decode(-88298940024334L)}, selection, selectionArgs, sortOrder
              );
            }
            if (cursor != null) {
              while (cursor.moveToNext()) {
                String media = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-88376249435662L)));
                File file = new File(media);
                folderIds.put(file.getParentFile(), videoId);
                break;
              }
              cursor.close();
            }
          }
        } catch (Exception e) {
          logger.error(StringDecoder.decode(-88402019239438L), e);
        }
        return folderIds;
    }

    /**
     * Gives a gradient drawable three colour stops: edge, centre, edge. Dark mode keeps the colour
     * as the centre and builds the edges with saturation 0.18 and value times 3.6. Light mode
     * first raises the value by 1.2 and uses that as the centre, then builds the edges from it
     * with saturation 0.36 and value times 0.18. Example in light mode: value 0.5 gives a centre
     * of 0.6 and edges of 0.108. Any other mode makes the edges equal to the centre, a flat fill.
     */
    private static void tintDrawable(final GradientDrawable drawable, int color, ThemeMode themeMode) {
        float[] hsv = AppUtils.colorToHsvArray(color);
        if (ThemeMode.DARK.equals(themeMode)) {
            hsv[1] = 0.18f;
            hsv[2] *= 3.6f;
        } else if (ThemeMode.LIGHT.equals(themeMode)) {
            hsv[2] *= 1.2f;
            // The brighter colour replaces the centre, so the edges below are derived from it
            // rather than from the original.
            color = Color.HSVToColor(hsv);

            hsv = AppUtils.colorToHsvArray(color);
            hsv[1] = 0.36f;
            hsv[2] *= 0.18f;
        }

        int edgeColor = Color.HSVToColor(hsv);

        drawable.setColors(new int[]{edgeColor, color, edgeColor});
    }

    /**
     * Sync folders of device with folders of app data
     */
    public static void syncFolders(Runnable updateUi, Context context) {
      // Each folder found by findFolderMediaIds is matched with its album record that is not
      // removed, by name and parent path. A new folder gets a record built and stored; the UI is
      // told unless the folder is hidden, and a scan is queued. A known folder is rescanned only
      // when refreshFolder reports a change. updateUi can therefore run several times: once per
      // new visible or changed folder, plus once at the end. Everything before the queued scans
      // runs on the caller's thread.
      Map folderIds = MediaHelper.findFolderMediaIds();
      boolean needsUpdate = false;
      for (File file : (Set<File>) folderIds.keySet()) {
        String filePath = file.getAbsolutePath();
        AlbumQuery query = new AlbumQuery();
        query.name = file.getName();
        query.folder = file.getParentFile().getAbsolutePath();
        query.removed = false;

        Collection existing = FileDao.getInstance().query(query);
        if (existing.isEmpty()) {
          Album fileRecord = MediaHelper.buildFolderRecord(file, (Long) folderIds.get(file));
          // Null when findCoverFile finds no cover, and such folders get no record.
          if (fileRecord == null) {
            continue;
          }
          // A folder that scanFolderContents is working on right now is not stored here and is
          // left for a later sync.
          if (AppSettings.getScanningFolders().contains(filePath)) {
            continue;
          }
          FileDao.getInstance().updateRecord(fileRecord);
          if (!fileRecord.hidden) {
            if (updateUi != null) {
              updateUi.run();
            }
          }
          // Queued without the full-contents pass, so only files listed by MediaStore are indexed.
          MediaHelper.saveFolderAsync(fileRecord, false, context);
        } else {
          Album fileRecord = (Album) existing.iterator().next();
          boolean update = MediaHelper.refreshFolder(fileRecord);
          if (update) {
            needsUpdate = true;
            if (updateUi != null) {
              updateUi.run();
            }
            MediaHelper.saveFolderAsync(fileRecord, false, context);
          }
        }
      }
      // One more UI update after the loop when any known folder changed.
      if (needsUpdate) {
        if (updateUi != null) {
          updateUi.run();
        }
      }
    }

    /**
     * Uses the mode from AppSettings; applyThemeColor takes the mode as an argument instead.
     */
    public static void applyColorTheme(final GradientDrawable drawable, ThemeColor color) {
      applyThemeColor(drawable, color, AppSettings.getThemeMode());
    }

    /**
     * Runs syncFolders on the I/O executor with no UI callback. An exception is logged and ends
     * only this run.
     */
    public static void syncAllInBackground(final Context context) {
        MediaHelper.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                  MediaHelper.syncFolders(null, context);
                } catch (Exception e) {
                  logger.error(StringDecoder.decode(-78721162954254L), e);
                }
            }
        });
    }

    /**
     * The colour swaps differ from applyTextColor: in dark mode PRIMARY becomes TERTIARY here,
     * while light mode maps SECONDARY to PRIMARY in both. The chosen colour then goes through
     * tintDrawable with the same mode.
     */
    public static void applyThemeColor(final GradientDrawable drawable, ThemeColor color, ThemeMode themeMode) {
        if (ThemeMode.DARK.equals(themeMode) &&
                ThemeColor.PRIMARY.equals(color)) {
            color = ThemeColor.TERTIARY;
        } else if (ThemeMode.LIGHT.equals(themeMode) &&
                ThemeColor.SECONDARY.equals(color)) {
            color = ThemeColor.PRIMARY;
        }
        tintDrawable(drawable, color.getColor(), themeMode);
    }

    /**
     * Scans one album. syncNow selects the extra file-system pass in scanFolderContents. No
     * completion runnable is passed, so only the per-thumbnail callback reports progress.
     */
    public static void scanFolder(Album record, boolean syncNow, StringCallback callback) {
        scanFolderContents(record, syncNow, callback, null);
    }

    /**
     * Drops ads older than 3600000 ms, one hour, from the head of the queue and destroys their
     * native ads. Ads are appended with their load time, so the head is the oldest. The loop stops
     * at the first fresh ad and leaves the rest untouched.
     */
    public static void removeExpiredAds(Queue queue, Activity activity) {
        while (!queue.isEmpty() && System.currentTimeMillis() - ((CachedAd) queue.peek()).createdAt > 3600000L) {
            NativeAd nativeAd = ((CachedAd) queue.poll()).nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }

    /**
     * Brings the media entries of one album in line with its folder. The scanning set in
     * AppSettings guards each folder: if the folder is already in it, the call does nothing. The
     * first pass takes the folder's images and videos from MediaStore, indexes new ones and
     * deletes unencrypted entries whose files are gone. With fullContents, a second pass lists
     * files ending in a given suffix straight from the file system and does the same for encrypted
     * entries. runnable runs after a pass that added or deleted anything.
     */
    public static void scanFolderContents(Album record, boolean fullContents, final StringCallback callback, Runnable runnable) {
            ContentResolver resolver = AppSettings.getContext().getContentResolver();
            String folderPath = record.parentPath + File.separator + record.name;
            if (!AppSettings.getScanningFolders().contains(folderPath)) {
              AppSettings.getScanningFolders().add(folderPath);
              List<File> allFiles = new ArrayList<>();
              boolean updatedUI = false;
              String[] imageProjection = new String[]{StringDecoder.decode(-88913120347662L)};
              String imageSelection = StringDecoder.decode(-88938890151438L);
              // The selection gets the folder name and the folder path plus a suffix; the rows are
              // filtered again below by exact parent path.
              String[] imageSelectionArgs = new String[]{record.name, folderPath + StringDecoder.decode(-89106393875982L)};
              Cursor imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, imageSelection, imageSelectionArgs, null);
              if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                  String filePath = imageCursor.getString(imageCursor.getColumnIndex(StringDecoder.decode(-89114983810574L)));
                  File galleryFile = new File(filePath);
                  // Keeps only files whose parent is exactly this folder, so rows from any other
                  // folder the selection matched are dropped.
                  if (galleryFile.getParentFile().getAbsolutePath().equals(folderPath)) {
                    allFiles.add(galleryFile);
                  }
                }
                imageCursor.close();
              }
              String[] videoProjection = new String[]{StringDecoder.decode(-89140753614350L)};
              String videoSelection = StringDecoder.decode(-89166523418126L);
              String[] videoSelectionArgs = new String[]{record.name, folderPath + StringDecoder.decode(-89334027142670L)};
              Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, videoSelection, videoSelectionArgs, null);
              if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                  String filePath = videoCursor.getString(videoCursor.getColumnIndex(StringDecoder.decode(-89342617077262L)));
                  File galleryFile = new File(filePath);
                  if (galleryFile.getParentFile().getAbsolutePath().equals(folderPath)) {
                    allFiles.add(galleryFile);
                  }
                }
                videoCursor.close();
              }
              // Despite its name, this map holds the name of every file seen in this pass. Its
              // keys become the names to exclude when looking for stale entries.
              Map hiddenFiles = new HashMap();
              for (File f : allFiles) {
                hiddenFiles.put(f.getName(), true);
                if (indexFile(f, callback)) {
                  updatedUI = true;
                }
              }
              // Finds entries in this folder that are neither encrypted nor trashed and whose name
              // was not seen above. These are deleted, since their files no longer appear in
              // MediaStore.
              PhotoQuery query = new PhotoQuery();
              query.columns = new ArrayList<>();
              query.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
              // The name column is loaded only in debug builds; the delete needs just the id.
              if (AppSettings.isDebug()) {
                query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
              }
              query.folderPath = folderPath;
              query.excludedNames = hiddenFiles.keySet();
              query.encrypted = query.trashed = false;
              Collection<DownloadTask> missingDir = new ArrayList<>();
              try {
                missingDir = EntryDao.getInstance().query(query);
              } catch (SQLiteException e2) {
                logger.warn(StringDecoder.decode(-89368386881038L), e2);
                PhotoQuery legacyQuery = new PhotoQuery();
                legacyQuery.columns = new ArrayList<>();
                legacyQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
                legacyQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
                legacyQuery.folderPath = folderPath;
                legacyQuery.encrypted = legacyQuery.trashed = false;
                Collection<DownloadTask> allRefs = EntryDao.getInstance().query(legacyQuery);
                for (DownloadTask entry : allRefs) {
                  if (!hiddenFiles.containsKey(entry.sourceUrl)) {
                    missingDir.add(entry);
                  }
                }
              }
              // Deleting anything counts as a change for the runnable.
              if (!missingDir.isEmpty()) {
                updatedUI = true;
              }
              for (DownloadTask entry : missingDir) {
                EntryDao.getInstance().delete(entry);
              }
              if (updatedUI) {
                if (runnable != null) {
                  runnable.run();
                }
              }
              // The second pass starts from empty lists, so names from the MediaStore pass do not
              // protect encrypted entries.
              if (fullContents) {
                allFiles.clear();
                hiddenFiles.clear();
                // retrieve all files from this folder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  try {
                    Path folder = Paths.get(record.parentPath + File.separator + record.name);
                    // Depth 1 keeps the search to the folder's direct children and follows
                    // symbolic links. Any failure is logged and leaves the list empty.
                    Stream<Path> fileList = Files.find(folder, 1, new BiPredicate() {
                      @Override
                      public boolean test(Object path, Object attributes) {
                        if (((Path) path).getFileName().toString().endsWith(StringDecoder.decode(-72330251617806L))) {
                          return true;
                        }
                        return false;
                      }
                    }, FileVisitOption.FOLLOW_LINKS);
                    List<Path> fileListArray = fileList.collect(Collectors.toList());
                    // The stream from Files.find holds an open directory handle, so it is closed
                    // once its paths are collected.
                    fileList.close();
                    for (Path f : fileListArray) {
                      allFiles.add(f.toFile());
                    }
                  } catch (Exception e) {
                    logger.error(StringDecoder.decode(-89372681848334L), e);
                  }
                } else {
                  // Before API 26 the folder is listed with a name-suffix filter. A folder that
                  // cannot be listed leaves the cleared list empty.
                  File[] listed = new File(record.parentPath + File.separator + record.name).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                      if (name.endsWith(StringDecoder.decode(-93027699017230L))) {
                        return true;
                      }
                      return false;
                    }
                  });
                  // A folder that can't be listed gives no files, as a failed search does above.
                  if (listed != null) {
                    // Arrays.asList gives a fixed-size list, which is only iterated afterwards.
                    allFiles = Arrays.asList(listed);
                  }
                }
                for (File f : allFiles) {
                  hiddenFiles.put(f.getName(), true);
                  if (indexFile(f, callback)) {
                    updatedUI = true;
                  }
                }
                // The same stale-entry search as the first pass, but only for encrypted entries
                // and checked against the names found on disk.
                query = new PhotoQuery();
                query.columns = new ArrayList<>();
                query.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
                if (AppSettings.isDebug()) {
                  query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
                }
                query.folderPath = folderPath;
                query.excludedNames = hiddenFiles.keySet();
                query.trashed = false;
                query.encrypted = true;
                missingDir = new ArrayList<>();
                try {
                  missingDir = EntryDao.getInstance().query(query);
                } catch (SQLiteException e2) {
                  logger.warn(StringDecoder.decode(-89376976815630L), e2);
                  PhotoQuery legacyQuery = new PhotoQuery();
                  legacyQuery.columns = new ArrayList<>();
                  legacyQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
                  legacyQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
                  legacyQuery.folderPath = folderPath;
                  legacyQuery.trashed = false;
                  legacyQuery.encrypted = true;
                  Collection<DownloadTask> allRefs = EntryDao.getInstance().query(legacyQuery);
                  for (DownloadTask entry : allRefs) {
                    if (!hiddenFiles.containsKey(entry.sourceUrl)) {
                      missingDir.add(entry);
                    }
                  }
                }
                if (!missingDir.isEmpty()) {
                  updatedUI = true;
                }
                for (DownloadTask entry : missingDir) {
                  EntryDao.getInstance().delete(entry);
                }
                // updatedUI is never reset, so a change in the first pass makes runnable run again
                // here even if this pass changed nothing.
                if (updatedUI) {
                  if (runnable != null) {
                    runnable.run();
                  }
                }
              }

              // Releases the folder so later scans of it can run.
              AppSettings.getScanningFolders().remove(folderPath);
            }
    }

    /**
     * Builds an album record for a folder without storing it. Returns null when findCoverFile
     * finds no cover, and callers skip such folders. The thumbnail comes from the cover file, or
     * from the placeholder image when that gives nothing, and both dates come from the cover file.
     * The count adds MediaStore images and videos to the entries the app stores for the folder.
     */
    public static Album buildFolderRecord(File file, long mediaId) {
        Album record = new Album();
        record.name = file.getName();
        record.parentPath = file.getParentFile().getAbsolutePath();
        File mostRecent = findCoverFile(record);
        if (mostRecent == null) {
          return null;
        } else {
          record.thumbnail = getThumbnailBytes(mostRecent);
          if (record.thumbnail == null) {
            record.thumbnail = AppUtils.getPlaceholderImageBytes();
          }
          record.coverName = mostRecent.getName();
          record.customCover = false;
          record.itemCount = countItems(record);
          record.visible = true;
          // True when the folder lies under a storage path that getStorageVolumePaths flags as
          // true.
          record.external = getFolderFlag(file);
          record.hidden = file.isHidden();
          record.pinned = false;
          record.hasHiddenMedia = hasHiddenMedia(file);
          record.dateTaken = AppUtils.getCreationDate(mostRecent);
          record.lastModified = new Date(mostRecent.lastModified());
          return record;
        }
    }

    /**
     * Scans one album on the I/O executor. When the context is MainActivity, its album listener
     * receives each finished thumbnail; any other context scans without a listener. Exceptions are
     * logged so a failing folder stops only its own task.
     */
    public static void saveFolderAsync(final Album fileRecord, final boolean scanAll, final Context context) {
        MediaHelper.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                  if (context instanceof MainActivity) {
                    MainActivity folderActivity = (MainActivity) context;
                    MediaHelper.scanFolder(fileRecord, scanAll, folderActivity.createAlbumListener());
                  } else {
                    MediaHelper.scanFolder(fileRecord, scanAll, null);
                  }
                } catch (Exception e) {
                  logger.error(StringDecoder.decode(-81117754705422L), e);
                }
            }
        });
    }

    /**
     * Removes each entry's cached copy and its database row, then shows one toast for the whole
     * batch. Every entry must be a DownloadTask, or the cast throws partway through and the
     * earlier deletions stay done.
     */
    public static void deleteItems(Collection entries) {
        for (MediaEntry entry :  (Collection<MediaEntry>) entries) {
          DownloadTask download = (DownloadTask) entry;
          // getCacheFile creates missing parent folders as a side effect, even though the file is
          // about to be deleted.
          File downloadFile = getCacheFile(download);
          downloadFile.delete();
          EntryDao.getInstance().delete(download);
        }
        AppUtils.showInfoToast(R.string.MSG_DELETED);
    }

    /**
     * Returns one shared SharedPreferences. From API 23 it is an EncryptedSharedPreferences keyed
     * by an AES-256-GCM master key from the Android keystore, with preference keys encrypted by
     * AES-256-SIV and values by AES-256-GCM. Below API 23 a LegacyPreferences instance is used. A
     * setup failure becomes a RuntimeException and leaves the field null, so the next call tries
     * again.
     */
    public static SharedPreferences getSecurePreferences() {
        if (securePrefs == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    securePrefs = EncryptedSharedPreferences.create(StringDecoder.decode(-89922437662222L),
                        masterKeyAlias,
                        AppSettings.getContext(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (IOException | GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
            } else {
                securePrefs = new LegacyPreferences(AppSettings.getContext());
            }
        }

        return securePrefs;
    }

    /**
     * Deletes cached downloads and runs a statement over selected album records, with all database
     * work inside one transaction. Step one selects task ids by the failed and finishedAt columns
     * and the given time, deletes their cache files, then deletes the rows. Step two selects album
     * ids by their FINISHED and MODIFIED columns, keeps those that FileDao.isNew accepts, and runs
     * one more statement over that id list. Without a database it returns at once.
     */
    public static void purgeBefore(final Date afterDate) {
        StoreDatabase database = EntryDao.getInstance().getDatabase();
        if (database == null) {
          return;
        }
        database.runInTransaction(new Runnable() {
          @Override
          public void run() {
            long afterTime = afterDate.getTime();
            de.greenrobot.dao.Property idColumn = DownloadTaskDao.DownloadTaskProperties.idProperty;
            String idsQuery = String.format(
                Locale.ENGLISH,
                StringDecoder.decode(-71247919859214L), idColumn.columnName,
                StringDecoder.decode(-71436898420238L),
                DownloadTaskDao.DownloadTaskProperties.failedProperty.columnName,
                DownloadTaskDao.DownloadTaskProperties.finishedAtProperty.columnName,
                afterTime
            );
            List<Long> cachedIds = new ArrayList();
            Cursor idsCursor = database.getDatabase().rawQuery(idsQuery, null);
            while (idsCursor.moveToNext()) {
              long value = idsCursor.getLong(idsCursor.getColumnIndex(idColumn.columnName));
              cachedIds.add(Long.valueOf(value));
            }
            idsCursor.close();
            if (!cachedIds.isEmpty()) {
                int counter = 0;
                for (Long value : cachedIds) {
                    if (counter > 0) {
                        StringDecoder.decode(-71462668224014L);
                    }
                    counter += 1;
                }
            }
            if (!cachedIds.isEmpty()) {
                PhotoQuery downloadQuery = new PhotoQuery();
                downloadQuery.ids = cachedIds;
                downloadQuery.columns = new ArrayList<>();
                downloadQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
                downloadQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
                downloadQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);

                // Only id, folder path and name are read, since getCacheFile needs just the last
                // two.
                Collection<DownloadTask> oldRecords = EntryDao.getInstance().query(downloadQuery);
                // Cache files are removed before the rows, because the file path comes from the
                // row's fields.
                for (DownloadTask record : oldRecords) {
                  File cacheFile = getCacheFile(record);
                  cacheFile.delete();
                }

                // Built from the same columns and time as the id query above.
                String deleteSql = String.format(
                    Locale.ENGLISH,
                    StringDecoder.decode(-71475553125902L), StringDecoder.decode(-71651646785038L),
                    DownloadTaskDao.DownloadTaskProperties.failedProperty.columnName,
                    DownloadTaskDao.DownloadTaskProperties.finishedAtProperty.columnName,
                    afterTime
                );
                database.getDatabase().execSQL(deleteSql);
            }
            String recordIdsQuery = String.format(
                Locale.ENGLISH,
                StringDecoder.decode(-71677416588814L), MediaKinds.ImageKinds.ID.columnName,
                StringDecoder.decode(-71866395149838L),
                MediaKinds.ImageKinds.FINISHED.columnName,
                MediaKinds.ImageKinds.MODIFIED.columnName,
                afterTime
            );
            Cursor folderCursor = database.getDatabase().rawQuery(recordIdsQuery, null);
            List<Long> folderIds = new ArrayList<>();
            while (folderCursor.moveToNext()) {
              // Column 0 is the only column read. FileDao.isNew decides for each id whether the
              // album takes part in the final statement.
              long id = folderCursor.getLong(0);
              boolean isDirty = FileDao.getInstance().isNew(id);
              if (isDirty) {
                folderIds.add(id);
              }
            }
            folderCursor.close();
            // Joins the ids with a separator string; with no ids the list text is empty.
            StringBuilder folderIdBuilder = new StringBuilder();
            int counter = 0;
            for (Long id : folderIds) {
                if (counter > 0) {
                    folderIdBuilder.append(StringDecoder.decode(-71892164953614L));
                }
                folderIdBuilder.append(id);
                counter += 1;
            }
            String syncIdsQuery = String.format(
                Locale.ENGLISH,
                StringDecoder.decode(-71900754888206L), StringDecoder.decode(-72033898874382L),
                MediaKinds.ImageKinds.ID.columnName, folderIdBuilder.toString()
            );
            database.getDatabase().execSQL(syncIdsQuery);
          }
        });
    }

    /**
     * Hands the collection and callback to a StatsUploadTask on the I/O executor and returns at
     * once.
     */
    public static void processInBackground(Collection managedFiles, Runnable callback) {
        MediaHelper.getIoExecutor().execute(new StatsUploadTask(managedFiles, callback));
    }

    /**
     * Gets DocumentFile utility for chosen path
     */
    public static DocumentFile getDocumentFile(File file, String rootPath, boolean accessMode) {
        // The path lookup yields a folder document, in which the file is then found by name. A
        // missing file throws FileAccessException carrying the file and access mode, which
        // moveItems turns into an access request.
        DocumentFile documentFile = getDocumentFileForPath(file, rootPath, accessMode).findFile(file.getName());
        if (documentFile == null) {
          throw new FileAccessException(file, accessMode);
        }
        return documentFile;
    }

    /**
     * Sets the title and summary of a gallery row to fixed strings.
     */
    public static void showPlaceholder(GalleryViewHolder holder) {
        holder.titleView.setText(StringDecoder.decode(-83883713644046L));
        holder.summaryView.setText(StringDecoder.decode(-83888008611342L));
    }

    /**
     * Uses a plain file-backed DocumentFile when the file can be reached directly: API 19 or
     * lower, API 30 and up with all-files access, or below API 30 when accessMode is false.
     * Otherwise it goes through the tree lookup from the file's storage root, which throws
     * FileAccessException when the document cannot be found.
     */
    public static DocumentFile getDocumentFileCompat(File file, boolean accessMode) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) ||
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !accessMode)) {
            return DocumentFile.fromFile(file);
        }

        return getDocumentFile(file, AppUtils.getStorageRoot(file.getParentFile()), accessMode);
    }

    /**
     * Asks the user for access to a path. From API 30, a file on a single-level mount is handled
     * by a MediaStore write request for its media URI, or by an error toast when the file does not
     * exist. Every other case there launches an intent with two extras, one carrying the tree URI
     * for the path as the starting location. Below API 30 a ShareFileDialog is shown for the
     * parent folder. Both launches use the same request code, 31_111_000.
     */
    public static void requestFileAccess(File destFile, boolean accessMode, Activity context) {
        File destDir = destFile.getParentFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          DocumentFile dirDocument;
          if (destFile.isDirectory()) {
            // For a directory, the URI is built from a child path added under it.
            dirDocument = getDocumentFileFromPath(new File(destFile.getAbsolutePath() + File.separator + StringDecoder.decode(-90128596092430L)), accessMode);
          } else {
            dirDocument = getDocumentFileFromPath(destFile, accessMode);
          }
          android.net.Uri dirUri = dirDocument.getUri();
          if (isSingleLevel(destFile) && !destFile.isDirectory()) {
            DocumentFile mediaDocument = DocumentFile.fromFile(destFile);
            if (mediaDocument.exists()) {
              Collection<Uri> uris = new ArrayList<>();
              // getMediaUri may insert a new MediaStore row when the path has none yet.
              uris.add(getMediaUri(destFile));

              PendingIntent intent = MediaStore.createWriteRequest(context.getContentResolver(), uris);

              try {
                // The result comes back to the activity's onActivityResult under this request
                // code.
                context.startIntentSenderForResult(intent.getIntentSender(), 31_111_000, null, 0, 0, 0);
              } catch (IntentSender.SendIntentException e) {
                AppUtils.showErrorToast(R.string.MSG_ERROR);
                logger.error(StringDecoder.decode(-90643992167950L), e);
              }
            } else {
              AppUtils.showErrorToast(R.string.MSG_NEED_PERMISSION);
            }
            return;
          }

          Intent i = new Intent(StringDecoder.decode(-90162955830798L));
          i.putExtra(StringDecoder.decode(-90339049489934L), true);
          i.putExtra(StringDecoder.decode(-90493668312590L), dirUri);
          context.startActivityForResult(i, 31_111_000);
        } else {
            new ShareFileDialog(destDir, accessMode, context);
        }
    }

    public static ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    /**
     * Returns the child drawable at index from a StateListDrawable's constant state. Any failure,
     * such as an index out of range or a state of another type, returns null and is logged only in
     * debug builds.
     */
    public static Drawable getChildDrawable(StateListDrawable d, int index) {
        try {
            DrawableContainer.DrawableContainerState drawableCompat = (DrawableContainer.DrawableContainerState) d.getConstantState();
            Drawable[] children = drawableCompat.getChildren();
            return children[index];
        } catch (Exception e) {
          if (AppSettings.isDebug()) {
            logger.error(StringDecoder.decode(-81173589280270L), e);
          }
          return null;
        }
    }

    /**
     * buildDocumentUriPath turns the chain entries after the first into path segments, so a chain
     * of one entry adds no segment below the storage root.
     */
    public static boolean isSingleLevel(File destFile) {
        List mountList = AppUtils.getMountChain(destFile);
        return mountList.size() == 1;
    }

    /**
     * Returns profile.rank in dark mode, profile.ageYears in light mode, and null for any other
     * mode.
     */
    public static Integer getThemeColorId() {
        if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
          return AppSettings.getProfile().rank;
        } else if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
          return AppSettings.getProfile().ageYears;
        }
        return null;
    }

    /**
     * Encodes a bitmap as JPEG bytes, shrinking it first when its shorter side exceeds
     * getLargeThumbnailSize. The shrink encodes to PNG and decodes again with inSampleSize.
     * Example: a 1080 by 1920 bitmap with a target of 270 gives a sample size of 4 before
     * roundSampleSize; with 4 the decode is 270 by 480, then saved as JPEG at quality 50. Null
     * input and a failed decode return null, and any exception gives the placeholder image. A
     * non-null input bitmap is recycled on every path, so callers must not use it afterwards.
     */
    public static byte[] compressThumbnail(Bitmap bitmap) {
      ByteArrayOutputStream outputStream = null;
      byte[] data;
      if (bitmap == null) {
        return null;
      }
      Bitmap scaled = null;
      try {
        int smallestSide = Math.min(bitmap.getWidth(),  bitmap.getHeight());
        int targetSize = getLargeThumbnailSize();
        // Already small enough, so the whole bitmap is encoded without scaling.
        if (smallestSide <= targetSize) {
          data = AppUtils.bitmapToJpegBytes(bitmap);
        } else {
          // Integer division, so a shorter side of 1079 with a target of 270 gives 3.
          int sampleSize = smallestSide / targetSize;
          byte[] encodedBytes = AppUtils.bitmapToPngBytes(bitmap);
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inSampleSize = AppUtils.roundSampleSize(sampleSize);
          scaled = BitmapFactory.decodeByteArray(encodedBytes, 0, encodedBytes.length, options);
          if (scaled == null) {
            return null;
          }
          outputStream = new ByteArrayOutputStream();
          int q = 50;
          scaled.compress(Bitmap.CompressFormat.JPEG, q, outputStream);
          data = outputStream.toByteArray();
        }
      } catch (Exception e) {
        logger.error(StringDecoder.decode(-89673329559054L), e);
        data = AppUtils.getPlaceholderImageBytes();
      } finally {
        AppUtils.closeStreamQuietly(outputStream);
        if (scaled != null && !scaled.isRecycled()) {
          scaled.recycle();
        }
        // Runs on every exit from the try, including the early null return, so the caller's bitmap
        // is recycled here.
        if (!bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }

      return data;
    }

    /**
     * Each of the seven fields is read with getString, so a missing key throws JSONException and
     * no partial ad is returned.
     */
    public static BannerAd parseBannerAd(String data) throws JSONException {
      JSONObject json = new JSONObject(data);
      BannerAd folderAd = new BannerAd();
      folderAd.title = json.getString(StringDecoder.decode(-83995382793742L));
      folderAd.description = json.getString(StringDecoder.decode(-84021152597518L));
      folderAd.actionText = json.getString(StringDecoder.decode(-84072692205070L));
      folderAd.link = json.getString(StringDecoder.decode(-84128526779918L));
      folderAd.imageUrl = json.getString(StringDecoder.decode(-84145706649102L));
      folderAd.iconUrl = json.getString(StringDecoder.decode(-84180066387470L));
      folderAd.packageName = json.getString(StringDecoder.decode(-84218721093134L));
      return folderAd;
    }

    /**
     * Queues a thumbnail job and submits a drain to the single-thread scan executor, so jobs run
     * one at a time in queue order. Each drain empties the whole queue, so later drains may find
     * nothing to do. A job is removed only after it has run, even when it throws, so it stays at
     * the head while running.
     */
    private static void enqueueThumbnail(final DownloadTask fileRecord, final StringCallback callback) {
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                MediaHelper.generateThumbnail(fileRecord, callback);
            }
        });
        scanExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The drain keeps going while jobs are queued, so jobs added while it runs are
                // handled by this same drain.
                while (!pendingTasks.isEmpty()) {
                  Runnable next = (Runnable) pendingTasks.peek();
                  try {
                    if (next != null) {
                      next.run();
                    }
                  } finally {
                    pendingTasks.poll();
                  }
                }
            }
        });
    }

    /**
     * Every list counts as eligible, so the eligibility check in insertAds never stops it.
     */
    public static boolean isAdEligible(Collection entries) {
        return true;
    }

    /**
     * Replaces an entry's placeholder thumbnail on the scan thread. Retryable entries get the
     * default thumbnail. The first prefix is decoded from the file at large-thumbnail size using
     * the stored rotation, and the second gets a video frame through compressThumbnail. Any other
     * type keeps the placeholder set by indexFile. A non-null result is written to the database,
     * and the callback fires only for entries that are not hidden.
     */
    private static void generateThumbnail(DownloadTask download, StringCallback callback) {
      if (download.retryable) {
        download.thumbnail = MediaHelper.createDefaultThumbnail();
      } else if (download.mimeType.startsWith(StringDecoder.decode(-89613200016910L))) {
        // The file path joins the folder held in fileName with the name held in sourceUrl.
        File jpegFile = new File(download.fileName + File.separator + download.sourceUrl);
        download.thumbnail = AppUtils.decodeScaledJpeg(jpegFile, getLargeThumbnailSize(), download.progressPercent);
      } else if (download.mimeType.startsWith(StringDecoder.decode(-89643264787982L))) {
        String videoPath = download.fileName + File.separator + download.sourceUrl;
        Bitmap scaled = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // createVideoThumbnail returns null when no frame can be made; compressThumbnail then
        // returns null, and nothing is written.
        download.thumbnail = MediaHelper.compressThumbnail(scaled);
      }
      if (download.thumbnail != null) {
        EntryDao.getInstance().updateThumbnail(download);
      }
      if (!download.hidden && callback != null) {
        callback.onResult(download);
      }
    }

    /**
     * Makes a 9 by 9 transparent bitmap, fills all 81 pixels with the transparent colour and
     * compresses it as PNG, where the quality value is ignored because PNG is lossless. The result
     * is cached, so only the first call does this work. The bitmap is recycled in the finally
     * block even when compression throws.
     */
    public static byte[] getTransparentPng() {
        if (blankPng != null) {
          return blankPng;
        }
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        int transparent = AppSettings.getContext().getResources().getColor(android.R.color.transparent);
        int[] pixels = new int[81];
        for (int i = 0; i < 81; i++) {
            pixels[i] = transparent;
        }
        bitmap.setPixels(pixels, 0, 9, 0, 0, 9, 9);
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            int q = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, q, stream);
            blankPng = stream.toByteArray();
            return blankPng;
        } finally {
          AppUtils.closeStreamQuietly(stream);
          bitmap.recycle();
        }
    }

    /**
     * True when some direct child of the folder has one of two mime prefixes and is hidden; the
     * loop stops at the first such file. A folder that cannot be listed gives false.
     */
    public static boolean hasHiddenMedia(File dir) {
      boolean changed = false;
      File[] files = dir.listFiles();
      if (files == null) {
        changed = false;
      } else {
        for (File file : files) {
          String mimeType = AppUtils.getFileMimeType(file);
          if (mimeType != null && (mimeType.startsWith(StringDecoder.decode(-87010449835534L)) ||
              mimeType.startsWith(StringDecoder.decode(-87040514606606L))) &&
              file.isHidden()) {
            changed = true;
            break;
          }
        }
      }
      return changed;
    }

    /**
     * Returns the app-private copy of an entry's file: the files dir, a fixed subfolder, then the
     * entry's folder path and name. The whole absolute folder path is nested, so entries from
     * different folders never share a cache path. Example: fileName "/a/DCIM" and sourceUrl
     * "x.jpg" give filesDir/<subfolder>/a/DCIM/x.jpg, because File collapses the doubled
     * separator. Missing parent folders are created.
     */
    public static File getCacheFile(DownloadTask record) {
      File cacheDir = new File(AppSettings.getContext().getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decode(-89948207465998L) + File.separator +  record.fileName + File.separator + record.sourceUrl);
        if (!cacheDir.getParentFile().exists()) {
          cacheDir.getParentFile().mkdirs();
        }
        return cacheDir;
    }

    /**
     * Returns a content URI for an image path. An existing MediaStore row with that path is
     * reused, and the URI is the images collection plus the row id. Otherwise a row is inserted.
     * From API 29 it goes into a named volume with four values, one ending in a random UUID so
     * repeated inserts differ, and a second update sets one of them to 0 after the insert. Before
     * API 29 the row carries only the path.
     */
    public static android.net.Uri getMediaUri(File imageFile) {
        ContentResolver contentResolver = AppSettings.getContext().getContentResolver();
        android.net.Uri imageUri = null;
        String path = imageFile.getAbsolutePath();
        String[] projection = new String[]{StringDecoder.decode(-82844331558414L)};
        String selection = StringDecoder.decode(-82861511427598L);
        String[] selectionArgs = new String[]{path};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(-82900166133262L)));
                android.net.Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                imageUri = Uri.withAppendedPath(baseUri, StringDecoder.decode(-82917346002446L) + id);
                cursor.close();
                return imageUri;
            }
            cursor.close();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.net.Uri collection = MediaStore.Images.Media.getContentUri(StringDecoder.decode(-82921640969742L));
            ContentValues newImage = new ContentValues();
            newImage.put(StringDecoder.decode(-82994655413774L), imageFile.getName());
            newImage.put(StringDecoder.decode(-83054784955918L), StringDecoder.decode(-83097734628878L));
            newImage.put(StringDecoder.decode(-83140684301838L), StringDecoder.decode(-83200813843982L) + UUID.randomUUID().toString());
            newImage.put(StringDecoder.decode(-83226583647758L), 1);
            ContentResolver resolver = contentResolver;
            android.net.Uri newImageUri = resolver.insert(collection, newImage);
            newImage.clear();
            newImage.put(StringDecoder.decode(-83273828288014L), 0);
            resolver.update(newImageUri, newImage, null, null);
            imageUri = newImageUri;
        } else {
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(-83321072928270L), path);
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return imageUri;
    }

    /**
     * Returns true only when every check passes: ads are not turned off, the network is up, the
     * app came from an expected source or is a debug build, one stored counter has reached 9 while
     * another is at most 9, and the last stored time is either unset with the install older than
     * reviewPromptDays, or at least 8553600000 ms (99 days) in the past.
     */
    public static boolean isPremiumUser() {
        if (isAdsDisabled()) {
            return false;
        }

        if (!AppUtils.isNetworkConnected()) {
            return false;
        }

        if ((AppUtils.isFileManagerInstalled() || AppUtils.isFromGooglePlay()) || AppSettings.isDebug()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
            long launchCount = prefs.getLong(StringDecoder.decode(-89819358447118L), 0);
            if (launchCount < 9L) {
                return false;
            }
            launchCount = prefs.getLong(StringDecoder.decode(-89845128250894L), 0);
            if (launchCount > 9L) {
                return false;
            }
            long lastNag = prefs.getLong(StringDecoder.decode(-89883782956558L), -1);
            // reviewPromptDays times 24 times 3600 is int arithmetic, widened to long only by the
            // final 1000L; it stays in int range for values up to 24855 days.
            if ((lastNag == -1 && (new Date().getTime() - AppSettings.getInstallTime()) < AdConfig.reviewPromptDays * 24 * 3600 * 1000L)) {
                return false;
            }
            // An unset time that reaches this line means the install is already old enough, so it
            // passes too.
            if (lastNag == -1 || (new Date().getTime() - lastNag) >= 8553600000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Falls back to the default theme colour when none is set.
     */
    public static int getCurrentCheckColor() {
        return MediaHelper.getCheckColor(AppSettings.getThemeColor() != null ? AppSettings.getThemeColor() : AppSettings.getDefaultThemeColor());
    }

    /**
     * A stored colour is used as is. Without one, the current check colour is the default, as for
     * getThemeColorId in the adapters.
     */
    public static int resolveColor(Integer color) {
        return color != null ? color : getCurrentCheckColor();
    }

    /**
     * True once the rate dialog has opened the store page and stored its flag.
     */
    public static boolean isRated() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        return prefs.getBoolean(StringDecoder.decode(-93379886335502L), false);
    }

    /**
     * Dark mode gives the ACCENT resource for colours in the selected set and the theme colour
     * itself for others. Light mode always gives the MUTED resource, and any other mode gives
     * white.
     */
    public static int getCheckColor(ThemeColor themeColor) {
        if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
            if (AppSettings.getSelectedColors().contains(themeColor)) {
                return ContextCompat.getColor(AppSettings.getContext(), R.color.ACCENT);
            }
            float[] hsv = new float[3];
            Color.colorToHSV(themeColor.getColor(), hsv);
            hsv[1] *= 1.4f;
            hsv[2] *= 0.81f;
            return themeColor.getColor();
        } else if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
            return ContextCompat.getColor(AppSettings.getContext(), R.color.MUTED);
        }

        return Color.WHITE;
    }

    /**
     * Marks ad slots by inserting null into the list, starting from the given position. Nothing is
     * inserted when offline, when no ad is due yet, or when grid ads are on and the list is not
     * eligible. The gap between slots is the stored interval plus one. Example: position 0 and a
     * stored interval of 5 give a divisor of 6, so slots are computed at 3, 6, 12 and so on. With
     * no stored interval it is 8, so every ninth item, as insertAdSlots does. An empty list gets
     * no slot.
     */
    public static void insertAds(List result, int position, Context context) {
        if (!AppUtils.isNetworkConnected()) {
            return;
        }
        if (!isNextAdDue()) {
            return;
        }

        if (shouldShowAdsInGrid(context) && !isAdEligible(result)) {
          return;
        }

        // A list with one to three items gets a single slot at its end instead of following the
        // position rules.
        if (!result.isEmpty() && result.size() < 4) {
            result.add(null);
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        List<Integer> positions = new ArrayList<>();

        // Positions refer to the list before any insertion. The first slot is three after
        // position, and the rest fall on multiples of the stored interval plus one, counted from
        // position. The interval is read from preferences on every iteration.
        for (int i = 0; i < result.size(); i++) {
            if (i == (position + 3)) {
                positions.add(Integer.valueOf(i));
            } else if ((i - position) > 0 &&
                ((i - position) % (prefs.getInt(StringDecoder.decode(-83853648872974L), 8) + 1) == 0)) {
                positions.add(Integer.valueOf(i));
            }
        }

        // Each insert shifts later items by one, so offset adds the number of slots already
        // inserted. Example: positions 3 and 6 insert at 3 and then at 7, which keeps the second
        // slot just before the item that was at index 6.
        int offset = 0;

        for (Integer position1 : positions) {
          result.add(position1.intValue() + offset, null);
          offset += 1;
        }
    }

    /**
     * Maps the list index of each null slot to its ordinal among the slots. Example: [a, null, b,
     * null] gives {1=0, 3=1}. A null list gives an empty map.
     */
    public static Map mapAdPositions(List list) {
      Map adPositions = new HashMap();
      if (list != null) {
        int counter = 0;

        for (int i = 0; i < list.size(); i++) {
          if (list.get(i) == null) {
            adPositions.put(i, counter);
            counter += 1;
          }
        }
      }
      return adPositions;
    }

    /**
     * Inserts null ad slots counted from the end of the list, only when online and an ad is due. A
     * slot goes after the fourth item from the end and after each item whose distance from the
     * last item is a positive multiple of 9. Example: 10 items give slots after indices 6 and 0,
     * so nulls land at 7 and then at 1, making 12 items. Indices are collected from high to low,
     * so each insert lies above the ones still to come and does not shift them.
     */
    public static void insertAdSlots(List list) {
      if (AppUtils.isNetworkConnected() && isNextAdDue()) {
        List<Integer> insertPositions = new ArrayList<>();
        for (int i = list.size() - 1; i > -1; i--) {
          int reversePosition = list.size() - 1 - i;
          if (reversePosition == 3) {
            insertPositions.add(Integer.valueOf(i));
          } else if (reversePosition > 0 && (reversePosition % 9) == 0) {
            insertPositions.add(Integer.valueOf(i));
          }
        }
        for (Integer index : insertPositions) {
          list.add(1 + index.intValue(), null);
        }
      }
    }

    /**
     * Sets up process-wide state once: settings, the database, the profile and its theme, then a
     * background task for the rest. The first profile row must exist, or next throws. The
     * initialized flag is set as soon as the task is submitted, before it finishes, so right after
     * this returns the install time, billing and typeface may not be set yet.
     */
    public static void initialize(final Context context) {
      if (AppSettings.isInitialized()) {
        return;
      }
        AppSettings.load(context.getApplicationContext());

        RecordStore.openDatabase(context);

        final ProfileRecord profile = (ProfileRecord) PatternDao.getInstance().query(null).iterator().next();
        AppSettings.setProfile(profile);

        // The theme colour is stored in profile.email and looked up by value; a null result falls
        // back to DEFAULT.
        ThemeColor themeColor = (ThemeColor) AppUtils.findByValue(ThemeColor.values(), profile.email);
        if (themeColor != null) {
          AppSettings.setThemeColor(themeColor);
        } else {
          AppSettings.setThemeColor(ThemeColor.DEFAULT);
        }
        AppSettings.setThemeMode((ThemeMode) AppUtils.findByValue(ThemeMode.values(), profile.themeMode));

        ioExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              K2.a_2.o(context);

              Properties props = new Properties();

              props.put(StringDecoder.decode(-65587152963086L), StringDecoder.decode(-65655872439822L));
              props.put(StringDecoder.decode(-65677347276302L), StringDecoder.decode(-65776131524110L));
              props.put(StringDecoder.decode(-65797606360590L), StringDecoder.decode(-65896390608398L));
              // The report handler class goes into the properties only in non-debug builds.
              if (!AppSettings.isDebug()) props.put(StringDecoder.decode(-65917865444878L), ReportHandler.class.getName());
              props.put(StringDecoder.decode(-66029534594574L), String.format(Locale.ENGLISH, StringDecoder.decode(-66145498711566L), StringDecoder.decode(-66214218188302L)));
              props.put(StringDecoder.decode(-66317297403406L), StringDecoder.decode(-66446146422286L));
              props.put(StringDecoder.decode(-66467621258766L), StringDecoder.decode(-66596470277646L));

              // An ArrayIndexOutOfBoundsException from this call is logged and the task continues;
              // any other exception ends the task through the outer catch.
              try {
                K2.a_2.e(props);
              } catch (ArrayIndexOutOfBoundsException e) {
                logger.error(StringDecoder.decode(-66622240081422L), e);
              }
              SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
              // The first run of this task stores the current time, and every later run reuses it,
              // so the install time stays fixed after that.
              long installTime = prefs.getLong(StringDecoder.decode(-66626535048718L), -1);
              if (installTime == -1) {
                installTime = new Date().getTime();
                prefs.edit().putLong(StringDecoder.decode(-66652304852494L), installTime).apply();
              }
              AppSettings.setInstallTime(installTime);
              BillingUtils.init(context);

              // The typeface is set only when the profile's font name equals one of the font map's
              // values; otherwise the current typeface stays.
              if (profile.fontName != null) {
                Map fonts = FontRegistry.getFontMap();
                for (String font : (Collection<String>) fonts.values()) {
                  if (font != null && profile.fontName.equals(font)) {
                    AppSettings.setTypeface(Typeface.create(font, Typeface.NORMAL));
                    break;
                  }
                }
              }
            } catch (Exception e) {
              logger.error(StringDecoder.decode(-66678074656270L), e);
            }
          }
        });

        AppSettings.setInitialized(true);
    }

    /**
     * Decides whether the donation prompt is due, with checks in this order. An ad must be due.
     * The stored flag must be true, or a deny time must be recorded after install. The install
     * must be older than donationIntervalMs. A stored time in the future, as after a clock change,
     * counts as due. Then the stored retry delay in seconds, defaulting to donationRetrySeconds,
     * must have passed since the last time. With no stored time, -1 makes the elapsed time huge,
     * so the prompt is due. Debug builds skip only the stored delay, not the default one.
     */
    public static boolean shouldShowDonation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());

        long denyTime = prefs.getLong(StringDecoder.decode(-83364022601230L), 0);
        if (!isNextAdDue()) {
            return false;
        }
        if (!prefs.getBoolean(StringDecoder.decode(-83411267241486L), false) &&
          (denyTime == 0 || (AppSettings.getInstallTime() >= denyTime))) {
            return false;
        }

        if ((new Date().getTime() - AppSettings.getInstallTime()) < AdConfig.donationIntervalMs) {
            return false;
        }

        long prevDonation = prefs.getLong(StringDecoder.decode(-83432742077966L), -1);
        if (new Date().getTime() < prevDonation) {
            return true;
        }

        long retryDelay = AdConfig.donationRetrySeconds;

        if (((new Date().getTime() - prevDonation) < retryDelay * 1000L) && AppSettings.isDebug()) {
            return false;
        }
        retryDelay = prefs.getLong(StringDecoder.decode(-83462806849038L), retryDelay);
        if (((new Date().getTime() - prevDonation) >= retryDelay * 1000L) || AppSettings.isDebug()) {
            return true;
        }
        return false;
    }

    /**
     * Tints the background shape with the current theme colour; the resource must be a
     * GradientDrawable or the cast throws.
     */
    public static Drawable getThemeDrawable(Context context) {
        ThemeColor themeColor =  AppSettings.getThemeColor() != null ?
            AppSettings.getThemeColor() : AppSettings.getDefaultThemeColor();
        Drawable d = ContextCompat.getDrawable(AppSettings.getContext(), R.drawable.SHAPE_BACKGROUND);
        applyColorTheme((GradientDrawable) d, themeColor);
        return d;
    }

    /**
     * Fills an ad row from the head of its placement's queue after dropping expired ads. When the
     * holder last showed another ad type, its root is emptied and its layout inflated again before
     * binding; a holder with no type yet keeps its current views. The holder then remembers the
     * bound type. With four or fewer ads left, a refill toward five starts. An empty queue leaves
     * the holder unchanged.
     */
    public static void bindAdView(final GalleryViewHolder holder, AdPlacement placement, int position) {
        Queue queue = (Queue) AppSettings.getAdQueues().get(placement);

        removeExpiredAds(queue, (Activity) holder.rootView.getContext());
        if (!queue.isEmpty()) {
          CachedAd adRecord = (CachedAd) queue.poll();
          AdType adType = null;
          if (adRecord.nativeAd != null) {
            adType = getNativeAdType(adRecord.nativeAd);
            // holder.item holds the ad type last bound, so rows that already show this type are
            // not rebuilt.
            if (holder.item != null && !adType.equals(holder.item)) {
              ((ViewGroup) holder.rootView).removeAllViews();
              LayoutInflater inflater = (LayoutInflater) holder.rootView.getContext().getSystemService(StringDecoder.decode(-83548706194958L));
              View layout = inflater.inflate(holder.viewType, null);
              ((ViewGroup) holder.rootView).addView(layout);
              holder.findViews();
            }
            AppUtils.bindNativeAd(adRecord.nativeAd, holder);
          } else if (adRecord.bannerAd != null) {
            adType = AdType.HOUSE;
            if (holder.item != null && !adType.equals(holder.item)) {
              ((ViewGroup) holder.rootView).removeAllViews();
              LayoutInflater inflater = (LayoutInflater) holder.rootView.getContext().getSystemService(StringDecoder.decode(-83617425671694L));
              View layout = inflater.inflate(holder.viewType, null);
              ((ViewGroup) holder.rootView).addView(layout);
              holder.findViews();
            }
            AppUtils.bindAppCard(adRecord.bannerAd, holder);
          }
          if (adType != null) {
            holder.item = adType;
          }
        }

        if (queue.size() <= 4) {
          MediaHelper.fillAds(placement, holder.rootView);
        }
    }

    /**
     * Replaces placeholder records in a window of the list with fully loaded database rows. The
     * window runs from position up to position plus limit, cut at the list size: position 20,
     * limit 30 and size 40 cover indices 20 to 39. Unloaded entries and albums are fetched in two
     * queries by row id, marked loaded, then put into their list slots by id. Null slots, which
     * mark ads, are skipped, and records with no matching row stay as they were.
     */
    public static void hydrateRange(int position, List result, int limit) {
        int endIndex = limit + position;
        if (endIndex > result.size()) {
          endIndex = result.size();
        }
        // get DB records using media IDs
        List fileIds = new ArrayList();
        List folderIds = new ArrayList();

        for (int index = position; index < endIndex && index < result.size(); index++) {
          MediaEntry record = (MediaEntry) result.get(index);
          if (record != null && !record.loaded) {
            if (record instanceof DownloadTask) {
              fileIds.add(record.getRowId());
            }
            if (record instanceof Album) {
              folderIds.add(record.getRowId());
            }
          }
        }
        PhotoQuery fileQuery = new PhotoQuery();
        fileQuery.ids = fileIds;
        fileQuery.columns = new ArrayList<>();
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.checksumProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.hiddenProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.completedProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.mimeTypeProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.retryableProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.updatedAtProperty.columnName);
        fileQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.finishedAtProperty.columnName);
        Collection<DownloadTask> completedDownloads = new ArrayList<>();
        // With no ids the query is skipped and the loops below find nothing.
        if (!fileIds.isEmpty()) {
          completedDownloads = EntryDao.getInstance().query(fileQuery);
        }
        for (DownloadTask download : completedDownloads) {
          // mark DB record as loaded
          download.loaded = true;
        }
        // get folder DB records using media IDs
        AlbumQuery folderQuery = new AlbumQuery();
        folderQuery.ids = folderIds;
        folderQuery.columns = new ArrayList<>();
        folderQuery.columns.add(MediaKinds.ImageKinds.ID.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.DATA.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.NAME.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.FOLDER.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.TASK_COUNT.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.MARKED.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.HIDDEN.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.SHARED.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.FLAGGED.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.LINKED.columnName);
        folderQuery.columns.add(MediaKinds.ImageKinds.SORT_INDEX.columnName);
        Collection<Album> folderEntries = new ArrayList<>();
        if (!folderIds.isEmpty()) {
          folderEntries = FileDao.getInstance().query(folderQuery);
        }
        for (Album fileRecord : folderEntries) {
          // mark DB record as loaded
          fileRecord.loaded = true;
        }
        // Matching is a linear search per slot, so the cost grows with the window size times the
        // number of rows found.
        for (int index = position; index < endIndex && index < result.size(); index++) {
          MediaEntry record = (MediaEntry) result.get(index);
          if (record == null) {
            continue;
          }
          if (record instanceof DownloadTask) {
              for (DownloadTask download : completedDownloads) {
                  if (download.rowId.equals(record.getRowId())) {
                    result.set(index, download);
                    break;
                  }
              }
          }
          if (record instanceof Album) {
              for (Album dbRecord : folderEntries) {
                  if (dbRecord.id.equals(record.getRowId())) {
                    result.set(index, dbRecord);
                    break;
                  }
              }
          }
        }
    }

    /**
     * Decodes image bytes into a 16-bit RGB_565 bitmap, which uses half the memory of ARGB_8888
     * and has no alpha. Returns null when the bytes do not decode.
     */
    public static Bitmap decodeRgb565(byte[] data) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      return  BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Makes the default thumbnail by writing the placeholder drawable as JPEG to a temp file in
     * the cache dir, decoding it back at large-thumbnail size with rotation 0, then deleting the
     * file. The placeholder must be a BitmapDrawable. In this file it is reached only from
     * thumbnail jobs, which run one at a time on the scan thread, so the fixed temp name is never
     * in use twice at once.
     */
    public static byte[] createDefaultThumbnail() {
      Context context = AppSettings.getContext();
      Drawable placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.PLACEHOLDER_IMAGE);
      byte[] dataArray = AppUtils.bitmapToJpegBytes(((BitmapDrawable) placeholderDrawable).getBitmap());
      File cacheDir = context.getCacheDir();
      File jpegFile = new File(cacheDir.getAbsolutePath() + File.separator + StringDecoder.decode(-84257375798798L));
      AppUtils.writeBytesToFile(dataArray, jpegFile);
      byte[] thumbnail = AppUtils.decodeScaledJpeg(jpegFile, getLargeThumbnailSize(), 0);
      jpegFile.delete();
      return thumbnail;
    }

    /**
     * Returns a delay in milliseconds that grows with install age, and 0 in debug builds. Under 9
     * days it is 9 minutes, and under 27 days it is 9 hours. For ages under 45, 90, 135, 180, 225,
     * 270, 315 and 360 days it is 18, 27, 36, 45, 54, 63, 72 and 81 hours, and 90 hours after
     * that. An install time in the future gives a negative age and the 9-minute value.
     */
    public static long getRefreshInterval() {
        if (AppSettings.isDebug()) {
          return 0;
        }

        if ((new Date().getTime() - AppSettings.getInstallTime()) < 777600000L) {
          return 540000L;
        }

        if ((new Date().getTime() - AppSettings.getInstallTime()) < 2332800000L) {
          return 32400000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 3888000000L) {
          return 64800000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 7776000000L) {
          return 97200000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 11664000000L) {
          return 129600000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 15552000000L) {
          return 162000000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 19440000000L) {
          return 194400000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 23328000000L) {
          return 226800000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 27216000000L) {
          return 259200000L;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < 31104000000L) {
          return 291600000L;
        }

        return 324000000L;
    }

    /**
     * Every native ad is treated as NATIVE; the ad object is not inspected.
     */
    public static AdType getNativeAdType(NativeAd nativeAd) {
        return AdType.NATIVE;
    }

    /**
     * Grid ads need all of these: ads not turned off, the stored setting on, a launch count of at
     * least gridMinLaunches when first checked in this process, a network connection and portrait
     * orientation. The launch-count result is cached in largeLibrary, so afterwards only
     * orientation and network can change the answer.
     */
    public static boolean shouldShowAdsInGrid(Context context) {
        if (isAdsDisabled()) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean adsEnabled = prefs.getBoolean(StringDecoder.decode(-83497166587406L), false);
        if (!adsEnabled) {
          return false;
        }

        if (largeLibrary == null) {
            long launchCount = prefs.getLong(StringDecoder.decode(-83522936391182L), 0);
            if (launchCount < AdConfig.gridMinLaunches) {
                largeLibrary = Boolean.valueOf(false);
            } else {
                largeLibrary = Boolean.valueOf(true);
            }
        }
        if (largeLibrary.booleanValue() && AppUtils.isNetworkConnected() &&
                (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return true;
        }
        return false;
    }

    /**
     * Due unless ads are turned off or the install is younger than adIntervalMs. An install time
     * in the future, as after a clock change, counts as due.
     */
    public static boolean isNextAdDue() {
        if (isAdsDisabled()) {
            return false;
        }
        if (new Date().getTime() < AppSettings.getInstallTime()) {
            return true;
        }
        if ((new Date().getTime() - AppSettings.getInstallTime()) < AdConfig.adIntervalMs) {
            return false;
        }
        return true;
    }

    /**
     * Counts an album's items by adding three numbers: the first column of the first row of an
     * image query, the same from a video query (each filtered by folder name and path), and the
     * entries the app stores for this folder. A missing cursor or an empty result adds 0.
     */
    private static int countItems(Album dbRecord) {
        int count = 0;
        File folder = new File(dbRecord.parentPath + File.separator + dbRecord.name);
        String[] columns = new String[]{StringDecoder.decode(-88642537408014L)};
        String selection = StringDecoder.decode(-88466443748878L);
        String[] selectionArgs = new String[]{folder.getName(), folder.getAbsolutePath() + StringDecoder.decode(-88633947473422L)};
        Cursor cursor = AppSettings.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        int videoCount = 0;
        selection = StringDecoder.decode(-88689782048270L);
        selectionArgs = new String[]{folder.getName(), folder.getAbsolutePath() + StringDecoder.decode(-88857285772814L)};
        cursor = AppSettings.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{StringDecoder.decode(-88865875707406L)}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                videoCount = cursor.getInt(0);
            }
            cursor.close();
        }
        count += videoCount;
        count += EntryDao.getInstance().countByName(folder.getAbsolutePath());
        return count;
    }

    /**
     * Makes thumbnail bytes for a folder cover. The first prefix gets a scaled image load at the
     * small thumbnail size, the second a compressed video frame, and any other or unknown type the
     * placeholder. The video branch can return null. An OutOfMemoryError is rethrown wrapped in a
     * RuntimeException, so callers that catch Exception see it.
     */
    public static byte[] getThumbnailBytes(File mostRecent) {
        try {
          byte[] data = null;
          String mimeType = AppUtils.getFileMimeType(mostRecent);
          if (mimeType == null) {
            return AppUtils.getPlaceholderImageBytes();
          }
          if (mimeType.startsWith(StringDecoder.decode(-86950320293390L))) {
            data = AppUtils.loadThumbnail(mostRecent, MediaHelper.getThumbnailDivisorSize());
          } else if (mimeType.startsWith(StringDecoder.decode(-86980385064462L))) {
            Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(mostRecent.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            data = MediaHelper.compressThumbnail(videoBitmap);
          } else {
            data = AppUtils.getPlaceholderImageBytes();
          }
          return data;
        } catch (OutOfMemoryError oom) {
          throw new RuntimeException(oom);
        }
    }

    /**
     * Returns the flag of the first storage path, in the map's iteration order, that is a prefix
     * of the entry's folder; false when none is.
     */
    public static boolean shouldHideItem(DownloadTask download) {
      Map contentFlags = AppUtils.getStorageVolumePaths(true, AppSettings.getContext());
      Set<String> folders = contentFlags.keySet();
      for (String folder : folders) {
        if (download.fileName.startsWith(folder)) {
          return ((Boolean) contentFlags.get(folder)).booleanValue();
        }
      }
      return false;
    }

    /**
     * Picks an album's cover file from MediaStore. One image row and one video row are fetched for
     * the folder, each the first in its query's sort order, and their dates are read in seconds
     * and turned into milliseconds. The video wins when there is no image or its date is strictly
     * later, so a tie keeps the image. Example: an image at 100 s and a video at 200 s give the
     * video. Returns null when neither exists. On any exception it falls back to findLatestFile on
     * the folder.
     */
    public static File findCoverFile(Album dbRecord) {
      File coverFile = null;
      Date mediaDate = null;
      // img
      String selection = StringDecoder.decode(-84347570112014L);
      File folderFile = new File(dbRecord.parentPath + File.separator + dbRecord.name);
      String[] selectionArgs = new String[]{folderFile.getName(), folderFile.getAbsolutePath() + StringDecoder.decode(-84515073836558L)};
      try {
        ContentResolver resolver = AppSettings.getContext().getContentResolver();
        // From API 26 the selection, its arguments, the sort column and two integer options go in
        // a Bundle; older releases pass the sort string directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          Bundle queryArgs = new Bundle();
          queryArgs.putInt(StringDecoder.decode(-84523663771150L), 1);
          queryArgs.putString(StringDecoder.decode(-84626742986254L), selection);
          queryArgs.putStringArray(StringDecoder.decode(-84764181939726L), selectionArgs);
          queryArgs.putStringArray(StringDecoder.decode(-84923095729678L), new String[]{StringDecoder.decode(-85056239715854L)});
          queryArgs.putInt(StringDecoder.decode(-85116369257998L), 1);

          Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{StringDecoder.decode(-85258103178766L), StringDecoder.decode(-85283872982542L)}, queryArgs, null);
          if (cursor != null) {
            if (cursor.moveToNext()) {
              String mediaPath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-85545865987598L)));
              coverFile = new File(mediaPath);

              long mediaDateS = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-85571635791374L)));
              mediaDate = new Date(mediaDateS * 1000L);
            }
            cursor.close();
          }
        } else {
          Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{StringDecoder.decode(-85344002524686L), StringDecoder.decode(-85369772328462L)}, selection, selectionArgs, StringDecoder.decode(-85429901870606L));
          if (cursor != null) {
            if (cursor.moveToNext()) {
              String mediaPath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-85545865987598L)));
              coverFile = new File(mediaPath);
              long mediaDateS = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-85571635791374L)));
              mediaDate = new Date(mediaDateS * 1000L);
            }
            cursor.close();
          }
        }
        selection = StringDecoder.decode(-85631765333518L);
        selectionArgs = new String[]{folderFile.getName(), folderFile.getAbsolutePath() + StringDecoder.decode(-85799269058062L)};
        // video
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          Bundle queryArgs = new Bundle();
          queryArgs.putInt(StringDecoder.decode(-85807858992654L), 1);
          queryArgs.putString(StringDecoder.decode(-85910938207758L), selection);
          queryArgs.putStringArray(StringDecoder.decode(-86048377161230L), selectionArgs);
          queryArgs.putStringArray(StringDecoder.decode(-86207290951182L), new String[]{StringDecoder.decode(-86340434937358L)});
          queryArgs.putInt(StringDecoder.decode(-86400564479502L), 1);

          Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{StringDecoder.decode(-86542298400270L), StringDecoder.decode(-86568068204046L)}, queryArgs, null);
          if (cursor != null) {
            if (cursor.moveToNext()) {
              String mediaPath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-86830061209102L)));
              File mediaFile = new File(mediaPath);

              long mediaDateS = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-86855831012878L)));
              Date newDate = new Date(mediaDateS * 1000L);
              // Closed before the comparison so the early return does not leave the cursor open.
              cursor.close();
              if (mediaDate == null || newDate.after(mediaDate)) {
                return mediaFile;
              }
            } else {
              cursor.close();
            }
          }
        } else {
          Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{StringDecoder.decode(-86628197746190L), StringDecoder.decode(-86653967549966L)}, selection, selectionArgs, StringDecoder.decode(-86714097092110L));
          if (cursor != null) {
            if (cursor.moveToNext()) {
              String mediaPath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-86830061209102L)));
              File mediaFile = new File(mediaPath);
              long mediaDateS = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-86855831012878L)));
              Date newDate = new Date(mediaDateS * 1000L);
              cursor.close();
              if (mediaDate == null || newDate.after(mediaDate)) {
                return mediaFile;
              }
            } else {
              cursor.close();
            }
          }
        }
      } catch (Exception e) {
        logger.error(StringDecoder.decode(-86915960555022L), e);
        return findLatestFile(folderFile);
      }
      
      return coverFile;
    }

    /**
     * The same lookup as shouldHideItem, applied to the file's absolute path; buildFolderRecord
     * stores the result as the album's external flag.
     */
    public static boolean getFolderFlag(File file) {
      Map contentFlags = AppUtils.getStorageVolumePaths(true, AppSettings.getContext());
      Set<String> folders = contentFlags.keySet();
      for (String folder : folders) {
        if (file.getAbsolutePath().startsWith(folder)) {
          return ((Boolean) contentFlags.get(folder)).booleanValue();
        }
      }
      return false;
    }

    /**
     * Returns the last file, in listing order, whose mime type starts with the given prefix.
     * Returns null when the folder cannot be listed or holds no such file.
     */
    public static File findLatestFile(File dir) {
        File recent = null;
        File[] files = dir.listFiles();
        if (files == null) {
          return null;
        }
        for (File file : files) {
            String mimeType = AppUtils.getFileMimeType(file);
            if (mimeType != null && mimeType.startsWith(StringDecoder.decode(-86920255522318L))) {
                file.lastModified();
                file.lastModified();
                recent = file;
            }
        }
        return recent;
    }

    /**
     * Finds the DocumentFile for a path. From API 30 it uses the tree URI built by
     * buildDocumentUriPath, and at API 19 or lower the plain parent folder. In between it opens a
     * tree, built from the storage root's name when writing or a fixed one when reading, and
     * descends one child for each mount-chain entry after the first. A missing tree or step throws
     * FileAccessException.
     */
    public static DocumentFile getDocumentFileForPath(File file, String destDir, boolean writeRequired) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDocumentFileFromPath(file, writeRequired);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
          return DocumentFile.fromFile(file.getParentFile());
        }
        DocumentFile documentFile = null;
        documentFile = DocumentFile.fromTreeUri(AppSettings.getContext(), writeRequired ?
            Uri.parse(StringDecoder.decode(-81766294767118L) + new File(destDir).getName() + StringDecoder.decode(-81998223001102L)) :
            Uri.parse(StringDecoder.decode(-82015402870286L)));
        List<File> mountList = AppUtils.getMountChain(file);
        for (int i = 1; i < mountList.size(); i++) {
            if (documentFile == null) {
              throw new FileAccessException(file, writeRequired);
            }
            documentFile = documentFile.findFile(mountList.get(i).getName());
        }
          if (documentFile == null) {
            throw new FileAccessException(file, writeRequired);
          }
          return documentFile;
    }

    /**
     * The shorter screen side divided by the profile's thumbnailDivisor, using integer division: a
     * 1080 by 2340 screen with divisor 4 gives 270.
     */
    public static int getThumbnailDivisorSize() {
        DisplayMetrics metrics = AppUtils.getScreenMetrics();
        int screenSize = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
        return screenSize / AppSettings.getProfile().thumbnailDivisor;
    }

    /**
     * Returns the document of the file's parent folder. It is a plain file document when direct
     * access is possible, and otherwise comes from the storage-root tree lookup, which can throw
     * FileAccessException.
     */
    public static DocumentFile getDocumentFileParent(File file, boolean writeRequired) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            Environment.isExternalStorageManager()) ||
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                !writeRequired)) {
          return DocumentFile.fromFile(file.getParentFile());
        }
        String destDir = AppUtils.getStorageRoot(file.getParentFile());
        return getDocumentFileForPath(file, destDir, writeRequired);
    }

    /**
     * Reads the flag from the secure preferences, false when absent. A failure to build those
     * preferences surfaces here as a RuntimeException.
     */
    public static boolean isAdsDisabled() {
        SharedPreferences prefs = getSecurePreferences();
        return prefs.getBoolean(StringDecoder.decode(-83346842732046L), false);
    }

    /**
     * Like getThumbnailDivisorSize but with largeThumbnailDivisor; compressThumbnail and the
     * thumbnail jobs use it as their target size.
     */
    public static int getLargeThumbnailSize() {
        DisplayMetrics metrics = AppUtils.getScreenMetrics();
        int screenSize = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
        return screenSize / AppSettings.getProfile().largeThumbnailDivisor;
    }

    /**
     * Reads the mode from the stored profile string rather than from AppSettings.getThemeMode, so
     * a profile not yet in step with AppSettings gives colours for its own mode.
     */
    public static int getTextColor(ThemeColor themeColor) {
      return MediaHelper.getTextColorFor(themeColor, (ThemeMode) AppUtils.findByValue(ThemeMode.values(), AppSettings.getProfile().themeMode));
    }

    public static int getAccentColor(ThemeColor themeColor) {
      return MediaHelper.getThemeAccentColor(themeColor, (ThemeMode) AppUtils.findByValue(ThemeMode.values(), AppSettings.getProfile().themeMode));
    }

    /**
     * A null colour gives 0, fully transparent. Dark mode returns a fixed parsed colour for
     * SECONDARY and otherwise scales saturation by 0.36 and value by 7; light mode scales them by
     * 0.9 and 0.7. Example: a value of 0.1 in dark mode becomes 0.7. Any other mode returns the
     * colour unchanged.
     */
    public static int getTextColorFor(ThemeColor themeColor, ThemeMode themeMode) {
        if (themeColor == null) {
          return 0;
        }
        float[] hsv = AppUtils.colorToHsvArray(themeColor.getColor());
        if (ThemeMode.DARK.equals(themeMode)) {
            if (themeColor.equals(ThemeColor.SECONDARY)) {
              return Color.parseColor(StringDecoder.decode(-81139229541902L));
            }
            hsv[1] *= 0.36f;
            hsv[2] *= 7.0f;
        }
        if (ThemeMode.LIGHT.equals(themeMode)) {
            hsv[1] *= 0.9f;
            hsv[2] *= 0.7f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Dark mode maps six colours to fixed accents, and light mode maps SECONDARY to BRIGHT. Any
     * other colour is derived in HSV. In dark mode, selected colours get saturation times 0.7 and
     * value times 1.2, and others 0.36 and 3.6; light mode uses 0.95 and 1.4.
     */
    public static int getThemeAccentColor(ThemeColor themeColor, ThemeMode themeMode) {
        if (ThemeMode.DARK.equals(themeMode) &&
            ThemeColor.PRIMARY.equals(themeColor)) {
          return ThemeColor.ACCENT.getColor();
        } else if (ThemeMode.DARK.equals(themeMode) &&
            ThemeColor.ACCENT.equals(themeColor)) {
          return ThemeColor.MUTED.getColor();
        } else if (ThemeMode.DARK.equals(themeMode) &&
            ThemeColor.MUTED.equals(themeColor)) {
          return ThemeColor.ACCENT.getColor();
        } else if (ThemeMode.DARK.equals(themeMode) &&
            ThemeColor.SOFT.equals(themeColor)) {
          return ThemeColor.MUTED.getColor();
        } else if (ThemeMode.DARK.equals(themeMode) &&
            ThemeColor.TERTIARY.equals(themeColor)) {
          return ThemeColor.MUTED.getColor();
        } else if (ThemeMode.DARK.equals(themeMode) &&
            ThemeColor.SECONDARY.equals(themeColor)) {
          return ThemeColor.MUTED.getColor();
        } else if (ThemeMode.LIGHT.equals(themeMode) &&
            ThemeColor.SECONDARY.equals(themeColor)) {
          return ThemeColor.BRIGHT.getColor();
        }

        float[] hsv = AppUtils.colorToHsvArray(themeColor.getColor());
        if (ThemeMode.DARK.equals(themeMode)) {

          if (AppSettings.getSelectedColors().contains(themeColor)) {
            hsv[1] *= 0.7f;
            hsv[2] *= 1.2f;
          } else {
            hsv[1] *= 0.36f;
            hsv[2] *= 3.6f;
          }

        } else if (ThemeMode.LIGHT.equals(themeMode)) {
            hsv[1] *= 0.95f;
            hsv[2] *= 1.4f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Opens the picked folder tree and writes a new backup file into it.
     */
    public static DocumentFile createFileFromUri(android.net.Uri destFileUri) {
        DocumentFile destFile = DocumentFile.fromTreeUri(AppSettings.getContext(), destFileUri);

        return createBackupFile(destFile);
    }

    /**
     * Decides whether the promo is due. Besides network and source or debug, one counter must be
     * at least 9 and another at most 9. A stored promo time must be at least 8553600000 ms (99
     * days) old. A stored nag time must be at least promoDays old, or 99 days old when a stored
     * flag is set. A stored time in the future makes the promo due at once, and with no stored
     * times it is due.
     */
    public static boolean shouldShowPromo() {
        if (!AppUtils.isNetworkConnected()) {
            return false;
        }
        if ((AppUtils.isFileManagerInstalled() || AppUtils.isFromGooglePlay()) || AppSettings.isDebug()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
            long launchCount = prefs.getLong(StringDecoder.decode(-89677624526350L), 0);
            if (launchCount < 9L) {
                return false;
            }
            launchCount = prefs.getLong(StringDecoder.decode(-89703394330126L), 0);
            if (launchCount > 9L) {
                return false;
            }
            long lastPromo = prefs.getLong(StringDecoder.decode(-89733459101198L), -1);
            if (lastPromo != -1) {
                if (new Date().getTime() < lastPromo) {
                    return true;
                }
                if ((new Date().getTime() - lastPromo) < 8553600000L) {
                    return false;
                }
            }
            long lastNag = prefs.getLong(StringDecoder.decode(-89763523872270L), -1);

            if (lastNag != -1) {
              if (new Date().getTime() < lastNag) {
                return true;
              }
              long waitTime = AdConfig.promoDays * 24 * 3600 * 1000L;
              if (prefs.getBoolean(StringDecoder.decode(-89793588643342L), false)) {
                waitTime = 8553600000L;
              }
              if ((new Date().getTime() - lastNag) < waitTime) {
                return false;
              }
            }
            return true;
        }

        return false;
    }

    /**
     * Creates a file named from the current time in the target folder and copies the database into
     * it. copyDatabaseTo closes the stream it is given. A failure to open the output becomes a
     * RuntimeException.
     */
    public static DocumentFile createBackupFile(DocumentFile targetDir) {
        Context context = AppSettings.getContext();
        String extension = StringDecoder.decode(-81392632612366L);
        String fileName = String.format(Locale.ENGLISH, StringDecoder.decode(-81319618168334L), new SimpleDateFormat(StringDecoder.decode(-81345387972110L)).format(new Date()), extension);
        DocumentFile destDoc = targetDir.createFile(StringDecoder.decode(-81414107448846L), fileName);
        try {
          copyDatabaseTo(context.getContentResolver().openOutputStream(destDoc.getUri()));
        } catch (FileNotFoundException e) {
          throw new RuntimeException(e);
        }
        return destDoc;
    }

    /**
     * Updates an album record from its folder and returns whether anything changed. The cover is
     * looked at only when the newest file's name differs from the stored cover name. An automatic
     * cover then takes the new thumbnail, name and dates, while a custom cover keeps its picture
     * and takes only dates that differ. The item count is checked every time. A change is saved,
     * the database notified and the cached thumbnail dropped. Example: a custom cover whose newest
     * file has a new creation date but the same modification time changes only dateTaken.
     */
    public static boolean refreshFolder(Album dbRecord) {
        boolean needsUpdate = false;
        File newest = findCoverFile(dbRecord);
        if (newest != null && !newest.getName().equals(dbRecord.coverName)) {
          if (!dbRecord.customCover) {
              byte[] thumbnailBytes = getThumbnailBytes(newest);
              // A null thumbnail leaves the record as it was, so the cover does not change.
              if (thumbnailBytes != null) {
                needsUpdate = true;
                dbRecord.thumbnail = thumbnailBytes;
                dbRecord.coverName = newest.getName();
                dbRecord.dateTaken = AppUtils.getCreationDate(newest);
                dbRecord.lastModified = new Date(newest.lastModified());
              }
          } else {
              Date date = AppUtils.getCreationDate(newest);
              if (date.getTime() != dbRecord.dateTaken.getTime()) {
                needsUpdate = true;
                dbRecord.dateTaken = date;
              }
              date = new Date(newest.lastModified());
              if (date.getTime() != dbRecord.lastModified.getTime()) {
                needsUpdate = true;
                dbRecord.lastModified = date;
              }
          }
        }
          int count = MediaHelper.countItems(dbRecord);
          if (dbRecord.itemCount != count) {
            dbRecord.itemCount = count;
            needsUpdate = true;
          }
          if (needsUpdate) {
            // Records loaded without their thumbnail have none here; the stored bytes are read
            // back so the record saved next carries them.
            if (dbRecord.thumbnail == null) {
              dbRecord.thumbnail = FileDao.getInstance().readBytes(dbRecord.id);
            }
            FileDao.getInstance().insertAsync(dbRecord);
            FileDao.getInstance().getDatabase().notifyChanged();
            ThumbnailCache.getInstance().invalidate(dbRecord.id);
          }

        return needsUpdate;
    }

    /**
     * Saves a database copy under a fixed name plus the current time, formatted here, through
     * saveBackupFile.
     */
    public static void backupDatabase(StringCallback callback) {
        String fileNameFormat = StringDecoder.decode(-81177884247566L);
        DateFormat dateFormat = new SimpleDateFormat(fileNameFormat);
        String fileName = StringDecoder.decode(-81225128887822L);
        saveBackupFile(fileName, dateFormat.format(new Date()), callback);
    }

    /**
     * Fetches a server card including its image and icon bitmaps; forceSyncWithServer uses the
     * other endpoint and skips both downloads.
     */
    public static void syncWithServer(StringCallback callback, Runnable runnable) {
        requestServerData(callback, runnable, false);
    }

    /**
     * Copies the database file into the stream. The lock flag is first turned off and saved, so
     * the copy holds it off, and the database is closed so no writes change the file while it is
     * read. Afterwards the store is reset, the flag is restored and saved again, and both streams
     * are closed, including the caller's. Runtime exceptions pass through; checked ones are
     * wrapped.
     */
    public static void copyDatabaseTo(OutputStream outputStream) {
        ProfileRecord profile = null;
        Context context = AppSettings.getContext();
        boolean prevUnlockVal = false;
        InputStream in = null;
        try {
            profile = (ProfileRecord) PatternDao.getInstance().query(new PatternQuery()).iterator().next();
            prevUnlockVal = profile.lockEnabled;

            profile.lockEnabled = false;
            PatternDao.getInstance().save(profile);

            RecordStore.closeDatabase();
            File dbFile = AppSettings.getContext().getDatabasePath(StringDecoder.decode(-81594496075278L));

            in = new BufferedInputStream(new FileInputStream(dbFile), 16 * 1024);

            byte buffer[] = new byte[16 * 1024];

            int bytes;

            // Copies in 16 KiB chunks; a short final read writes only the bytes it got.
            while ((bytes = in.read(buffer)) != -1) {
              outputStream.write(buffer, 0, bytes);
            }

            outputStream.flush();

        } catch (RuntimeException e) {
          throw e;
        } catch (Exception e) {
          throw new RuntimeException(e);
        } finally {
          // Runs after a failure too, so the store is reopened before the lock flag is put back.
          RecordStore.reset(context);
          profile.lockEnabled = prevUnlockVal;
          PatternDao.getInstance().save(profile);
          AppUtils.closeInputQuietly(in);
          AppUtils.closeStreamQuietly(outputStream);
        }
    }

    /**
     * Posts a JSON body with the SIM country and the stored error count to one of two endpoints,
     * on the I/O executor. An ad request answered with 403 removes one stored key, records the
     * current time under another and stops without calling anything. An empty body runs runnable.
     * Otherwise the body is parsed as a banner; non-ad requests also download its image and icon.
     * callback then runs on the I/O thread. Any exception, including one thrown by callback,
     * raises the stored count by one and runs runnable: after two failures the next request sends
     * 2, and if it fails the count becomes 3.
     */
    private static void requestServerData(final StringCallback callback, final Runnable runnable, final boolean isAd) {
        MediaHelper.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
              BufferedReader reader = null;
              InputStream inputStream = null;
              InputStream imageIn = null;
              InputStream iconIn = null;
              try {
                int errorCount = MediaHelper.getSecurePreferences().getInt(StringDecoder.decode(-77866464462350L), 0);
                JSONObject param = new JSONObject();
                param.put(StringDecoder.decode(-77887939298830L), AppUtils.getSimCountry());
                param.put(StringDecoder.decode(-77922299037198L), errorCount);
                String endpoint = isAd ? String.format(Locale.ENGLISH, StringDecoder.decode(-77948068840974L), StringDecoder.decode(-78038263154190L)) : String.format(Locale.ENGLISH, StringDecoder.decode(-78141342369294L), StringDecoder.decode(-78201471911438L));
                URL url = new URL(endpoint);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(9_999);
                connection.setConnectTimeout(18_000);
                connection.setRequestMethod(StringDecoder.decode(-78304551126542L));
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty(StringDecoder.decode(-78326025963022L), StringDecoder.decode(-78381860537870L));
                connection.setRequestProperty(StringDecoder.decode(-78454874981902L), StringDecoder.decode(-78484939752974L));
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StringDecoder.decode(-78557954197006L)));
                writer.write(param.toString());
                writer.flush();
                writer.close();
                os.close();
                int responseCode = connection.getResponseCode();
                if (isAd && responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
                  prefs.edit().remove(StringDecoder.decode(-78583724000782L)).apply();
                  prefs.edit().putLong(StringDecoder.decode(-78613788771854L), new Date().getTime()).apply();
                  return;
                }
                StringBuilder responseBuilder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                int counter = 0;
                String line;
                // readLine drops line ends, and the separator string goes between lines instead.
                while ((line = reader.readLine()) != null) {
                  if (counter > 0) {
                    responseBuilder.append(StringDecoder.decode(-78648148510222L));
                  }
                  responseBuilder.append(line);
                  counter += 1;
                }
                if (counter == 0) {
                  if (runnable != null) {
                    runnable.run();
                  }
                  return;
                }
                BannerAd serverAd = parseBannerAd(responseBuilder.toString());
                if (!isAd) {
                  URL imageUrl = new URL(serverAd.imageUrl);
                  Object contentObj = imageUrl.getContent();
                  inputStream = (InputStream) contentObj;
                  imageIn = inputStream;
                  serverAd.image = BitmapFactory.decodeStream(inputStream);
                  if (serverAd.iconUrl != null) {
                    imageUrl = new URL(serverAd.iconUrl);
                    contentObj = imageUrl.getContent();
                    inputStream = (InputStream) contentObj;
                    iconIn = inputStream;
                    serverAd.icon = BitmapFactory.decodeStream(inputStream);
                  }
                }
                callback.onResult(serverAd);
              } catch (Exception e) {
                if (AppSettings.isDebug()) {
                  logger.error(StringDecoder.decode(-78656738444814L), e);
                }
                int errorCount = MediaHelper.getSecurePreferences().getInt(StringDecoder.decode(-78661033412110L), 0);
                errorCount = errorCount + 1;
                MediaHelper.getSecurePreferences().edit().putInt(StringDecoder.decode(-78682508248590L), errorCount).apply();
                if (runnable != null) {
                  runnable.run();
                }
              } finally {
                AppUtils.closeReaderQuietly(reader);
                AppUtils.closeInputQuietly(imageIn);
                AppUtils.closeInputQuietly(iconIn);
              }
            }
        });
    }

    /**
     * Writes a database copy to external storage. It uses the first existing, writable folder from
     * getExternalStorageDirs, then the legacy external storage folder, and throws AppException
     * when neither is writable. The path is formatted from the root, name, date and an extension,
     * and an existing file is overwritten. When the parent folder is missing, it is created and
     * scanned, and the copy happens later in the scan callback on another thread. There, failures
     * are only logged and callback never runs.
     */
    public static void saveBackupFile(String name, String dateStr, final StringCallback callback) {
        final Context context = AppSettings.getContext();
        File rootDir = null;
        for (File dir : (Collection<File>) AppUtils.getExternalStorageDirs(context)) {
          if (dir != null && dir.exists() && dir.canWrite()) {
            rootDir = dir;
            break;
          }
        }
        if (rootDir == null) {
          rootDir = Environment.getExternalStorageDirectory();
        }
        if (rootDir == null || !rootDir.exists() || !rootDir.canWrite()) {
          throw new AppException(R.string.MSG_NO_STORAGE);
        }
        try {
            String dbPath = String.format(StringDecoder.decode(-81521481631246L), new Object[]{rootDir.getAbsolutePath(), name, dateStr, StringDecoder.decode(-81573021238798L)});
            final File dbFile = new File(dbPath);
            if (!dbFile.exists()) {
                if (!dbFile.getParentFile().isDirectory()) {
                    dbFile.getParentFile().mkdirs();
                    MediaScannerConnection.scanFile(context, new String[]{dbFile.getParentFile().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String info, android.net.Uri uri) {
                            try {
                                // The copy runs only if the folder exists by the time the scan
                                // finishes.
                                if (dbFile.getParentFile().isDirectory()) {
                                  dbFile.createNewFile();
                                  copyDatabaseTo(new BufferedOutputStream(new FileOutputStream(dbFile), 16 * 1024));
                                  callback.onResult(dbFile);
                                }
                            } catch (Exception e) {
                              logger.error(StringDecoder.decode(-93023404049934L), e);
                            }
                        }
                    });
                } else {
                    FileOutputStream fileWriter = new FileOutputStream(dbFile);
                    copyDatabaseTo(new BufferedOutputStream(fileWriter, 16 * 1024));
                    callback.onResult(dbFile);
                }
            } else {
                FileOutputStream fileWriter = new FileOutputStream(dbFile);
                copyDatabaseTo(new BufferedOutputStream(fileWriter, 16 * 1024));
                callback.onResult(dbFile);
            }
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
    }

    public static void forceSyncWithServer(final StringCallback callback, final Runnable runnable) {
        requestServerData(callback, runnable, true);
    }

    /**
     * Parses the string from buildDocumentUriPath as a tree URI.
     */
    public static DocumentFile getDocumentFileFromPath(File file, boolean writeRequired) {
        String uriPath = buildDocumentUriPath(file, writeRequired);
        return DocumentFile.fromTreeUri(AppSettings.getContext(), Uri.parse(uriPath));
    }

    /**
     * restoreDatabaseStream closes the file stream through its buffered wrapper.
     */
    public static void restoreDatabaseFrom(File backupFile) {
        try {
            restoreDatabaseStream(new FileInputStream(backupFile));
        } catch (FileNotFoundException e) {
          throw new RuntimeException(e);
        }
    }

    /**
     * Builds a tree URI string. It starts with a write prefix plus the storage root folder's name,
     * or with a read prefix, then adds a fixed piece and each mount-chain entry after the first,
     * joined by a separator. In each name, one substring is replaced by another. Example: a chain
     * of root, DCIM and Camera adds DCIM, the separator, then Camera.
     */
    public static String buildDocumentUriPath(File file, boolean writeRequired) {
        StringBuilder uriBuilder = new StringBuilder();
        if (writeRequired) {
            uriBuilder.append(StringDecoder.decode(-82290280777230L));
            uriBuilder.append(new File(AppUtils.getStorageRoot(file.getParentFile())).getName());
        } else {
          uriBuilder.append(StringDecoder.decode(-82522209011214L));
        }
        uriBuilder.append(StringDecoder.decode(-82784202016270L));
        List<File> mountList = AppUtils.getMountChain(file);
        for (int i = 1; i < mountList.size(); i++) {
          if (i > 1) {
            uriBuilder.append(StringDecoder.decode(-82801381885454L));
          }
          String fileName = mountList.get(i).getName();
          uriBuilder.append(fileName.replace(StringDecoder.decode(-82818561754638L),
              StringDecoder.decode(-82827151689230L)));
        }
        return uriBuilder.toString();
    }

    /**
     * Replaces the database file with the stream's bytes. The current lock flag and lock code are
     * saved first, then the database is closed and the file overwritten in 16 KiB chunks.
     * Afterwards the store is reset and the restored profile gets the saved lock values back, so a
     * restore does not change the device's lock settings. The profile, theme colour and mode in
     * AppSettings are then loaded from the restored data. Any exception is wrapped in a
     * RuntimeException after this cleanup.
     */
    public static void restoreDatabaseStream(InputStream inputStream) {
        InputStream in = null;
        FileOutputStream out = null;
        boolean prevUnlock = false;
        Context context = AppSettings.getContext();
        ProfileRecord profile = null;
        String prevKey = null;
        try {
            profile = (ProfileRecord) PatternDao.getInstance().query(new PatternQuery()).iterator().next();
            prevUnlock = profile.lockEnabled;
            prevKey = profile.lockCode;

            RecordStore.closeDatabase();
            File dbFile = AppSettings.getContext().getDatabasePath(StringDecoder.decode(-81680395421198L));
            in = new BufferedInputStream(inputStream, 16 * 1024);

            out = new FileOutputStream(dbFile);
            byte buffer[] = new byte[16 * 1024];
            int bytes;
            while ((bytes = in.read(buffer)) != -1) {
              out.write(buffer, 0, bytes);
            }

            out.flush();

        } catch (Exception e) {
          throw new RuntimeException(e);
        } finally {
          RecordStore.reset(context);
          AppUtils.closeInputQuietly(in);
          AppUtils.closeStreamQuietly(out);
          ProfileRecord updatedProfile = (ProfileRecord) PatternDao.getInstance().query(null).iterator().next();
          updatedProfile.lockEnabled = prevUnlock;
          updatedProfile.lockCode = prevKey;
          PatternDao.getInstance().save(updatedProfile);
          AppSettings.setProfile(updatedProfile);
          ThemeColor themeColor = (ThemeColor) AppUtils.findByValue(ThemeColor.values(), updatedProfile.email);
          if (themeColor != null) {
            AppSettings.setThemeColor(themeColor);
          } else {
            AppSettings.setThemeColor(ThemeColor.DEFAULT);
          }
          AppSettings.setThemeMode((ThemeMode) AppUtils.findByValue(ThemeMode.values(), updatedProfile.themeMode));
        }
    }

    /**
     * Despite the name, returns a colour value: TEXT_LIGHT for selected colours in dark mode, the
     * colour at 80% of its value for others in dark mode, TEXT_MUTED in light mode, and white
     * otherwise. The mode comes from the profile string, compared with each mode's value().
     */
    public static int getCheckColorResId(ThemeColor themeColor, Context context) {
      if (ThemeMode.DARK.value().equals(AppSettings.getProfile().themeMode)) {
        if (AppSettings.getSelectedColors().contains(themeColor)) {
          return context.getResources().getColor(R.color.TEXT_LIGHT);
        }
          float[] hsv = AppUtils.colorToHsvArray(themeColor.getColor());
          hsv[2] *= 0.8f;
          return  Color.HSVToColor(hsv);
      } else if (ThemeMode.LIGHT.value().equals(AppSettings.getProfile().themeMode)) {
        return context.getResources().getColor(R.color.TEXT_MUTED);
      }

      return Color.WHITE;
    }

    /**
     * Moves trashed entries back to their folders. An access problem starts an access request for
     * the file it names and returns false; entries handled before it stay moved, and nothing
     * retries the move by itself. Any other error is logged and shown as a toast.
     */
    public static boolean moveItems(Collection sourceFiles, BaseActivity context) {
        try {
            restoreFromTrash(sourceFiles);
            AppUtils.showInfoToast(R.string.MSG_MOVED);
            return true;
        } catch (FileAccessException e) {
            File file = e.getFile();
            boolean needsWriteAccess = e.isExternal();

            requestFileAccess(file, needsWriteAccess, context);
        } catch (Exception e) {
          logger.error(StringDecoder.decode(-89973977269774L), e);
          AppUtils.showErrorToast(R.string.MSG_ERROR);
        }

        return false;
    }

    /**
     * Restores each trashed entry to its folder, then has MediaStore rescan every folder touched.
     * Albums matching the entry's folder are looked up whatever their removed state. With a live
     * album, the cached file is simply moved back. With only a removed album, the folder is found
     * or created through DocumentFile. On a single-level mount on API 30 and up without all-files
     * access, it is created under the public DCIM folder's name at the storage root instead. A
     * live album record is then found or made, and the entry moved to it.
     */
    public static void restoreFromTrash(Collection sourceFiles) {
        Set parentPaths = new HashSet();
        for (MediaEntry entry : (Collection<MediaEntry>) sourceFiles) {
            DownloadTask fileRecord = (DownloadTask) entry;
            String targetDir = null;
            String fileDirPath = fileRecord.fileName;
            File dir = new File(fileDirPath);
            String targetSubdir = null;
            AlbumQuery folderQuery = new AlbumQuery();
            folderQuery.folder = dir.getParentFile().getAbsolutePath();
            folderQuery.name = dir.getName();
            Album folderNormal = null;
            Album folderHidden = null;
            Collection<Album> foldersDb = FileDao.getInstance().query(folderQuery);
            for (Album folder : foldersDb) {
                if (folder.removed) {
                    folderHidden = folder;
                } else {
                    folderNormal = folder;
                }
            }
            if (folderNormal == null) {
                targetDir = folderHidden.parentPath;
                targetSubdir = folderHidden.name;
                DocumentFile srcDir = getDocumentFileParent(dir, folderHidden.external);
                DocumentFile destDoc = srcDir.findFile(targetSubdir);
                if (destDoc == null) {
                  destDoc = srcDir.createDirectory(targetSubdir);
                }
                if (destDoc == null) {
                  if (isSingleLevel(dir)) {
                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                          !Environment.isExternalStorageManager()) {
                          String storageRoot = AppUtils.getStorageRoot(dir);
                          File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                          String dirName = publicDir != null ? publicDir.getName() : StringDecoder.decode(-89978272237070L);
                          targetDir = storageRoot + File.separator + dirName;
                          String destPath = targetDir + File.separator + targetSubdir;
                          File destDestDir = new File(destPath);
                          if (!destDestDir.isDirectory()) {
                            if (!destDestDir.mkdirs()) {
                              throw new RuntimeException(StringDecoder.decode(-89999747073550L));
                            }
                          }
                      } else {
                        throw null;
                      }
                  } else {
                      throw null;
                  }
                }
                // Looks for a live album at the chosen place, which differs from the entry's old
                // folder only when the DCIM path was used.
                folderQuery.folder = targetDir;
                folderQuery.name = targetSubdir;
                folderQuery.removed = false;
                Collection<Album> dbRecords = FileDao.getInstance().query(folderQuery);
                if (dbRecords.isEmpty()) {
                  // Seeded from the removed album's flags and from the entry's own thumbnail, name
                  // and dates, with a count of 1.
                  folderNormal = new Album();
                  folderNormal.name = targetSubdir;
                  folderNormal.parentPath = targetDir;
                  if (fileRecord.thumbnail == null) {
                    fileRecord.thumbnail = EntryDao.getInstance().loadBlob(fileRecord.rowId);
                  }
                  folderNormal.thumbnail = fileRecord.thumbnail;
                  folderNormal.customCover = false;
                  folderNormal.coverName = fileRecord.sourceUrl;
                  folderNormal.itemCount = 1;
                  folderNormal.visible = folderHidden.visible;
                  folderNormal.external = folderHidden.external;
                  folderNormal.hidden = folderHidden.hidden;
                  folderNormal.pinned = folderHidden.pinned;
                  folderNormal.hasHiddenMedia = folderHidden.hasHiddenMedia;
                  folderNormal.removed = false;
                  folderNormal.pinOrder = null;
                  folderNormal.dateTaken = fileRecord.createdAt;
                  folderNormal.lastModified = fileRecord.updatedAt;
                  FileDao.getInstance().updateRecord(folderNormal);
                } else {
                  folderNormal = dbRecords.iterator().next();
                }

                // The old cache path must be taken before fileName changes, because getCacheFile
                // derives the path from it; the cached file is then renamed to match.
                File oldFile = MediaHelper.getCacheFile(fileRecord);
                fileRecord.fileName = folderNormal.parentPath + File.separator + folderNormal.name;
                oldFile.renameTo(MediaHelper.getCacheFile(fileRecord));
                EntryDao.getInstance().updateSubtitleTime(fileRecord);
            }

            // fileName now names the destination folder, so the file moves from its cache path
            // into it and the entry is marked restored.
            File fileToMove = MediaHelper.getCacheFile(fileRecord);
            File destFile = new File(fileRecord.fileName + File.separator + fileRecord.sourceUrl);
            AppUtils.moveFile(fileToMove, destFile);
            fileRecord.failed = false;
            EntryDao.getInstance().restore(fileRecord);
            parentPaths.add(fileRecord.fileName);
        }
        // scanPaths refreshes or creates the album records for these folders once MediaStore has
        // scanned them.
        MediaHelper.scanPaths(parentPaths);
    }

    /**
     * Loads one native ad per call and chains the rest. Each loaded ad joins the queue with its
     * load time. The callback runs once, for the first ad, and later loads get null. After the
     * last requested ad loads or fails, the placement's loading flag is cleared. After a failure
     * the chain continues through loadAdsAsync on the I/O executor. Example: number 3 makes up to
     * three requests in sequence.
     */
    static void loadNativeAds(final int number, final AdPlacement placement, final Runnable callback, final View view) {
        // AdChoices corner, using the library's constants: 1 (top right) for left-to-right layouts
        // and 0 (top left) for right-to-left; the grid uses 3 (bottom left) and 2 (bottom right).
        int createFlag = !AppUtils.isRtlLayout() ? 1 : 0;
        if (AdPlacement.GRID.equals(placement)) {
            createFlag = AppUtils.isRtlLayout() ? 2 : 3;
        }

        AdLoader adLoader = new AdLoader.Builder(view.getContext(), StringDecoder.decode(-83686145148430L))
          .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

          @Override
          public void onNativeAdLoaded(NativeAd bannerAd) {
              Queue queue = (Queue) AppSettings.getAdQueues().get(placement);
              queue.offer(new CachedAd(bannerAd, System.currentTimeMillis()));
              boolean updateUI = false;
              // The queue was just offered to, so this runs whenever a callback was given.
              if (!queue.isEmpty()) {
                if (callback != null) {
                  callback.run();
                  updateUI = true;
                }
              }
              // number includes this load, so a value of 1 means it was the last one requested.
              if ((number - 1) <= 0) {
                loadingFlags.get(placement).set(false);
              } else {
                if (updateUI) {
                  loadAds(number - 1, placement, null, view);
                } else {
                  loadAds(number - 1, placement, callback, view);
                }
              }
          }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {

              if ((number - 1) <= 0) {
                loadingFlags.get(placement).set(false);
              } else {
                loadAdsAsync(number - 1, placement, callback, view);
              }
            }

            @Override
            public void onAdImpression() {
              AdType type = AdType.NATIVE;
              AdRecord record = null;
              // Counts the event on the first stored record whose type is native and whose
              // category is native.
              for (AdRecord entry : (Collection<AdRecord>) AppSettings.getAdRecords()) {
                if (type.value().equals(entry.adType) &&
                    AdCategory.NATIVE.value().equals(entry.category)) {
                  record = entry;
                  record.impressions = record.impressions + 1;
                  break;
                }
              }
            }
        })
        .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(createFlag).build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Continues an ad load chain through an ImageLoadTask on the I/O executor.
     */
    static void loadAdsAsync(int number, AdPlacement placement, Runnable callback, View view) {
        MediaHelper.getIoExecutor().execute(new ImageLoadTask(number, placement, view, callback));
    }

    /**
     * Rescans the file's path through scanPaths, which treats each path as an album folder.
     */
    public static void scanFile(File file) {
      scanPath(file.getAbsolutePath());
    }

    /**
     * Every ad load goes through loadNativeAds.
     */
    static void loadAds(int number, AdPlacement placement, Runnable callback, View view) {
        loadNativeAds(number, placement, callback, view);
    }

    public static void scanPath(String fileName) {
        List files = new ArrayList();
        files.add(fileName);
        MediaHelper.scanPaths(files);
    }

    /**
     * Refills toward five ads with no callback, as bindAdView does after each bind.
     */
    public static void fillAds(AdPlacement placement, View view) {
      refillAdQueue(placement, null, view);
    }

    /**
     * Asks MediaStore to scan the paths and treats each completed path as an album folder. An
     * unknown folder gets a record built and stored, and a full scan is queued. A known folder is
     * refreshed, and fully scanned only when refreshFolder reports a change. This work runs on the
     * scanner's callback thread until the scans move to the I/O executor.
     */
    public static void scanPaths(final Collection fileNames) {
        MediaScannerConnection.scanFile(AppSettings.getContext(),
            (String[]) fileNames.toArray(new String[fileNames.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String fileName, android.net.Uri data) {
              Context context = AppSettings.getContext();
              File file = new File(fileName);
              AlbumQuery query = new AlbumQuery();
              query.name = file.getName();
              query.folder = file.getParentFile().getAbsolutePath();
              query.removed = false;

              Collection existing = FileDao.getInstance().query(query);
              if (existing.isEmpty()) {
                // No media id is known here, so -1 is passed.
                Album fileRecord = MediaHelper.buildFolderRecord(file, -1);
                if (fileRecord != null) {
                  FileDao.getInstance().updateRecord(fileRecord);
                  MediaHelper.saveFolderAsync(fileRecord, true, context);
                }
              } else {
                Album fileRecord = (Album) existing.iterator().next();
                boolean update = MediaHelper.refreshFolder(fileRecord);
                if (update) {
                  MediaHelper.saveFolderAsync(fileRecord, true, context);
                }
              }
            }
        });
    }
}
