package app.backup.crypto;

import co.caldeto.photogallery.R;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.os.EnvironmentCompat;

import app.dialogs.ActionDialog;
import app.dialogs.PromptDialog;
import app.files.ops.GalleryViewHolder;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import model.AdRecord;
import settings.AppSettings;
import model.BannerAd;
import androidx.documentfile.provider.DocumentFile;
import errors.AppException;
import app.storage.errors.FileAccessException;
import androidx.print.PrintHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import model.AdPlacement;
import model.AdType;
import enums.DialogType;
import model.KeyScheme;
import model.Option;
import model.ToastStyle;
import org.apache.commons.net.ntp.NTPUDPClient;
import strings.StringDecoder;
import callbacks.Task;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and is
 * used through static calls.
 */
public abstract class AppUtils {

    /**
     * Logger named by a StringDecoder constant; several methods log through it only when
     * AppSettings.isDebug() is true.
     */
    private static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-77844989625870L));

    private static SecureRandom random = new SecureRandom();

    /**
     * Returns one query parameter, whose name comes from a constant, from the given URL;
     * Uri.getQueryParameter gives null when the parameter is absent. Only a thrown exception, such
     * as a null url or an opaque URI, which getQueryParameter rejects, leads to the fallback
     * string from a second constant.
     */
    public static String getUrlParam(String url) {
        try {

            Uri uri = Uri.parse(url);

            return uri.getQueryParameter(StringDecoder.decode(-77578701653518L));
        } catch (Exception e) {

            return StringDecoder.decode(-77591586555406L);
        }
    }

    /**
     * Maps a content or file Uri to a file-system path, or null. Document URIs from three
     * authorities are handled first: the first builds a path under external storage, the second
     * reads a path from one of three content collections, and the third redirects to a MediaStore
     * collection with a selection. Whatever remains is resolved by scheme: content URIs through
     * queryColumn, file URIs through getPath. Any exception is logged and gives null.
     */
    public static String getPathFromUri(Uri contentUri) {

        try {

            String selection = null;
            String[] selectionArgs = null;

            if (DocumentsContract.isDocumentUri(AppSettings.getContext(), contentUri)) {

                if (StringDecoder.decode(-75980973819406L).equals(contentUri.getAuthority())) {

                    String docId = DocumentsContract.getDocumentId(contentUri);
                    // The document id is split on a separator constant and the part at index 1 is
                    // appended under the external storage directory; an id without the separator
                    // leaves one element, so split[1] throws and the outer catch returns null.
                    String[] split = docId.split(StringDecoder.decode(-76144182576654L));

                    return Environment.getExternalStorageDirectory() + StringDecoder.decode(-76152772511246L) + split[1];

                } else if (StringDecoder.decode(-76161362445838L).equals(contentUri.getAuthority())) {

                    String id = DocumentsContract.getDocumentId(contentUri);

                    // Ids starting with the prefix constant already carry a path: the first four
                    // characters are removed and the rest is returned as is.
                    if (id != null && id.startsWith(StringDecoder.decode(-76341751072270L))) {

                        return id.substring(4);
                    }

                    // Each prefix is parsed into a Uri and the numeric id appended, giving one
                    // candidate row per collection.
                    String[] contentUriPrefixesToTry = new String[]{
                            StringDecoder.decode(-76363225908750L),
                            StringDecoder.decode(-76522139698702L),
                            StringDecoder.decode(-76663873619470L)
                    };

                    for (String contentUriPrefix : contentUriPrefixesToTry) {
                        // Long.valueOf sits outside the inner try, so a non-numeric id ends the
                        // method in the outer catch with null instead of trying the next prefix.
                        Uri donwloadsFileUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.valueOf(id));
                        try {
                            // The first candidate whose query does not throw is returned, even
                            // when its value is null; a thrown exception is logged and the next
                            // prefix is tried. If all three throw, control falls to the scheme
                            // check below with the original document Uri and no selection.
                            return queryDataPath(donwloadsFileUri);
                        } catch (Exception e) {

                            logger.warn(StringDecoder.decode(-76809902507534L), e);
                        }
                    }

                } else if (StringDecoder.decode(-76814197474830L).equals(contentUri.getAuthority())) {

                    String docId = DocumentsContract.getDocumentId(contentUri);
                    // Here the id splits into a type at index 0 and a row id at index 1; the type
                    // picks the Images, Video or Audio collection, and an unknown type keeps the
                    // document Uri itself as the query target.
                    String[] split = docId.split(StringDecoder.decode(-76977406232078L));
                    String type = split[0];

                    if (StringDecoder.decode(-76985996166670L).equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (StringDecoder.decode(-77011765970446L).equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (StringDecoder.decode(-77037535774222L).equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    // Selection and its single argument are set only in this branch, so only these
                    // document URIs are filtered by row id in the later query.
                    selection = StringDecoder.decode(-77063305577998L);
                    selectionArgs = new String[]{split[1]};
                }
            }

            // Scheme matching ignores case. A Uri with neither scheme falls through to return
            // null.
            if (StringDecoder.decode(-77089075381774L).equalsIgnoreCase(contentUri.getScheme())) {

                return queryColumn(contentUri, selection, selectionArgs);

            } else if (StringDecoder.decode(-77123435120142L).equalsIgnoreCase(contentUri.getScheme())) {

                return contentUri.getPath();
            }

        } catch (Exception e) {

            logger.error(StringDecoder.decode(-77144909956622L), e);
        }
        return null;
    }

    /**
     * On API 26+ reads the file-system creation time; when attributes cannot be read, for example
     * for a missing file, it logs in debug builds and falls back to lastModified. Below API 26
     * lastModified is used directly. For a missing file lastModified is 0, so the result is the
     * epoch.
     */
    public static Date getCreationDate(File file) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {

                Path path = file.toPath();
                BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class);

                FileTime fileTime = attr.creationTime();
                return new Date(fileTime.toMillis());
            } catch (Exception e) {

                if (AppSettings.isDebug()) {
                    logger.error(StringDecoder.decode(-73949454288398L), e);
                }
                return new Date(file.lastModified());
            }
        } else {
            return new Date(file.lastModified());
        }
    }

    /**
     * Returns a country display name for the device: first from the SIM's ISO code, then, except
     * on CDMA phones, from the network's ISO code, and last from the configuration locale. Each
     * name is rendered in a locale built from a constant.
     */
    public static String getSimCountry() {

        Context context = AppSettings.getContext();

        String simCountry = null;

        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(-77505687209486L));
            String simCountryCode = tm.getSimCountryIso();

            // Only a two-letter code is accepted; an empty or null code moves on to the next
            // source.
            if (simCountryCode != null && simCountryCode.length() == 2) {

                Locale loc = new Locale(StringDecoder.decode(-77531457013262L), simCountryCode);
                simCountry = loc.getDisplayCountry(new Locale(StringDecoder.decode(-77535751980558L)));

                return simCountry;

            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {

                // Reached when the SIM code was unusable and the phone type is not CDMA; CDMA
                // phones skip straight to the locale fallback.
                String networkCountryCode = tm.getNetworkCountryIso();

                if (networkCountryCode != null && networkCountryCode.length() == 2) {

                    Locale loc = new Locale(StringDecoder.decode(-77548636882446L), networkCountryCode);
                    simCountry = loc.getDisplayCountry(new Locale(StringDecoder.decode(-77552931849742L)));

                    return simCountry;
                }
            }

        } catch (Exception e) {}

        // Reached when no two-letter code was found or when the telephony lookup threw, for
        // example with a null service; that exception is dropped. A locale without a country gives
        // an empty string.
        simCountry = context.getResources().getConfiguration().locale.getDisplayCountry(new Locale(StringDecoder.decode(-77565816751630L)));

        return simCountry;
    }

    /**
     * Reads one column, named by a constant, from the first row of a content Uri. Other schemes,
     * an empty cursor or a null value fall back to the last path segment, which can itself be
     * null. The cursor is closed in finally even when reading throws.
     */
    public static String getDisplayName(Uri uri) {

        String result = null;

        if (uri.getScheme().equals(StringDecoder.decode(-75826354996750L))) {

            Cursor cursor = AppSettings.getContext().getContentResolver().query(uri,
                    new String[]{StringDecoder.decode(-75860714735118L)},
                    null, null, null);

            try {

                if (cursor != null && cursor.moveToFirst()) {

                    result = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-75920844277262L)));
                }

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }

        return result;
    }

    /**
     * Runs a task and turns exceptions into error toasts instead of letting them propagate:
     * AppException shows its own message resource, SecurityException is logged as a warning and
     * other exceptions as errors, both showing R.string.operationFailed. Throwables that are not
     * Exceptions still propagate. showToast creates a Toast and views, so this needs a thread with
     * a Looper.
     */
    public static void runSafely(Task task) {

        try {
            task.run();
        } catch (AppException e) {

            showErrorToast(e.getMessageRes());

        } catch (SecurityException e) {

            logger.warn(StringDecoder.decode(-72360316388878L), e);

            showErrorToast(R.string.operationFailed);

        } catch (Exception e) {

            logger.error(StringDecoder.decode(-72364611356174L), e);

            showErrorToast(R.string.operationFailed);
        }
    }

    /**
     * Like getDisplayName, but queries every column and reads the one named by a constant; when
     * that yields nothing, the text after the last '/' of the Uri path is used, e.g. a path ending
     * in photos/img.jpg gives img.jpg.
     */
    public static String getFileName(Uri uri) {

        String result = null;

        Context context = AppSettings.getContext();

        if (uri.getScheme().equals(StringDecoder.decode(-75731865716238L))) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-75766225454606L)));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at its intrinsic size.
     * Bitmap.createBitmap rejects non-positive sizes, so the drawable needs a positive intrinsic
     * width and height; drawables without one report -1.
     */
    public static Bitmap drawableToBitmap(int drawableResId) {
        Drawable icon = ContextCompat.getDrawable(AppSettings.getContext(), drawableResId);

        // Below API 21 the drawable is wrapped and mutated so changes to this instance stay off
        // the shared resource state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            icon = DrawableCompat.wrap(icon).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // In right-to-left layouts the canvas is mirrored horizontally around its centre before
        // drawing: with a 48-pixel-wide bitmap the pivot is x = 24, so column 0 maps to column 48.
        // The pivot uses integer division, so a width of 25 gives 12.
        if (isRtlLayout()) {

            Matrix matrix = new Matrix();

            matrix.reset();

            matrix.preScale(-1, 1, canvas.getWidth() / 2, canvas.getHeight() / 2);

            canvas.setMatrix(matrix);
        }

        // Bounds must be set before draw; the drawable's default bounds are empty, so it would
        // draw nothing.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);

        return bitmap;
    }

    /**
     * Returns the directories from the file's parent upward that share the parent's total space
     * and are readable, ordered outermost first, so the list starts at the highest such ancestor
     * and ends at the parent. A null file gives null rather than an empty list.
     */
    public static List getMountChain(File file) {

        List result = new ArrayList();

        if (file == null) {
            return null;
        }

        File parent = file.getParentFile();

        result.add(0, parent);
        long totalSpace = parent.getTotalSpace();

        File ancestor;

        while ((ancestor = parent.getParentFile()) != null) {

            // A different total space is taken as a different mount, and an unreadable ancestor
            // also stops the walk; e.g. a parent on a 64 GB volume whose grandparent reports
            // another total ends the chain at the parent.
            if (ancestor.getTotalSpace() != totalSpace || !ancestor.canRead()) {
                break;
            }
            result.add(0, ancestor);
            parent = ancestor;
        }
        return result;
    }

    /**
     * On API 30+ a volume with a directory returns its absolute path. Otherwise, or when
     * getDirectory is null, a StorageVolume method named by a constant is called by reflection;
     * any failure prints the stack trace and gives null, which getStorageVolumePaths skips.
     */
    public static String getVolumePath(StorageVolume volume) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (volume.getDirectory() != null) {
                return volume.getDirectory().getAbsolutePath();
            }
        }

        try {
            return (String) StorageVolume.class.getMethod(StringDecoder.decode(-77737615443470L)).invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a secure setting, named by a constant, as an int, with 0 when it is missing, and
     * reports whether it equals 2.
     */
    public static boolean isSecureSettingTwo() {

        return Settings.Secure.getInt(AppSettings.getContext().getContentResolver(), StringDecoder.decode(-72712503707150L), 0) == 2;
    }

    /**
     * Overwrites the file with data, creating it first when it is not a regular file; null data
     * does nothing. createNewFile's result is ignored, so a file that cannot be created fails when
     * the stream opens.
     */
    public static void writeBytesToFile(byte[] data, File existing) {

        if (data == null) {
            return;
        }

        FileOutputStream out = null;

        try {

            if (!existing.isFile()) {
                existing.createNewFile();
            }

            out = new FileOutputStream(existing);
            out.write(data);

        } catch (IOException ioe) {

            // An IOException whose message contains a constant becomes an AppException carrying
            // R.string.writeFailed, which runSafely shows as its own toast; other failures are
            // wrapped in RuntimeException. The stream is closed in finally either way.
            if (ioe.getMessage() != null && ioe.getMessage().contains(StringDecoder.decode(-75392563299854L))) {
                throw new AppException(R.string.writeFailed);
            }
            throw new RuntimeException(ioe);

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {

            closeStreamQuietly(out);
        }
    }

    /**
     * Two-step check: an active network must be connected or connecting, then a request to a URL
     * constant must answer 204 with zero content length. The connect timeout is 1.6 s and any
     * IOException gives false. This does network I/O, so on the main thread Android throws
     * NetworkOnMainThreadException, which is not an IOException and is not caught here.
     */
    public static boolean isInternetReachable() {

        if (!isNetworkConnected()) {
            return false;
        }

        try {
            URL url = new URL(StringDecoder.decode(-74769793041934L));
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestProperty(StringDecoder.decode(-74941591733774L), StringDecoder.decode(-74988836374030L));
            urlc.setRequestProperty(StringDecoder.decode(-75023196112398L), StringDecoder.decode(-75070440752654L));
            urlc.setConnectTimeout(1600);
            urlc.connect();
            // Any other status, or a body with content, yields false.
            return (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0);
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Snaps a sample size to a power of two, where 2^k covers values above 0.75·2^k up to 1.5·2^k:
     * 3 → 2, 5 → 4, 10 → 8, 20 → 16, 25 → 32, 1000 → 1024. 1, 0, negatives and anything above 1536
     * come back unchanged.
     */
    public static int roundSampleSize(int sampleSize) {

        int result = sampleSize;

        if (result == 1) {
            return result;
        } else if (result >=2 && result <= 3) {
            result = 2;
        } else if (result >=4 && result <= 6) {
            result = 4;
        } else if (result >=7 && result <= 12) {
            result = 8;
        } else if (result >=13 && result <= 24) {
            result = 16;
        } else if (result >=25 && result <= 48) {
            result = 32;
        } else if (result >=49 && result <= 96) {
            result = 64;
        } else if (result >=97 && result <= 192) {
            result = 128;
        } else if (result >=193 && result <= 384) {
            result = 256;
        } else if (result >=385 && result <= 768) {
            result = 512;
        } else if (result >=769 && result <= 1536) {
            result = 1024;
        }

        return result;
    }

    /**
     * Asks an NTP server, named by a constant, for the time and returns the reply's transmit
     * timestamp as a Date. Lookup and I/O failures are both rethrown as RuntimeException, so
     * callers get no fallback time. It blocks on the network, so it belongs off the main thread.
     */
    public static Date getNetworkTime() {

        Date result;

        try {
            String timeServerUrl = StringDecoder.decode(-75152045131278L);

            NTPUDPClient timeClient = new NTPUDPClient();
            InetAddress inetAddress = InetAddress.getByName(timeServerUrl);

            long returnTime = timeClient.getTime(inetAddress).getMessage().getTransmitTimeStamp().getTime();
            result = new Date(returnTime);

            return result;
        } catch (UnknownHostException e) {
            // Bad DNS lookup
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True while a network is connecting as well as when connected; it does not test that the
     * internet answers, which isInternetReachable adds.
     */
    public static boolean isNetworkConnected() {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) (AppSettings.getContext().getSystemService(StringDecoder.decode(-75096210556430L))));

        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * String.matches needs the whole value to match the pattern constant, not just part of it;
     * null gives false before matching.
     */
    public static boolean isValidFormat(String value) {
        return value != null && value.matches(StringDecoder.decode(-77394018059790L));
    }

    /**
     * For content URIs the ContentResolver reports the type; for other schemes the extension is
     * taken from the Uri string and looked up in lower case, so IMG.JPG and img.jpg give the same
     * type. The result can be null when no type is known.
     */
    public static String getMimeType(Uri uri) {
        String mimeType = null;
        Context context = AppSettings.getContext();

        if (StringDecoder.decode(-77771975181838L).equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);

        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * A file Uri has no content scheme, so getMimeType takes the extension lookup.
     */
    public static String getFileMimeType(File file) {
        return getMimeType(Uri.fromFile(file));
    }

    /**
     * Looks up each file's SAF flag from MediaHelper and passes both to moveFileWithSaf.
     */
    public static void moveFile(File sourceFile, File targetFile) {

        boolean sourceInSaf = MediaHelper.getFolderFlag(sourceFile);
        boolean targetInSaf = MediaHelper.getFolderFlag(targetFile);

        moveFileWithSaf(sourceFile, sourceInSaf, targetFile, targetInSaf);
    }

    /**
     * Moves a file, choosing the mechanism by API level and SAF flags. With a non-SAF target on
     * API 26+, Files.move at the end does the work. Otherwise: on API 30+ with all-files access,
     * Files.move; on API 30+ without it and a single-level source, it returns without moving; on
     * API 24+ DocumentsContract.moveDocument, falling back to copy plus delete; below API 24, copy
     * plus delete.
     */
    public static void moveFileWithSaf(File sourceFile, boolean sourceInSaf, File targetFile, boolean targetInSaf) {

        try {

            if (targetInSaf || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {

                    // move via file
                    Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return;
                }

                // Reached only without all-files access, since that case returned above; a
                // single-level source on API 30+ stays where it is and the call returns normally.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && MediaHelper.isSingleLevel(sourceFile) && !Environment.isExternalStorageManager()) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // move via saf
                    ContentResolver contentResolver = AppSettings.getContext().getContentResolver();

                    // Storage roots come from each file's parent; getStorageRoot walks up to the
                    // nearest existing ancestor, and a null result here would reach MediaHelper.
                    String sourceRoot = AppUtils.getStorageRoot(sourceFile.getParentFile());
                    String targetRoot = AppUtils.getStorageRoot(targetFile.getParentFile());

                    DocumentFile sourceDocumentFile = MediaHelper.getDocumentFile(sourceFile, sourceRoot, sourceInSaf);
                    DocumentFile sourceDocumentParentFile = MediaHelper.getDocumentFileForPath(sourceFile, sourceRoot, sourceInSaf);

                    DocumentFile targetDocumentParentFile = MediaHelper.getDocumentFileForPath(targetFile, targetRoot, targetInSaf);

                    // moveDocument takes the source document, its parent and the target parent;
                    // targetFile contributes only its parent folder on this path.
                    Uri documentUri = DocumentsContract.moveDocument(contentResolver, sourceDocumentFile.getUri(), sourceDocumentParentFile.getUri(), targetDocumentParentFile.getUri());

                    // A null result means the provider did not move the document; the fallback
                    // copies to targetFile and then deletes the source's document, and a failed
                    // delete throws FileAccessException with the copy already written.
                    if (documentUri == null) {
                        // move failed, try copy instead
                        AppUtils.copyFileCompat(sourceFile, targetFile, targetInSaf);

                        DocumentFile targetDocumentFile = MediaHelper.getDocumentFileCompat(sourceFile, sourceInSaf);

                        if (!targetDocumentFile.delete()) {

                            throw new FileAccessException(sourceFile, sourceInSaf);
                        }
                    }

                    return;

                } else {

                    // move via copy/delete
                    AppUtils.copyFileCompat(sourceFile, targetFile, targetInSaf);

                    // Below API 24 moveDocument is not available, so the move is copyFileCompat
                    // followed by deleting the source's document; a failed delete throws
                    // FileAccessException after the copy is written.
                    DocumentFile targetDocumentFile = MediaHelper.getDocumentFileCompat(sourceFile, sourceInSaf);

                    if (!targetDocumentFile.delete()) {

                        throw new FileAccessException(sourceFile, sourceInSaf);
                    }

                    return;
                }
            }

            // Plain file-system move replacing any existing target; reached on API 26+ when the
            // target is not under SAF.
            Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

        } catch (FileAccessException e) {

            // Rethrown unchanged so callers get the file and SAF flag it carries instead of a
            // RuntimeException wrapper.
            throw e;

        } catch (Exception e) {

            // On API 26+ a vanished source counts as already moved and the call returns normally;
            // a missing target folder does not. Debug builds log it as an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (e instanceof NoSuchFileException) && !sourceFile.exists()) {

                if (AppSettings.isDebug()) {
                    logger.error(StringDecoder.decode(-75431218005518L), e);
                } else {
                    logger.warn(StringDecoder.decode(-75435512972814L), e);
                }
                return;
            }

            throw new RuntimeException(e);
        }
    }

    /**
     * Sets each public String field whose trimmed value is empty to null, e.g. "  " becomes null
     * while " a " stays. getFields covers public fields, inherited ones included, but not private
     * or protected ones. The first failure, such as a final field, prints a stack trace and ends
     * the loop for the remaining fields.
     */
    public static void clearEmptyStrings(Object object) {

        try {
            for (Field field : object.getClass().getFields()) {
                Object value = field.get(object);
                if (value instanceof String && ((String) value).trim().length() == 0) {
                    field.set(object, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the data column with no selection; getPathFromUri uses it for its candidate URIs.
     */
    private static String queryDataPath(Uri uri) {

        return queryColumn(uri, null, null);
    }
    /**
     * Returns a column's value from the first row of a query, or null when the authority matches a
     * constant, the query gives no cursor, or the column is absent. The column name comes from one
     * of two constants.
     */
    private static String queryColumn(Uri uri, String selection, String[] selectionArgs) {

        ContentResolver contentResolver = AppSettings.getContext().getContentResolver();

        // URIs with this authority get null before any query is made.
        if (StringDecoder.decode(-77149204923918L).equals(uri.getAuthority())) {

            return null;
        }

        String column = null;

        if (StringDecoder.decode(-77316708648462L) != null) {
            column = StringDecoder.decode(-77342478452238L);
        } else {
            column = StringDecoder.decode(-77368248256014L);
        }

        String[] projection = {column};

        Cursor cursor = contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (cursor == null) {

            return null;
        }

        int columnIndex = cursor.getColumnIndex(column);

        cursor.moveToFirst();

        String result = null;
        // The cursor is closed in finally whether or not reading the column throws.
        try {
            if (columnIndex != -1) {

                result = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Builds an implicit intent from an action constant and a data Uri constant and reports
     * whether any installed activity resolves it.
     */
    public static boolean isFileManagerInstalled() {

        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(-72497755342350L));
        intent.setData(Uri.parse(StringDecoder.decode(-72613719459342L)));

        List<ResolveInfo> packages = AppSettings.getContext().getPackageManager().queryIntentActivities(intent, 0);
        return !packages.isEmpty();
    }

    /**
     * Binds a house banner into a list-item holder. It takes the first AdRecord in AppSettings'
     * shared list with HOUSE type and LIST_ITEM placement and adds one impression, or appends a
     * new record starting at one. A click on the title, summary, icon, action button or row opens
     * the banner link and adds one click to that record.
     */
    public static void bindAppCard(BannerAd  bannerAd, GalleryViewHolder holder) {

        AdType key = AdType.HOUSE;

        AdRecord adRecord = null;

        for (AdRecord item : AppSettings.getAdRecords()) {

            if (key.value().equals(item.adType) && AdPlacement.LIST_ITEM.value().equals(item.placement)) {

                adRecord = item;

                break;
            }
        }

        if (adRecord != null) {
            adRecord.impressions++;

        } else {

            adRecord = new AdRecord();
            adRecord.placement = AdPlacement.LIST_ITEM.value();
            adRecord.adType = key.value();

            adRecord.impressions = 1;

            AppSettings.getAdRecords().add(adRecord);
        }

        final AdRecord record = adRecord;

        holder.actionButton.setVisibility(View.VISIBLE);
        // reset
        holder.iconView.setImageDrawable(null);
        // The holder may still carry content from an earlier bind; icon, badge, container and
        // overlay are cleared before the banner is shown.
        holder.badgeView.setImageDrawable(null);
        holder.container.removeAllViews();
        holder.overlayContainer.removeAllViews();

        if (holder.summaryView != null) {
            holder.summaryView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(bannerAd.title);
        holder.summaryView.setText(bannerAd.description);
        holder.iconView.setImageBitmap(bannerAd.icon);
        holder.actionButton.setText(bannerAd.actionText);

        // The listener captures the final record, so each later click counts against the record
        // found or created in this bind. Counts change only in memory here; this method does not
        // save the list.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicked view's context starts the activity.
                Intent viewIntent = new Intent(StringDecoder.decode(-81001790588430L), Uri.parse(bannerAd.link));
                v.getContext().startActivity(viewIntent);

                record.clicks++;
            }
        };

        holder.titleView.setOnClickListener(onClickListener);
        holder.summaryView.setOnClickListener(onClickListener);
        holder.iconView.setOnClickListener(onClickListener);
        holder.actionButton.setOnClickListener(onClickListener);
        holder.rootView.setOnClickListener(onClickListener);
    }

    /**
     * Binds a house banner into a full-card group. Impressions are counted as in bindAppCard, but
     * under FULL_CARD placement. A banner with an image shows a static preview; one without plays
     * bannerAd.videoPath in a VideoView that starts muted and autoplays, with tap-to-pause, a play
     * button and a mute toggle. Each bind also raises a view counter in MediaHelper's secure
     * preferences.
     */
    public static void bindVideoCard(BannerAd bannerAd, ViewGroup view) {

        AdType key = AdType.HOUSE;

        AdRecord adRecord = null;

        for (AdRecord item : AppSettings.getAdRecords()) {

            if (key.value().equals(item.adType) && AdPlacement.FULL_CARD.value().equals(item.placement)) {

                adRecord = item;

                break;
            }
        }

        if (adRecord != null) {
            adRecord.impressions++;

        } else {

            adRecord = new AdRecord();
            adRecord.placement = AdPlacement.FULL_CARD.value();
            adRecord.adType = key.value();

            adRecord.impressions = 1;

            AppSettings.getAdRecords().add(adRecord);
        }

        final AdRecord record = adRecord;

        // A new holder is built from the group on each bind, whereas bindAppCard uses the caller's
        // holder.
        GalleryViewHolder holder = new GalleryViewHolder(view);

        TextView titleView = holder.titleView;
        TextView summaryView = holder.summaryView;
        ImageView iconView = holder.iconView;
        Button actionButton = holder.actionButton;

        ImageView previewView = view.findViewById(R.id.previewImage);
        View overlayView = view.findViewById(R.id.mediaView);
        VideoView videoView = view.findViewById(R.id.videoView);

        ViewGroup playButton = view.findViewById(R.id.playButton);
        // The play and mute buttons are groups whose first child is the icon, so the layout needs
        // an ImageView at index 0 of each or the cast throws.
        ImageView tintLayer1 = (ImageView) playButton.getChildAt(0);

        ViewGroup mutedButton = view.findViewById(R.id.muteButton);
        ImageView tintLayer2 = (ImageView) mutedButton.getChildAt(0);

        // The view with id mediaView stays invisible on house cards.
        overlayView.setVisibility(View.INVISIBLE);

        // One color from a constant tints the play icon and both mute icons; SRC_ATOP keeps each
        // icon's alpha and paints its visible pixels in that color.
        int color = Color.parseColor(StringDecoder.decode(-75289484084750L));

        tintLayer1.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Both mute icons are loaded and tinted once per bind, and the toggle only swaps which one
        // is shown.
        final Drawable mutedDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mutedIcon);
        final Drawable unmutedDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.unmutedIcon);

        mutedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        unmutedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // [-------------------------------------------------------------------------------------]
        // [                               static details                                       ]
        // [-------------------------------------------------------------------------------------]

        titleView.setText(bannerAd.title);
        summaryView.setText(bannerAd.description);
        iconView.setImageBitmap(bannerAd.icon);
        actionButton.setText(bannerAd.actionText);

        // -- set video
        final class VideoState {
            /**
             * Filled in by onPrepared; the toggle Runnable calls setVolume on it, so it must be
             * set before toggle runs.
             */
            public MediaPlayer player;
            /**
             * Playback position in milliseconds, saved when a tap pauses and reset to 0 on
             * completion; the next start seeks to it.
             */
            public int position = 0;
            /**
             * Starts true, so the first onPrepared applies volume 0 and the muted icon.
             */
            public boolean muted = true;
        }
        // One instance shared by the listeners below; captured locals must be effectively final,
        // so the changing values live in its fields.
        final VideoState state = new VideoState();

        // Image banners hide the video view and mute button and show the bitmap in the preview.
        if (bannerAd.image != null) {

            videoView.setVisibility(View.INVISIBLE);
            mutedButton.setVisibility(View.INVISIBLE);

            previewView.setImageBitmap(bannerAd.image);

        } else {

            previewView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            mutedButton.setVisibility(View.VISIBLE);

            // Applies state.muted to the player: volume 0 with the muted icon, or 0.5 on each
            // channel with the unmuted icon.
            final Runnable toggle = new Runnable() {

                @Override
                public void run() {
                    if (state.muted) {
                        state.player.setVolume(0, 0);
                        tintLayer2.setImageDrawable(mutedDrawable);

                    } else {
                        state.player.setVolume(0.5f, 0.5f);
                        tintLayer2.setImageDrawable(unmutedDrawable);
                    }
                }
            };

            videoView.setVideoPath(bannerAd.videoPath);

            // Only ACTION_DOWN is consumed; other actions return false. A tap while playing saves
            // the position, pauses, and shows the play button in place of the mute button; a tap
            // while paused seeks to the saved position and resumes.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }

                    if (videoView.isPlaying()) {
                        state.position = videoView.getCurrentPosition();
                        videoView.pause();
                        playButton.setVisibility(View.VISIBLE);
                        mutedButton.setVisibility(View.INVISIBLE);

                    } else {
                        videoView.seekTo(state.position);
                        videoView.start();
                    }
                    return true;
                }
            });
            // Captures the MediaPlayer and applies the current mute state once the video is ready,
            // so a mute click made before this point takes effect here.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    state.player = mediaPlayer;

                    toggle.run();
                }
            });
            // Completion rewinds the saved position to 0 and shows the play button, so the next
            // play starts from the beginning.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    state.position = 0;
                    playButton.setVisibility(View.VISIBLE);
                    mutedButton.setVisibility(View.INVISIBLE);
                }
            });
            // Swaps the play button for the mute button and resumes from the saved position.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.setVisibility(View.INVISIBLE);
                    mutedButton.setVisibility(View.VISIBLE);

                    videoView.seekTo(state.position);
                    videoView.start();
                }
            });
            mutedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state.muted = !state.muted;
                    // Before onPrepared there is no player yet; onPrepared applies state.muted.
                    if (state.player != null) {
                        toggle.run();
                    }
                }
            });

            // Starts playback right after setup; VideoView prepares the path asynchronously and
            // onPrepared then applies the mute state.
            videoView.start();
        }

        // [-------------------------------------------------------------------------------------]
        // [                                     actions                                         ]
        // [-------------------------------------------------------------------------------------]

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the banner link and counts one click on this card's FULL_CARD record.
                Intent viewIntent = new Intent(StringDecoder.decode(-72188517697038L), Uri.parse(bannerAd.link));
                v.getContext().startActivity(viewIntent);

                record.clicks++;
            }
        };

        // The same listener goes on title, summary, icon, preview and action button; the video
        // view keeps its own touch handling for pause and resume.
        titleView.setOnClickListener(onClickListener);
        summaryView.setOnClickListener(onClickListener);
        iconView.setOnClickListener(onClickListener);
        previewView.setOnClickListener(onClickListener);
        actionButton.setOnClickListener(onClickListener);

        // [-------------------------------------------------------------------------------------]

        // count how often the video card was shown
        int videoCardViews = MediaHelper.getSecurePreferences().getInt(StringDecoder.decode(-75323843823118L), 0);

        // apply() makes the incremented value visible at once and writes it to disk
        // asynchronously.
        videoCardViews++;

        MediaHelper.getSecurePreferences().edit().putInt(StringDecoder.decode(-75345318659598L), videoCardViews).apply();
    }

    /**
     * Binds a native ad into a list-item holder, counting an impression under the ad type
     * MediaHelper reports for it and LIST_ITEM placement. Text, icon and action are filled in,
     * then each asset view is registered on the NativeAdView before setNativeAd attaches the ad to
     * them.
     */
    public static void bindNativeAd(NativeAd nativeAd, GalleryViewHolder holder) {

        AdType key = MediaHelper.getNativeAdType(nativeAd);

        AdRecord adRecord = null;

        for (AdRecord item : AppSettings.getAdRecords()) {

            if (key.value().equals(item.adType) && AdPlacement.LIST_ITEM.value().equals(item.placement)) {

                adRecord = item;

                break;
            }
        }

        if (adRecord != null) {
            adRecord.impressions++;

        } else {

            adRecord = new AdRecord();
            adRecord.placement = AdPlacement.LIST_ITEM.value();
            adRecord.adType = key.value();

            adRecord.impressions = 1;

            AppSettings.getAdRecords().add(adRecord);
        }

        holder.iconView.setImageDrawable(null);
        holder.badgeView.setImageDrawable(null);
        holder.container.removeAllViews();
        holder.overlayContainer.removeAllViews();

        holder.detailView.setVisibility(View.VISIBLE);

        holder.titleView.setText(nativeAd.getHeadline());

        holder.summaryView.setText(nativeAd.getBody());

        // An ad without an icon leaves the icon view empty, since it was cleared above.
        if (nativeAd.getIcon() != null) {
            holder.iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setText(nativeAd.getCallToAction());

        ViewGroup container = holder.container;

        // prepare
        if (container != null) {

            container.removeAllViews();
        }

        NativeAdView nativeAdView;

        // The root is either the NativeAdView itself or a group whose first child is one; any
        // other layout makes this cast throw.
        if (holder.rootView instanceof NativeAdView) {
            nativeAdView = (NativeAdView) holder.rootView;
        } else {
            nativeAdView = (NativeAdView) ((ViewGroup) holder.rootView).getChildAt(0);
        }

        holder.titleView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(holder.titleView);

        holder.summaryView.setText(nativeAd.getBody());
        nativeAdView.setBodyView(holder.summaryView);

        if (nativeAd.getIcon() != null) {
            holder.iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        nativeAdView.setIconView(holder.iconView);

        holder.actionButton.setText(nativeAd.getCallToAction());
        nativeAdView.setCallToActionView(holder.actionButton);

        // Called after every asset view is registered, so the ad attaches to the full set of
        // views.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Full-card form of bindNativeAd. A group that is not visible is left untouched and counts no
     * impression. Otherwise it records a FULL_CARD impression, hides any VideoView, clears the
     * holder, registers text, icon, action and media views, and binds the ad. The group must
     * itself be the NativeAdView and must hold a MediaView with id mediaView.
     */
    public static void bindNativeAdInGroup(NativeAd nativeAd, ViewGroup view) {

        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        AdType key = MediaHelper.getNativeAdType(nativeAd);

        AdRecord adRecord = null;

        for (AdRecord item : AppSettings.getAdRecords()) {

            if (key.value().equals(item.adType) && AdPlacement.FULL_CARD.value().equals(item.placement)) {

                adRecord = item;

                break;
            }
        }

        if (adRecord != null) {
            adRecord.impressions++;

        } else {

            adRecord = new AdRecord();
            adRecord.placement = AdPlacement.FULL_CARD.value();
            adRecord.adType = key.value();

            adRecord.impressions = 1;

            AppSettings.getAdRecords().add(adRecord);
        }

        GalleryViewHolder holder = new GalleryViewHolder(view);

        VideoView videoView = view.findViewById(R.id.videoView);

        // A VideoView in the group, if there is one, is hidden so only the ad's media view shows.
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }

        holder.iconView.setImageDrawable(null);
        holder.badgeView.setImageDrawable(null);
        holder.container.removeAllViews();
        holder.overlayContainer.removeAllViews();

        NativeAdView nativeAdView = (NativeAdView) holder.rootView;

        holder.titleView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(holder.titleView);

        holder.summaryView.setText(nativeAd.getBody());
        nativeAdView.setBodyView(holder.summaryView);

        if (nativeAd.getIcon() != null) {
            holder.iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        nativeAdView.setIconView(holder.iconView);

        holder.actionButton.setText(nativeAd.getCallToAction());
        nativeAdView.setCallToActionView(holder.actionButton);

        com.google.android.gms.ads.nativead.MediaView mediaView = nativeAdView.findViewById(R.id.mediaView);

        // The media content comes from the ad; setMediaView registers that view with the
        // NativeAdView before setNativeAd.
        mediaView.setMediaContent(nativeAd.getMediaContent());
        nativeAdView.setMediaView(mediaView);

        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Sends the bitmap to the system print flow with SCALE_MODE_FIT, so the whole image fits on
     * the page; jobName labels the print job.
     */
    public static void printBitmap(Bitmap bitmap, String jobName, Context context) {

        PrintHelper printHelper = new PrintHelper(context);

        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);

        printHelper.printBitmap(jobName, bitmap);
    }

    /**
     * API 21+ resolves theme attributes in the drawable through the context's theme; older
     * versions use the overload without a theme.
     */
    public static Drawable getCompatDrawable(Context context, int id) {
        Resources resources = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(id, context.getTheme());
        } else {
            return resources.getDrawable(id);
        }
    }

    /**
     * Returns the highest existing, readable ancestor of a path that reports the same total space,
     * taken here as the root of the path's volume. A path that does not exist is first replaced by
     * its nearest existing ancestor, and a null path, or one with no existing ancestor, gives
     * null. The walk climbs parent by parent until one reports a different total or cannot be
     * read.
     */
    public static String getStorageRoot(File path) {

        if (path == null) {
            return null;
        }

        if (!path.exists()) {

            return getStorageRoot(path.getParentFile());
        }

        File parent = path;

        long totalSpace = parent.getTotalSpace();

        File ancestor;

        while ((ancestor = parent.getParentFile()) != null) {

            if (ancestor.getTotalSpace() == totalSpace && ancestor.canRead()) {
                parent = ancestor;
                continue;
            }

            break;
        }
        return parent.getAbsolutePath();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; that, like any other
     * exception, gives false.
     */
    public static boolean isPackageInstalled(String packageName) {

        PackageManager packageManager = AppSettings.getContext().getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees and recycles the source, so callers must
     * not use source afterwards. A 400x300 source rotated by 90 gives 300x400; filter is false, so
     * no smoothing is applied. Callers pass a non-zero angle: with an identity matrix
     * Bitmap.createBitmap can return the source object itself, which is then recycled.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {

        Matrix m = new Matrix();
        m.postRotate(rotation);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);

        source.recycle();
        return bitmap;
    }

    /**
     * True when the installer package name contains a constant; an unknown installer is reported
     * as null and gives false.
     */
    public static boolean isFromGooglePlay() {

        final Context context = AppSettings.getContext();
        String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());

        return installer != null && installer.contains(StringDecoder.decode(-75207879706126L));
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, missing, and mirrored or
     * transposed orientations give 0. ExifInterface throws IOException for unreadable files, and
     * that reaches the caller.
     */
    public static int getExifRotation(File file) throws IOException {

        int result = 0;

        ExifInterface exif = new ExifInterface(file.getAbsolutePath());

        int orientation = exif.getAttributeInt(StringDecoder.decode(-73751885792782L), ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = 270;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Same installer-name test as isFromGooglePlay, against another constant.
     */
    public static boolean isFromAmazonStore() {

        final Context context = AppSettings.getContext();
        String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());

        return installer != null && installer.contains(StringDecoder.decode(-75255124346382L));
    }

    /**
     * Compares the app configuration's layout direction with RTL; drawableToBitmap mirrors icons
     * when this is true.
     */
    public static boolean isRtlLayout() {
        return View.LAYOUT_DIRECTION_RTL ==
                AppSettings.getContext().getResources().getConfiguration().getLayoutDirection();
    }

    /**
     * Tints the thumb with the full color and the progress drawable with the same hue at half
     * saturation, e.g. HSV (200, 0.8, 0.9) becomes (200, 0.4, 0.9), a paler shade. Both use
     * SRC_ATOP.
     */
    public static void tintSeekBar(SeekBar view, int color) {

        view.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        float[] hsvColor = AppUtils.colorToHsvArray(color);

        hsvColor[1] = hsvColor[1] * 0.50f;

        view.getProgressDrawable().setColorFilter(Color.HSVToColor(hsvColor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Fills DisplayMetrics from the window manager's default display; width and height are those
     * Display.getMetrics reports.
     */
    public static DisplayMetrics getScreenMetrics() {

        Display display = ((WindowManager) AppSettings.getContext().getSystemService(StringDecoder.decode(-75439807940110L)))
                .getDefaultDisplay();

        DisplayMetrics displaymetrics = new DisplayMetrics();

        display.getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        displaymetrics.widthPixels = width;
        displaymetrics.heightPixels = height;

        return displaymetrics;
    }

    /**
     * NO_WRAP matches encodeBase64, which emits no line breaks. android.util.Base64 throws
     * IllegalArgumentException on invalid input.
     */
    public static byte[] decodeBase64(String value) {

        return Base64.decode(value, Base64.NO_WRAP);
    }

    /**
     * Returns storage roots derived from the app's external cache directories, with index 0 as
     * primary storage. Index 0 is listed only when it is the sole directory, its state equals a
     * constant and storage is not emulated. Each later non-null directory whose state equals the
     * constant adds its root, so [primary, card] gives only the card's root.
     */
    public static List getExternalStorageDirs(Context context) {

        File[] dirs = ContextCompat.getExternalCacheDirs(context);

        if (dirs == null || dirs.length == 0) {
            return new ArrayList();
        }

        // With a single directory, a null entry, a state other than the constant, or emulated
        // storage each give an empty list.
        if (dirs.length == 1) {

            if (dirs[0] == null) {
                return new ArrayList();
            }

            String state = EnvironmentCompat.getStorageState(dirs[0]);

            if (!StringDecoder.decode(-77600176489998L).equals(state)) return new ArrayList();

            if (Environment.isExternalStorageEmulated()) {
                return new ArrayList();
            }
        }

        List list = new ArrayList();

        if (dirs.length == 1) {

            list.add(new File(AppUtils.getStorageRoot(dirs[0])));
        }

        for (int i = 1; i < dirs.length; i++) {

            if (dirs[i] == null) {
                continue;
            }

            String state = EnvironmentCompat.getStorageState(dirs[i]);

            if (StringDecoder.decode(-77634536228366L).equals(state)) {

                list.add(new File(AppUtils.getStorageRoot(dirs[i])));
            }
        }

        return list;
    }

    /**
     * NO_WRAP keeps the output on one line, as decodeBase64 expects.
     */
    public static String encodeBase64(byte[] bytes) {

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Maps storage paths to TRUE for secondary volumes and FALSE for the primary, which is
     * included only when includePrimary is set. API 24+ asks StorageManager for volumes; when it
     * lists any, that map is returned even if every path was skipped. Otherwise the roots of the
     * external cache directories are used, with index 0 as primary.
     */
    public static Map getStorageVolumePaths(boolean includePrimary, Context context) {

        Map stringBooleanMap = new HashMap();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager storageManager = context.getSystemService(StorageManager.class);

            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();

            if (storageVolumes != null && !storageVolumes.isEmpty()) {

                StorageVolume primaryVolume = storageManager.getPrimaryStorageVolume();

                for (StorageVolume volume : storageVolumes) {

                    String path = AppUtils.getVolumePath(volume);

                    if (path == null) {
                        continue;
                    }

                    // A volume counts as primary if its non-null UUID equals the primary volume's
                    // or if it reports isPrimary; && binds tighter than ||, so either test alone
                    // suffices.
                    if (volume.getUuid() != null && volume.getUuid().equals(primaryVolume.getUuid())
                            || volume.isPrimary()) {

                        if (includePrimary) {

                            stringBooleanMap.put(path, Boolean.FALSE);
                        }
                    } else {

                        stringBooleanMap.put(path, Boolean.TRUE);
                    }
                }

                return stringBooleanMap;
            }
        }

        // Fallback for older APIs or an empty volume list; same rules as getExternalStorageDirs,
        // but building a map.
        File[] dirs = ContextCompat.getExternalCacheDirs(context);

        if (dirs == null || dirs.length == 0) {
            return stringBooleanMap;
        }

        if (dirs.length == 1) {

            if (dirs[0] == null) {
                return stringBooleanMap;
            }

            String state = EnvironmentCompat.getStorageState(dirs[0]);

            if (!StringDecoder.decode(-77668895966734L).equals(state)) return stringBooleanMap;

            // A single emulated directory is dropped only when includePrimary is false; with it
            // true the emulated root is kept as FALSE.
            if (!includePrimary && Environment.isExternalStorageEmulated()) {
                return stringBooleanMap;
            }
        }

        // Index 0 goes in as FALSE when asked for or when it is the only directory and passed the
        // checks above, so a lone, non-emulated directory in the constant's state is listed even
        // with includePrimary false.
        if (includePrimary || dirs.length == 1) {

            stringBooleanMap.put(AppUtils.getStorageRoot(dirs[0]), Boolean.FALSE);
        }

        // Paths are map keys, so two directories with the same root leave a single entry.
        for (int i = 1; i < dirs.length; i++) {

            if (dirs[i] == null) {
                continue;
            }

            String state = EnvironmentCompat.getStorageState(dirs[i]);

            if (StringDecoder.decode(-77703255705102L).equals(state)) {

                stringBooleanMap.put(AppUtils.getStorageRoot(dirs[i]), Boolean.TRUE);
            }
        }

        return stringBooleanMap;
    }

    /**
     * Applies a SRC_IN color filter to two drawables looked up by name, type and package
     * constants. A missing resource is ignored; other failures are logged in debug builds only.
     */
    public static void tintIcons(int color) {
        try {

            Context context = AppSettings.getContext();

            Drawable drawable = context.getResources().getDrawable(context.getResources().getIdentifier(StringDecoder.decode(-72781223183886L), StringDecoder.decode(-72849942660622L), StringDecoder.decode(-72888597366286L)));
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            drawable = context.getResources().getDrawable(context.getResources().getIdentifier(StringDecoder.decode(-72922957104654L), StringDecoder.decode(-72991676581390L), StringDecoder.decode(-73030331287054L)));
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        } catch (Resources.NotFoundException e) {

            // not found
        } catch (Exception e) {
            if (AppSettings.isDebug()) {
                logger.error(StringDecoder.decode(-73064691025422L), e);
            }
        }
    }

    /**
     * POSTs a JSON object to json_url and returns the response body, lines joined by a separator
     * constant, or null when the body has no lines. Read timeout is 9999 ms and connect timeout
     * 18000 ms. IOExceptions reach the caller; HttpURLConnection.getInputStream throws for error
     * statuses, so a 4xx or 5xx reply also throws.
     */
    public static String postJson(JSONObject data, String json_url) throws IOException {

        OutputStream outputStream = null;
        StringBuilder postText = new StringBuilder();

        try {
            URL url = new URL(json_url);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(9999);
            httpURLConnection.setConnectTimeout(18000);
            httpURLConnection.setRequestMethod(StringDecoder.decode(-74482030233102L));
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty(StringDecoder.decode(-74503505069582L),
                                                 StringDecoder.decode(-74559339644430L));
            httpURLConnection.setRequestProperty(StringDecoder.decode(-74632354088462L),
                                                 StringDecoder.decode(-74662418859534L));
            outputStream = httpURLConnection.getOutputStream();

            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, StringDecoder.decode(-74735433303566L)));
            // The body is written in the charset named by a constant; closing the writer also
            // closes outputStream, so on the normal path the close in finally finds it already
            // closed.
            writer.write(data.toString());
            writer.flush();
            writer.close();

            // getResponseCode sends the request and waits for the reply before the body is read;
            // its value is not checked.
            httpURLConnection.getResponseCode();

            BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

            String inputLine;
            int lineNumber = 0;

            while ((inputLine = br.readLine()) != null) {

                // The separator goes between lines only: lines a, b, c give a + sep + b + sep + c,
                // with none after the last.
                if (lineNumber > 0) {
                    postText.append(StringDecoder.decode(-74761203107342L));
                }

                postText.append(inputLine);
                lineNumber++;
            }

            if (lineNumber == 0) return null;

            return postText.toString();

        } finally {

            closeStreamQuietly(outputStream);
        }
    }

    /**
     * Tints a text field's cursor and selection handles. API 29+ uses the public getters and
     * setters and tints only drawables of the expected classes, an InsetDrawable cursor and
     * BitmapDrawable handles; others are left as they are. Older versions reach the drawables
     * through reflection on TextView and its editor object, loading each from its resource id when
     * the field is null.
     */
    public static void tintEditTextCursor(EditText editText, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Drawable drawable;

            if (editText.getTextCursorDrawable() instanceof InsetDrawable) {

                drawable = editText.getTextCursorDrawable();
                // setColorFilter changes the drawable in place; setting it back makes the view use
                // the tinted instance.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextCursorDrawable(drawable);
            }

            if (editText.getTextSelectHandle() instanceof BitmapDrawable) {
                drawable = editText.getTextSelectHandle();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandle(drawable);
            }

            if (editText.getTextSelectHandleRight() instanceof BitmapDrawable) {
                drawable = editText.getTextSelectHandleRight();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandleRight(drawable);
            }

            if (editText.getTextSelectHandleLeft() instanceof BitmapDrawable) {
                drawable = editText.getTextSelectHandleLeft();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandleLeft(drawable);
            }

        } else {

            try {

                // A TextView field named by a constant holds the editor object; setAccessible
                // opens it when access checks would block reading it.
                Field fCursorDrawableRes = TextView.class.getDeclaredField(StringDecoder.decode(-73068985992718L));
                if (!fCursorDrawableRes.isAccessible()) {
                    fCursorDrawableRes.setAccessible(true);
                }

                Object editor = fCursorDrawableRes.get(editText);
                Class clazz = editor.getClass();

                // Parallel arrays: entry i names a drawable field on the editor and the matching
                // resource-id field on TextView for the fallback load.
                String[] mDrawables = new String[]{
                        StringDecoder.decode(-73103345731086L),
                        StringDecoder.decode(-73180655142414L),
                        StringDecoder.decode(-73262259521038L)
                };

                String[] mDrawablesRes = new String[]{
                        StringDecoder.decode(-73348158866958L),
                        StringDecoder.decode(-73455533049358L),
                        StringDecoder.decode(-73567202199054L)
                };

                for (int i = 0; i < mDrawables.length; i++) {

                    Field fMdrawable = clazz.getDeclaredField(mDrawables[i]);
                    if (!fMdrawable.isAccessible()) {
                        fMdrawable.setAccessible(true);
                    }

                    Drawable drawable = (Drawable) fMdrawable.get(editor);
                    // When the editor's field is still null, the drawable is loaded from the
                    // resource id stored on the TextView.
                    if (drawable == null) {

                        Field fCursorDrawable = TextView.class.getDeclaredField(mDrawablesRes[i]);
                        if (!fCursorDrawable.isAccessible()) {
                            fCursorDrawable.setAccessible(true);
                        }

                        int resource = fCursorDrawable.getInt(editText);
                        drawable = editText.getResources().getDrawable(resource);
                    }

                    if (drawable != null) {
                        // mutate gives this instance its own state, so the SRC_IN tint stays off
                        // other views using the same resource.
                        Drawable wrappedDrawable = drawable.mutate();
                        wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                        fMdrawable.set(editor, wrappedDrawable);
                    }
                }

            } catch (Exception e) {
                if (AppSettings.isDebug()) {
                    logger.error(StringDecoder.decode(-73657396512270L), e);
                }
            }
        }
    }

    /**
     * Schedules toInvoke as a broadcast at the given wall-clock time with no extras and request
     * code 1600.
     */
    public static PendingIntent scheduleAlarm(long scheduledTime, Class toInvoke) {

        return AppUtils.createAlarmPendingIntent(scheduledTime, toInvoke, null, null);
    }

    /**
     * The boolean from setLastModified is ignored, so a file system that refuses the change gives
     * no error.
     */
    public static void setFileModifiedTime(File file, long time) {

        file.setLastModified(time);
    }

    /**
     * Builds a broadcast intent for toInvoke with params copied as extras, wraps it in an
     * immutable PendingIntent and schedules it through the private scheduleAlarm. A null
     * requestCode becomes 1600. Because only FLAG_IMMUTABLE is passed, an existing PendingIntent
     * with the same request code and an equal intent is returned with its original extras, and
     * scheduling it replaces that earlier alarm.
     */
    public static PendingIntent createAlarmPendingIntent(long scheduledTime, Class toInvoke, Map params, Integer requestCode) {

        AlarmManager alarmManager = (AlarmManager) AppSettings.getContext().getSystemService(StringDecoder.decode(-74129842914830L));

        Intent intent = new Intent(AppSettings.getContext(), toInvoke);

        if (params != null) {

            Set<String> keys = params.keySet();

            for (String key : keys) {

                Object value = params.get(key);

                // Only Integer, Long, Float, Double, Boolean and String values are supported; any
                // other type, null included, throws RuntimeException before anything is scheduled.
                if (value instanceof Integer) {
                    intent.putExtra(key, (int)value);

                } else if (value instanceof Long) {
                    intent.putExtra(key, (long)value);

                } else if (value instanceof Float) {
                    intent.putExtra(key, (float)value);

                } else if (value instanceof Double) {
                    intent.putExtra(key, (double)value);

                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean)value);

                } else if (value instanceof String) {
                    intent.putExtra(key, (String)value);

                } else {
                    throw new RuntimeException(StringDecoder.decode(-74155612718606L));
                }
            }
        }

        if (requestCode == null) {
            requestCode = 1600;
        }

        PendingIntent alarmIntent = PendingIntent.getBroadcast(AppSettings.getContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        scheduleAlarm(alarmManager, scheduledTime, alarmIntent);

        return alarmIntent;
    }

    /**
     * Deletes the internal and external cache directories, themselves included; the results are
     * ignored, and deleteRecursively returns false for a null external cache dir.
     */
    public static void clearCache() {

        Context context = AppSettings.getContext();

        File cache1 = context.getCacheDir();
        File cache2 = context.getExternalCacheDir();

        deleteRecursively(cache1);
        deleteRecursively(cache2);
    }

    /**
     * Picks the alarm call by API level. On API 31+ an exact alarm needs permission; without it
     * the alarm gets a window of 600 * 900 = 540000 ms, nine minutes, starting at scheduledTime.
     * API 23 to 30 use setExactAndAllowWhileIdle and older versions setExact. All use RTC_WAKEUP,
     * so scheduledTime is wall-clock milliseconds and the alarm wakes the device.
     */
    private static void scheduleAlarm(AlarmManager alarmManager, long scheduledTime, PendingIntent alarmIntent) {

        int delay = 600 * 900;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledTime, alarmIntent);
            } else {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, scheduledTime, delay, alarmIntent);
            }

        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledTime, alarmIntent);

        } else {

            alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, alarmIntent);
        }
    }

    /**
     * Closes a non-null stream and drops any exception from close; the sibling helpers below do
     * the same for output streams and readers.
     */
    public static void closeInputQuietly(InputStream in) {

        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Confirm dialog without an icon or a negative action; only onPositive is given.
     */
    public static void showDialog(int descriptionId, Task onPositive, Context activity) {

        AppUtils.showDialogWithActions(null, descriptionId, onPositive, null, activity);
    }

    public static void closeStreamQuietly(OutputStream out) {

        if (out != null) {
            try {
                out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * showDialog and showDialogWithIcon both end here; constructing ActionDialog with the icon,
     * text, callbacks and context is the only step.
     */
    public static void showDialogWithActions(Integer iconId, int descriptionId, Task onPositive, Task onNegative, Context activity) {

        ActionDialog dialog = new ActionDialog(iconId, descriptionId, onPositive, onNegative, activity);
    }

    public static void closeReaderQuietly(Reader reader) {

        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Like showDialog, with an icon and no negative action.
     */
    public static void showDialogWithIcon(Integer iconId, int descriptionId, Task onPositive, Context activity) {

        AppUtils.showDialogWithActions(iconId, descriptionId, onPositive, null, activity);
    }

    /**
     * Reads the stream to its end in 1 KB chunks and closes it on success. An IOException prints
     * the stack trace and returns null, so callers must handle null.
     */
    public static byte[] readAllBytes(InputStream inputStream) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }

            bos.flush();
            bos.close();

            inputStream.close();

            return bos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showErrorToast(int strId) {

        AppUtils.showToast(strId, null, ToastStyle.ERROR);
    }

    /**
     * Copies src to dst, replacing dst. API 26+ uses Files.copy with attributes; older versions
     * create missing parent folders and the file, transfer the bytes over file channels and copy
     * the modified time. A null src does nothing.
     */
    public static void copyFile(File src, File dst) {

        if (src == null) return;

        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // COPY_ATTRIBUTES carries timestamps such as last-modified, which the older path
                // sets by hand.
                Files.copy(src.toPath(), dst.toPath(),
                        StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
                return;
            }

            if (!dst.isFile()) {

                // Only this older path creates missing parent folders; Files.copy above does not.
                if (!dst.getParentFile().exists()) {
                    dst.getParentFile().mkdirs();
                }
                dst.createNewFile();
            }

            inStream = new FileInputStream(src);

            outStream = new FileOutputStream(dst);

            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();

            inChannel.transferTo(0, inChannel.size(), outChannel);
            setFileModifiedTime(dst, src.lastModified());

        } catch (Exception e) {

            // A missing source on API 26+ is logged and the copy returns normally. Everything else,
            // a missing target folder included, is wrapped in RuntimeException, and the streams are
            // closed quietly in every case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (e instanceof NoSuchFileException) && !src.exists()) {

                if (AppSettings.isDebug()) {
                    logger.error(StringDecoder.decode(-75422628070926L), e);
                } else {
                    logger.warn(StringDecoder.decode(-75426923038222L), e);
                }

                return;
            }

            throw new RuntimeException(e);

        } finally {

            closeInputQuietly(inStream);
            closeStreamQuietly(outStream);
        }
    }

    /**
     * Returns a new PromptDialog, or null when the type's preference key is already true in the
     * default SharedPreferences, read with false as default, or when the type reports itself
     * suppressed.
     */
    public static PromptDialog getPromptIfNotShown(DialogType type, Boolean on, Context context) {

        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(type.getPreferenceKey(), false) || type.isSuppressed()) {

            return null;
        }

        return new PromptDialog(type, on, context);
    }

    /**
     * Below API 30 a SAF target is written through SAF directly. Otherwise a plain copy is tried
     * first, and any exception falls back to SAF with the same flag. copyFile already returns
     * normally for a missing source on API 26+, so that case never reaches the fallback.
     */
    public static void copyFileCompat(File src, File dst, boolean trySaf) {

        if (trySaf && Build.VERSION.SDK_INT < 30) {

            copyFileViaSaf(src, dst, trySaf);
            return;
        }

        try {

            AppUtils.copyFile(src, dst);
        } catch (Exception e) {

            // try SAF
            copyFileViaSaf(src, dst, trySaf);
        }
    }

    /**
     * Builds a custom toast: a LinearLayout with the info or error background by style, and none
     * for other styles, 9 dp padding, and a centred 16 sp black TextView in the app typeface when
     * one is set. It is shown long, at the bottom, 70 px up. Format args are applied only when
     * present and non-empty.
     */
    private static void showToast(int msgId, String[] args, ToastStyle style) {

        Toast toast = new Toast(AppSettings.getContext());

        LinearLayout linearLayout = new LinearLayout(AppSettings.getContext());

        if (style.equals(ToastStyle.INFO)) {
            linearLayout.setBackgroundResource(R.drawable.infoToastBackground);

        } else if (style.equals(ToastStyle.ERROR)) {
            linearLayout.setBackgroundResource(R.drawable.errorToastBackground);
        }

        // dpToPx is truncated here, e.g. 9 dp at 420 dpi is 23.625 px, giving 23.
        int padding = (int) AppUtils.dpToPx(9, AppSettings.getContext());

        linearLayout.setPadding(padding, padding, padding, padding);

        TextView textView = new TextView(AppSettings.getContext());
        textView.setGravity(Gravity.CENTER);

        if (args != null && args.length > 0) {
            textView.setText(AppSettings.getContext().getString(msgId, args));
        } else {
            textView.setText(msgId);
        }

        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);

        if (AppSettings.getTypeface() != null) {
            textView.setTypeface(AppSettings.getTypeface());
        }

        linearLayout.addView(textView);

        toast.setView(linearLayout);

        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Writes src into a new document named after dst in dst's SAF parent folder, with the MIME
     * type taken from src's extension. A null createFile result throws FileAccessException, passed
     * on unchanged; other failures are wrapped in RuntimeException. Both streams use 16 KB buffers
     * and are closed in finally.
     */
    private static void copyFileViaSaf(File src, File dst, boolean trySaf) {

        InputStream inStream = null;
        BufferedOutputStream outStream = null;

        try {

            ContentResolver contentResolver = AppSettings.getContext().getContentResolver();

            String mimeType = AppUtils.getFileMimeType(src);
            String displayName = dst.getName();

            DocumentFile parent = MediaHelper.getDocumentFileParent(dst, trySaf);

            DocumentFile child = parent.createFile(mimeType, displayName);

            if (child == null) {
                throw new FileAccessException(dst, trySaf);
            }

            inStream = new BufferedInputStream(new FileInputStream(src), 16384);

            outStream = new BufferedOutputStream(
                    contentResolver.openOutputStream(child.getUri()), 16384);

            byte[] buffer = new byte[16384];

            int len;
            while ((len = inStream.read(buffer)) != -1) {

                outStream.write(buffer, 0, len);
            }

            outStream.flush();

            // The modified time is set through dst's File path, while the bytes went through the
            // ContentResolver.
            setFileModifiedTime(dst, src.lastModified());

        } catch (FileAccessException e) {

            throw e;

        } catch (Exception e) {

            throw new RuntimeException(e);

        } finally {

            closeInputQuietly(inStream);
            closeStreamQuietly(outStream);
        }
    }

    public static void showInfoToast(int strId) {
        AppUtils.showToast(strId, null, ToastStyle.INFO);
    }

    /**
     * Thumbnail bytes with rotation read from EXIF; numSubsamples is the target edge used to
     * choose the sample size.
     */
    public static byte[] loadThumbnail(File originalFile, int numSubsamples) {

        return decodeScaledJpeg(originalFile, numSubsamples, null);
    }

    public static void showInfoToastWithArgs(int strId, String... args) {
        AppUtils.showToast(strId, args, ToastStyle.INFO);
    }

    /**
     * Returns JPEG bytes of a downsampled image. The first decode reads only bounds; the sample
     * size is the smaller of width and height divided by numSubsamples, snapped by
     * roundSampleSize. E.g. 4000x3000 with 256 gives min(15, 11) = 11, snapped to 8, so about
     * 500x375 is decoded. A null rotation is read from EXIF; non-zero values rotate. Output uses
     * JPEG quality 50. An undecodable file gives null and an exception gives placeholder bytes.
     */
    public static byte[] decodeScaledJpeg(File originalFile, int numSubsamples, Integer rotation) {

        ByteArrayOutputStream outStream = null;

        Bitmap bitmap = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);

            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;

            // An image smaller than numSubsamples gives 0, which roundSampleSize returns unchanged
            // and BitmapFactory treats as 1, so it decodes at full size. numSubsamples of 0 throws
            // ArithmeticException and ends in the placeholder.
            int sampleSize = Math.min(srcWidth / numSubsamples, srcHeight / numSubsamples);

            options.inJustDecodeBounds = false;
            options.inSampleSize = roundSampleSize(sampleSize);

            bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);

            if (bitmap == null) {
                return null;
            }

            if (rotation == null) {

                rotation = AppUtils.getExifRotation(originalFile);
            }

            if (rotation != 0) {

                bitmap = AppUtils.rotateBitmap(bitmap, rotation);
            }

            outStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

            return outStream.toByteArray();

        } catch (Exception e) {

            logger.error(StringDecoder.decode(-73661691479566L), e);

            return AppUtils.getPlaceholderImageBytes();

        } finally {

            closeStreamQuietly(outStream);
            // The decoded or rotated bitmap is recycled once its bytes are written; rotateBitmap
            // has already recycled the bitmap it rotated.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Decodes with default options; BitmapFactory returns null for data it cannot decode, and a
     * null array throws on data.length.
     */
    public static Bitmap decodeBitmap(byte[] data) {

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);

        return bitmap;
    }

    /**
     * Delegates to EncryptedBackup.decryptFile with the folder and name and returns its File.
     */
    public static File resolveChildFile(File dir, String fileName) {

        return EncryptedBackup.decryptFile(dir, fileName);
    }

    /**
     * JPEG at quality 90, above the 50 that decodeScaledJpeg uses for thumbnails.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {

        ByteArrayOutputStream outStream = null;

        try {

            outStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);

            return outStream.toByteArray();

        } finally {

            closeStreamQuietly(outStream);
        }
    }

    /**
     * Passes the bytes and directive to EncryptedBackup.decryptBytes and returns its result.
     */
    public static byte[] transformBytes(byte[] data, String directive) {

        return EncryptedBackup.decryptBytes(data, directive);
    }

    /**
     * Reads a whole Uri through the ContentResolver in 4 KB chunks; any failure, a null stream
     * from the resolver included, is wrapped in RuntimeException.
     */
    public static byte[] readUriBytes(Uri uri) {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        InputStream inStream = null;

        try {

            inStream = AppSettings.getContext().getContentResolver().openInputStream(uri);

            byte[] buf = new byte[4096];

            for (int n; -1 != (n = inStream.read(buf)); )
                outStream.write(buf, 0, n);

            return outStream.toByteArray();

        } catch (Exception e) {
            throw new RuntimeException(e);

        } finally {

            closeInputQuietly(inStream);
            closeStreamQuietly(outStream);
        }
    }

    /**
     * Depth-first delete that stops at the first entry it cannot delete, leaving the rest. Returns
     * false for null; a plain file is deleted directly.
     */
    private static boolean deleteRecursively(File path) {

        if (path != null && path.isDirectory()) {
            String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(path, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return path != null && path.delete();
    }

    /**
     * ContentResolver opens file URIs as well, so files share the Uri reading path.
     */
    public static byte[] readFileBytes(File file) {

        return readUriBytes(Uri.fromFile(file));
    }

    /**
     * Scales by densityDpi / 160, e.g. 9 dp at 480 dpi gives 27 px.
     */
    public static float dpToPx(float dp, Context context){

        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Streams the Uri's content into the file, creating or truncating it; FileOutputStream does
     * not create missing parent folders. Failures are wrapped in RuntimeException and both streams
     * are closed.
     */
    public static void copyUriToFile(Uri uri, File file) {

        InputStream inStream = null;
        OutputStream outStream = null;

        try {

            inStream = AppSettings.getContext().getContentResolver().openInputStream(uri);

            outStream = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buf = new byte[4096];

            for (int n; -1 != (n = inStream.read(buf)); )
                outStream.write(buf, 0, n);

        } catch (Exception e) {
            throw new RuntimeException(e);

        } finally {

            closeInputQuietly(inStream);
            closeStreamQuietly(outStream);
        }
    }

    /**
     * Builds placeholder thumbnail bytes; the placeholder drawable must be a BitmapDrawable for
     * the cast. Its bitmap is saved as JPEG into a cache file named by a constant, decoded at
     * MediaHelper's large thumbnail size with rotation 0 so no EXIF read happens, and the temp
     * file is deleted. decodeScaledJpeg calls this method on exceptions, and this method calls
     * decodeScaledJpeg in turn.
     */
    public static byte[] getPlaceholderImageBytes() {

        Context context = AppSettings.getContext();

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.placeholderImage);

        BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
        Bitmap bitmap = bitmapDrawable.getBitmap();

        byte[] originalBytes = bitmapToJpegBytes(bitmap);

        File cacheDir = context.getCacheDir();
        File thumbFile = new File(cacheDir.getAbsolutePath() + File.separator + StringDecoder.decode(-73665986446862L));
        AppUtils.writeBytesToFile(originalBytes, thumbFile);

        byte[] thumbBytes = AppUtils.decodeScaledJpeg(thumbFile, MediaHelper.getLargeThumbnailSize(), 0);

        thumbFile.delete();

        return thumbBytes;
    }

    /**
     * Color.colorToHSV fills hue 0 to 360, then saturation and value 0 to 1.
     */
    public static float[] colorToHsvArray(int color) {

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        return hsv;
    }

    /**
     * Delegates to EncryptedBackup.encryptFile with KeyScheme.DEFAULT and returns its File.
     */
    public static File getOrCreateFile(File dir, String fileName) {

        return EncryptedBackup.encryptFile(dir, fileName, KeyScheme.DEFAULT);
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality of 99.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {

        ByteArrayOutputStream outStream = null;

        try {

            outStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 99, outStream);

            return outStream.toByteArray();

        } finally {

            closeStreamQuietly(outStream);
        }
    }

    /**
     * Returns the first option whose value() equals the given value, or null when none does;
     * equals is called on each option's value, so every option needs a non-null value().
     */
    public static Option findByValue(Option[] options, Object value) {

        for (Option option : options) {
            if (option.value().equals(value)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Follows the system 12- or 24-hour setting as seen through the app context.
     */
    public static boolean is24HourFormat() {

        return android.text.format.DateFormat.is24HourFormat(AppSettings.getContext());
    }

    /**
     * Forgets the Drive session after a sync error, so the next scheduled sync signs in again.
     */
    public static void resetSyncState() {

        EncryptedBackup.clearDriveSession();
    }
}
