package app.files.ops;

/**
 * Stored as pendingAction and deletes the same items after the write request.
 */
class ReloadAction implements Runnable {

    final StorageAccessAction action;

    ReloadAction(StorageAccessAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.adapter.deletePhotos(action.items);
    }
}
