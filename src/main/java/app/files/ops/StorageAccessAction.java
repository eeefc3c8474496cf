/*
 * Starts deletion of the given items, choosing between a MediaStore write request and a direct
 * background delete. The first selected item decides the path. On API 30 and above, when
 * MediaHelper.isSingleLevel holds for that file and the app lacks all-files access, a write
 * request covering every selected item is launched and ReloadAction is left in pendingAction.
 * Otherwise a non-cancelable progress dialog is shown and ReloadAndDismiss runs on the I/O
 * executor.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import callbacks.Task;
import app.storage.records.DownloadTask;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import app.storage.records.MediaEntry;
import strings.StringDecoder;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

// Deletes the selected items, asking for MediaStore write access first where needed
class StorageAccessAction implements Task {
    
    final PhotoGridAdapter adapter;
    final List items;
    
    StorageAccessAction(PhotoGridAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }
    
    @Override
    public void run() {
        final DownloadTask firstItem = (DownloadTask) adapter.selectedItems.keySet().iterator().next();
        File first = new File(firstItem.fileName + File.separator + firstItem.sourceUrl);
        // Environment.isExternalStorageManager exists only from API 30, so the version check has
        // to come first and short-circuit on older devices.
        if (Build.VERSION.SDK_INT >= 30 && MediaHelper.isSingleLevel(first) && !Environment.isExternalStorageManager()) {
            // Android 11+ without all-files access: ask the user for write access to the items
            try {
                // Stored before the request is sent, so it is already in place when the result
                // comes back.
                adapter.mainActivity.pendingAction = new ReloadAction(this);
                final Collection<Uri> uris = new ArrayList<>();
                // The URIs come from the adapter's current selection, not from the items list that
                // the later delete uses.
                final Iterator<MediaEntry> iter = adapter.selectedItems.keySet().iterator();
                while (iter.hasNext()) {
                    final DownloadTask task = (DownloadTask) iter.next();
                    uris.add(MediaHelper.getMediaUri(new File(task.fileName + File.separator + task.sourceUrl)));
                }
                final PendingIntent intent = MediaStore.createWriteRequest(adapter.mainActivity.getContentResolver(), uris);
                // Arguments are the request code, no fill-in intent, and zero for the flags mask,
                // flag values and extra flags.
                adapter.mainActivity.startIntentSenderForResult(intent.getIntentSender(), 31111000, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                AppUtils.showErrorToast(R.string.operationFailed);
                AppLog.logger.error(StringDecoder.decode(-47187513067022L), e);
            }
            // Returns in both cases; on this path the delete runs only through pendingAction.
            return;
        }
        // No extra access needed: run in the background behind a progress dialog
        final ProgressDialog dialog = new ProgressDialog(adapter.mainActivity);
        dialog.setMessage(adapter.mainActivity.getString(R.string.pleaseWait));
        // Not cancelable, so the user cannot dismiss it while the delete runs; ReloadAndDismiss
        // closes it.
        dialog.setCancelable(false);
        dialog.show();
        MediaHelper.getIoExecutor().execute(new ReloadAndDismiss(this, dialog));
    }
}
