/*
 * Runs on the activity's handler after RestoreTask finishes. For request code 42210000 it offers
 * the BACKUP_DONE prompt, then it shows backup_saved with the path, or with a decoded fallback
 * text when the path is null.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import enums.DialogType;


import strings.StringDecoder;

import app.backup.crypto.AppUtils;

class RestoreDoneNotice implements Runnable {
    final RestoreTask task;
    final String path;

    RestoreDoneNotice(RestoreTask task,
                      String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void run() {
        // 42210000 is the code launchFolderPicker uses when afterRateReminder is true.
        if (task.requestCode ==
                42210000) {
            AppUtils
                    .getPromptIfNotShown(
                            DialogType
                                    .BACKUP_DONE,
                            Boolean
                                    .FALSE,
                            task.activity);
        }
        AppUtils
                .showInfoToastWithArgs(R.string.backup_saved,
                        path ==
                                null ?
                                StringDecoder
                                        .decode(
                                                -13587983910414L) :
                                path);
    }
}
