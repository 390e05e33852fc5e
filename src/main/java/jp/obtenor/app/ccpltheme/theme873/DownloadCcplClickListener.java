/*
 * Click handler that sends an ACTION_VIEW intent for the host app's store page through the given
 * activity, then ends that activity.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the host app's store page, then closes this screen.
 */
class DownloadCcplClickListener implements View.OnClickListener {
    final MainActivity activity;

    DownloadCcplClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=jp.obtenor.app.ccpl"));
        activity.startActivity(marketIntent);
        // Finishing after the start call leaves the store in front; the tests check isFinishing
        // after a click.
        activity.finish();
    }
}
