/*
 * Entry screen for the theme. onCreate sets up the action bar and the global image loader, opens
 * the shared preferences, labels and wires the download button, starts CopyAssetsTask and
 * registers a media-mount receiver. CopyAssetsTask and MediaMountReceiver work on the
 * package-private fields below, so these must be set before either one runs. The receiver is
 * unregistered in onDestroy.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MainActivity extends Activity {
    
    final static String TAG = MainActivity.class.getSimpleName();
    Button              downloadButton;
    /**
     * Holds the most recent dialog so that MediaMountReceiver can dismiss it before it starts
     * another copy.
     */
    ErrorDialogFragment errorDialog;
    ThemePagerAdapter   pagerAdapter;
    SharedPreferences   prefs;
    /**
     * Created when the field is initialised, and registered in onCreate.
     */
    BroadcastReceiver   mediaReceiver = new MediaMountReceiver(this);

    final void showErrorDialog(String errMessage) {
        // Any exception while building or showing the dialog is printed and swallowed, so callers
        // carry on.
        try {
            errorDialog = ErrorDialogFragment.newInstance(errMessage, getString(R.string.ok), false);
            errorDialog.show(getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupDownloadButton() {
        downloadButton = (Button) findViewById(R.id.dl);

        boolean forceInstall;
        PackageInfo info = getCcplPackageInfo();

        // Without the package the button is set to install; versionCode 208 or lower is set to
        // update, and 209 or higher opens the theme detail. For example, 208 leads to
        // DownloadCcplClickListener and 209 to ThemeDetailClickListener.
        if (info == null) {
            downloadButton.setText(getString(R.string.dl_theme));
            forceInstall = true;
        } else {
            Logger.logDebug(TAG, "version=" + info.versionCode);
            if (info.versionCode <= 208) {
                downloadButton.setText(getString(R.string.update_ccpl));
                forceInstall = true;
            } else {
                downloadButton.setText(getString(R.string.use_theme));
                forceInstall = false;
            }
        }

        if (forceInstall) {
            downloadButton.setOnClickListener(new DownloadCcplClickListener(this));
        } else {
            downloadButton.setOnClickListener(new ThemeDetailClickListener(this));
        }
    }

    /**
     * Returns null when the package is not installed, and callers test for null.
     */
    final PackageInfo getCcplPackageInfo() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo("jp.obtenor.app.ccpl", 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        a.a.a.a.f.a(this, new com.a.a.h());
        // The action bar feature must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setLogo(R.drawable.actionbar_icon);
            actionbar.setTitle(R.string.app_name_ccpl);
        }
        setContentView(R.layout.activity_main);
        // Images keep their size, fade in over 200 ms and are cached in memory and on disk.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true).cacheOnDisk(true).build();
        // Eight loader threads at priority 3 take tasks newest first and keep one size per image
        // in memory. init must come before ThemePagerAdapter calls displayImage.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(3).threadPoolSize(8).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(displayOptions).build();
        ImageLoader.getInstance().init(config);
        // Uses the same preference file name as ThemePagerAdapter. It must be set before the task
        // starts, because the task reads activity.prefs.
        prefs = getSharedPreferences("jp.obtenor.app.ccpltheme.theme873.prefs", Context.MODE_MULTI_PROCESS);

        setupDownloadButton();

        // Started after setupDownloadButton, because showCopyResult uses downloadButton.
        new CopyAssetsTask(this).execute(new Void[0]);

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media-mount broadcasts carry a file: data URI, so without this scheme the filter would
        // not match them.
        intentfilter.addDataScheme("file");
        intentfilter.setPriority(999);
        registerReceiver(mediaReceiver, intentfilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }
}
