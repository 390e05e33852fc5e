/*
 * When storage is mounted, this closes the activity's last error dialog, runs CopyAssetsTask again
 * and shows a try-again dialog at once. If the task then fails, its own error dialog appears after
 * that.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaMountReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MediaMountReceiver(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug(MainActivity.TAG, "HEAR YE! HEAR YE! THE MEDIA HAS BEEN MOUNTED!");
        if (activity.errorDialog != null)
            activity.errorDialog.dismiss();
        new CopyAssetsTask(activity).execute(new Void[0]);
        activity.showErrorDialog(activity.getString(R.string.try_again));
    }
}
