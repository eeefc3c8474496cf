/*
 * Moves every selected photo of the adapter into the album given by albumId and points each
 * entry's row at the new folder. It loads the destination by id and the source album by the first
 * item's folder, then moves each existing file with AppUtils.moveFileWithSaf. Both folders are
 * rescanned before MoveDoneRefresh is posted to the main activity's root view. destAlbum and
 * target live outside the try so the access-error handler can still name a file and storage kind;
 * the finally block posts DismissMoveDialog on every exit.
 */
package app.files.ops;

import app.storage.errors.FileAccessException;
import queries.AlbumQuery;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

// Move selected photos to another album (move files on disk + update DB)
class MoveTask implements Runnable {
    
    final PhotoGridAdapter adapter;
    final long albumId;
    final ProgressDialog dialog;
    
    MoveTask(PhotoGridAdapter adapter, long albumId, ProgressDialog dialog) {
        this.adapter = adapter;
        this.albumId = albumId;
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        Album destAlbum = null;
        // Set for each file just before its move, so on a SecurityException it names the file in
        // progress, or stays null if no file was reached.
        File target = null;
        try {
            // Look up source and destination albums
            final AlbumQuery query = new AlbumQuery();
            query.id = albumId;
            query.columns = new ArrayList<>();
            query.columns.add(ImageKinds.FOLDER.name);
            query.columns.add(ImageKinds.NAME.name);
            query.columns.add(ImageKinds.ID.name);
            query.columns.add(ImageKinds.HIDDEN.name);
            destAlbum = FileDao.getInstance().query(query).iterator().next();
            String sourcePath = ((DownloadTask) adapter.selectedItems.keySet().iterator().next()).fileName;
            String destPath = destAlbum.parentPath + File.separator + destAlbum.name;
            // Compares strings for the first selected item only, as the copy does; a match returns
            // before any file is touched.
            if (sourcePath.equals(destPath)) {
                adapter.mainActivity.rootView.post(new MoveSameLocationNotice(this));
                return;
            }
            final File albumDir = new File(sourcePath);
            final AlbumQuery sourceQuery = new AlbumQuery();
            sourceQuery.columns = new ArrayList<>();
            sourceQuery.columns.add(ImageKinds.FOLDER.name);
            sourceQuery.columns.add(ImageKinds.HIDDEN.name);
            // The first item's folder is split into parent path and name, e.g. "/x/A" gives folder
            // "/x" and name "A"; every file is then moved with this one album's external flag.
            sourceQuery.folder = albumDir.getParentFile().getAbsolutePath();
            sourceQuery.name = albumDir.getName();
            // If no album matches, next() throws NoSuchElementException, which ends in
            // MoveFailureNotice.
            final Album sourceAlbum = FileDao.getInstance().query(sourceQuery).iterator().next();
            // Move each selected file
            final Iterator<MediaEntry> items = adapter.selectedItems.keySet().iterator();
            while (items.hasNext()) {
                final DownloadTask task = (DownloadTask) items.next();
                final File source = new File(task.fileName + File.separator + task.sourceUrl);
                // Directories and missing files are not moved; the else branch decides whether to
                // stop.
                if (source.exists() && !source.isDirectory()) {
                    target = new File(destAlbum.parentPath + File.separator + destAlbum.name + File.separator + task.sourceUrl);
                    // sourceAlbum's SAF flag goes with the source file and destAlbum's with the
                    // target, matching the folder each one is in.
                    AppUtils.moveFileWithSaf(source, sourceAlbum.external, target, destAlbum.external);
                    // Only the folder in fileName changes, because the file keeps its name,
                    // sourceUrl, in the destination.
                    task.fileName = destAlbum.parentPath + File.separator + destAlbum.name;
                    // Each row is updated right after its file moves, so a failure later in the
                    // loop leaves earlier rows matching their moved files.
                    EntryDao.getInstance().updateSubtitleTime(task);
                } else {
                    // A missing file only stops a single-item move; otherwise it is skipped
                    if (adapter.selectedItems.size() == 1) {
                        // Only a one-item move stops here; in a larger selection a missing file is
                        // skipped and the rest still move.
                        adapter.mainActivity.rootView.post(new MoveFailedNotice(this));
                        return;
                    }
                }
            }
            // Scan both folders for changes
            final Set<String> changedPaths = new HashSet<>();
            changedPaths.add(sourcePath);
            changedPaths.add(destPath);
            // Both the source folder and the destination folder are rescanned.
            MediaHelper.scanPaths(changedPaths);
            adapter.mainActivity.rootView.post(new MoveDoneRefresh(this));
        } catch (FileAccessException | SecurityException fileError) {
            File pendingFile = target;
            boolean pendingSaf;
            if (AppSettings.isDebug()) {
                AppLog.logger.error(StringDecoder.decode(-47303477184014L), fileError);
            }
            // A FileAccessException carries its own file and storage kind, while a
            // SecurityException does not, so that case falls back to the last target and the
            // destination album's flag.
            if (fileError instanceof FileAccessException) {
                FileAccessException accessError = (FileAccessException) fileError;
                pendingFile = accessError.getFile();
                pendingSaf = accessError.isExternal();
            } else {
                // Without a file from the error, ask for access to the current target
                pendingSaf = destAlbum.external;
            }
            // The retry is stored before the access dialog is posted and repeats the move to the
            // same albumId.
            adapter.mainActivity.pendingAction = new MoveRetryAction(this);
            adapter.mainActivity.rootView.post(new MoveErrorDialog(this, pendingFile, pendingSaf));
        } catch (Exception generic) {
            AppLog.logger.error(StringDecoder.decode(-47307772151310L), generic);
            adapter.mainActivity.rootView.post(new MoveFailureNotice(this));
        } finally {
            // Posted on every exit, early returns included, and queued after any result Runnable.
            adapter.mainActivity.rootView.post(new DismissMoveDialog(this));
        }
    }
}
