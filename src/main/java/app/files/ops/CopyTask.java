/*
 * Copies every selected photo of the adapter into the folder of the album given by albumId, and
 * keeps the entry rows in step with the files. The destination is looked up by id, and each source
 * is built as fileName plus separator plus sourceUrl. Each one is copied with AppUtils and then
 * given a row at the target folder, either new from the original's attributes or by refreshing a
 * row already there. Outcomes reach the UI only through Runnables posted to the main activity's
 * root view, and the finally block posts DismissCopyDialog on every exit, early returns included.
 */
package app.files.ops;

import app.storage.errors.FileAccessException;
import queries.AlbumQuery;
import queries.PhotoQuery;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import app.database.EntryDao;
import app.database.FileDao;
import app.storage.records.Album;
import app.storage.records.DownloadTask;
import app.storage.records.MediaEntry;
import app.storage.records.MediaKinds.ImageKinds;
import settings.AppSettings;
import strings.StringDecoder;

import android.app.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

// Copy selections to another album's folder
class CopyTask implements Runnable {
    
    final PhotoGridAdapter adapter;
    final long albumId;
    final ProgressDialog dialog;
    
    CopyTask(PhotoGridAdapter adapter, long albumId, ProgressDialog dialog) {
        this.adapter = adapter;
        this.albumId = albumId;
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        try {
            // Look up target album
            final AlbumQuery query = new AlbumQuery();
            query.id = albumId;
            query.columns = new ArrayList<>();
            query.columns.add(ImageKinds.FOLDER.name);
            query.columns.add(ImageKinds.NAME.name);
            query.columns.add(ImageKinds.ID.name);
            query.columns.add(ImageKinds.HIDDEN.name);
            // An id with no album, or an empty selection on the next line, makes next() throw
            // NoSuchElementException, which lands in the generic catch and shows the failure
            // toast.
            final Album destAlbum = FileDao.getInstance().query(query).iterator().next();
            
            // Check for same album (copy to self)
            String sourcePath = ((DownloadTask) adapter.selectedItems.keySet().iterator().next()).fileName;
            String destPath = destAlbum.parentPath + File.separator + destAlbum.name;
            // Only the first selected item's folder is compared, so when it already lives in the
            // destination the whole copy stops before any file is touched; e.g. fileName "/x/A"
            // against parentPath "/x" and name "A" gives equal strings.
            if (sourcePath.equals(destPath)) {
                adapter.mainActivity.rootView.post(new SameNameNotice(this));
                return;
            }
            
            // Copy each selected file to target album folder
            final Iterator<MediaEntry> items = adapter.selectedItems.keySet().iterator();
            while (items.hasNext()) {
                final DownloadTask task = (DownloadTask) items.next();
                // The target keeps the same file name, sourceUrl, inside the destination folder.
                final File source = new File(task.fileName + File.separator + task.sourceUrl);
                final File target = new File(destAlbum.parentPath + File.separator + destAlbum.name + File.separator + task.sourceUrl);
                
                // Stop when a file would be copied onto itself
                if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
                    // Unlike the string check above, this compares the actual files' absolute
                    // paths; returning here mid-loop leaves files copied earlier in the loop in
                    // place.
                    adapter.mainActivity.rootView.post(new SameLocationNotice(this));
                    return;
                }
                // Directories and missing files are not copied; the else branch decides whether a
                // missing file stops the copy.
                if (source.exists() && !source.isDirectory()) {
                    // Copy file
                    AppUtils.copyFileCompat(source, target, destAlbum.external);
                    // Create database entry for the copy, or reuse existing
                    final PhotoQuery entryQuery = new PhotoQuery();
                    // Looks for a row already at the destination folder with the same file name,
                    // so a repeated copy reuses that row instead of adding a second one.
                    entryQuery.folderPath = destAlbum.parentPath + File.separator + destAlbum.name;
                    entryQuery.name = task.sourceUrl;
                    final Collection<DownloadTask> entries = EntryDao.getInstance().query(entryQuery);
                    if (entries.isEmpty()) {
                        // New entry - copy attributes from original
                        final PhotoQuery origQuery = new PhotoQuery();
                        origQuery.id = task.rowId;
                        // The original row is loaded by rowId and reused as the new record:
                        // clearing rowId detaches it from the source row, and fileName is switched
                        // to the destination folder.
                        final DownloadTask original = EntryDao.getInstance().query(origQuery).iterator().next();
                        original.rowId = null;
                        original.fileName = destAlbum.parentPath + File.separator + destAlbum.name;
                        // The new row is marked not completed with no finishedAt, unlike the
                        // existing-row branch, which stamps finishedAt.
                        original.completed = false;
                        original.finishedAt = null;
                        EntryDao.getInstance().updateRecord(original);
                        continue;
                    } else {
                        // Existing entry - update timestamps
                        final PhotoQuery origQuery = new PhotoQuery();
                        origQuery.id = task.rowId;
                        final DownloadTask original = EntryDao.getInstance().query(origQuery).iterator().next();
                        final DownloadTask existing = entries.iterator().next();
                        // A row flagged failed has its cache file deleted and the flag cleared
                        // before it is reused.
                        if (existing.failed) {
                            MediaHelper.getCacheFile(existing).delete();
                            existing.failed = false;
                        }
                        // The existing row takes the original's created and updated times, plus a
                        // fresh finishedAt.
                        existing.createdAt = original.createdAt;
                        existing.updatedAt = original.updatedAt;
                        existing.finishedAt = new Date();
                        EntryDao.getInstance().insertAsync(existing);
                        continue;
                    }
                } else {
                    // A missing file only stops a single-item copy; otherwise it is skipped
                    if (adapter.selectedItems.size() == 1) {
                        // Only a one-item copy stops here; with more items the missing one is
                        // skipped, e.g. 3 selected with 1 missing copies 2 and still reports done.
                        adapter.mainActivity.rootView.post(new CopyFailedNotice(this));
                        return;
                    }
                }
            }
            // Scan destination folder for changes
            MediaHelper.scanPath(destPath);
            // Reached only when the loop ends without returning, after the destination folder has
            // been rescanned.
            adapter.mainActivity.rootView.post(new CopyDoneRefresh(this));
        } catch (FileAccessException storageError) {
            // Storage errors are logged only in debug builds, while the generic catch below always
            // logs.
            if (AppSettings.isDebug()) {
                AppLog.logger.error(StringDecoder.decode(-45387921769998L), storageError);
            }
            // The retry is stored before the access dialog is posted, so it is already in place
            // when CopyErrorDialog runs on the UI thread.
            adapter.mainActivity.pendingAction = new CopyRetryAction(this);
            adapter.mainActivity.rootView.post(new CopyErrorDialog(this, storageError));
        } catch (Exception generic) {
            AppLog.logger.error(StringDecoder.decode(-45392216737294L), generic);
            adapter.mainActivity.rootView.post(new CopyFailureNotice(this));
        } finally {
            // Runs on every exit, including the early returns, and is queued after any result
            // Runnable posted above.
            adapter.mainActivity.rootView.post(new DismissCopyDialog(this));
        }
    }
}
