/*
 * Background half of the folder-picker result: it runs on MediaHelper's IO executor via
 * runWithProgress. It builds a document from the chosen uri, stores the time in the activity's
 * preferences, and posts RestoreDoneNotice with the resulting path.
 */
package co.caldeto.photogallery.activity;

import android.net.Uri;

import strings.StringDecoder;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import androidx.documentfile.provider.DocumentFile;

class RestoreTask implements Runnable {
    final BaseActivity activity;
    final Uri uri;
    final int requestCode;

    RestoreTask(BaseActivity activity,
                Uri uri,
                int requestCode) {
        this.activity = activity;
        this.uri = uri;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        DocumentFile
                backupRoot =
                MediaHelper
                        .createFileFromUri(
                                uri);
        activity.prefs
                .edit()
                .putLong(
                        StringDecoder
                                .decode(-6101855913486L),
                        System.currentTimeMillis())
                .apply();
        String userFacingMessage =
                AppUtils
                        .getPathFromUri(
                                backupRoot
                                        .getUri());
        // The path is computed here, off the UI thread; only the prompt and toast are posted back
        // through handler.
        activity.handler.post(
                new RestoreDoneNotice(
                        this,
                        userFacingMessage));
    }
}
