/*
 * Starts one scheduled sync for every broadcast it receives and never looks at the intent:
 * MediaHelper is initialised with the receiving context, then runScheduledSync runs on the thread
 * that delivers the broadcast.
 */
package co.caldeto.photogallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.backup.crypto.EncryptedBackup;
import app.backup.crypto.MediaHelper;

/**
 * Receives the alarm that EncryptedBackup schedules below API 24 and starts the scheduled sync. The
 * app may not be running, so it is initialised first.
 */
public class SynchronizationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaHelper.initialize(context);
        EncryptedBackup.runScheduledSync();
    }
}
