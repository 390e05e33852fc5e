/*
 * Copies the bundled theme archive into the theme cache directory on external storage, unpacks it
 * and records that this is done, off the UI thread. Then, on the UI thread, it rebuilds the
 * preview pager and enables or disables the download button. doInBackground hands off to
 * copyAssetsToSdcard, and onPostExecute passes its Integer code to showCopyResult. The
 * "alreayCopied" preference in the activity's prefs lets later runs skip the copy; it is written
 * only after a full copy and unpack.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;

/**
 * Copies and unpacks the theme zip once. Result codes: 0 ok, -1 storage not ready or copy or
 * unpack failed, -2 copy or unpack failed with low space.
 */
class CopyAssetsTask extends AsyncTask {

    /**
     * The task reads prefs and downloadButton from this activity and replaces its pagerAdapter.
     */
    final MainActivity activity;

    CopyAssetsTask(MainActivity mainactivity) {
        activity = mainactivity;
    }

    private Integer copyAssetsToSdcard() {
        Integer result;
        Logger.logDebug(MainActivity.TAG, "copyAssetstoSdcard() started");
        String state = Environment.getExternalStorageState();
        Logger.logDebug(MainActivity.TAG, "External storage state: " + state);

        // Passing false accepts a read-only mount as well, so a read-only card gets past this
        // check and fails later at the copy.
        if (!StorageUtils.isStorageMounted(false))
            result = -1;
        else if (activity.prefs.contains("alreayCopied")) {
            Logger.logDebug(MainActivity.TAG, "No need to copy ");
            result = 0;
        } else {
            File zipFile = new File(StorageUtils.getThemeCacheDir() + "/873.zip");
            File zipDir = new File(StorageUtils.getThemeCacheDir() + "/873");

            // Leftovers from an earlier run that did not finish are removed, so unpacking starts
            // from an empty place.
            if ((zipFile.exists() && zipFile.isFile())
                    || (zipDir.exists() && zipDir.isDirectory())) {
                StorageUtils.deleteFileIfPresent(StorageUtils.getThemeCacheDir() + "/873.zip");
                StorageUtils.deletePathByName(StorageUtils.getThemeCacheDir() + "/873");
            }

            // The directories must exist before copyAsset, because FileOutputStream does not
            // create a missing parent directory.
            StorageUtils.createThemeDirs();

            // The cause of a failure is judged afterwards: if usable space is under 5 MiB the
            // result is -2, otherwise -1.
            if (!StorageUtils.copyAsset(activity, "873.zip", zipFile)) {
                if (StorageUtils.isStorageLow())
                    result = -2;
                else 
                    result = -1; 
            } else if (!ZipUtils.extractZip(StorageUtils.getThemeCacheDir(), "873.zip",
                        StorageUtils.getThemeCacheDir())) {
                // No markers or copied flag, so the next start copies and unpacks again.
                if (StorageUtils.isStorageLow())
                    result = -2;
                else
                    result = -1;
            } else {
                Logger.logDebug(MainActivity.TAG, "copyAssetstoSdcard() finished copy and extract 873.zip to ThemeCache");
                // Only the archive is removed; the unpacked "873" directory stays, because
                // ThemePagerAdapter loads its preview images from it.
                StorageUtils.deleteFileIfPresent(StorageUtils.getThemeCacheDir() + "/873.zip");
                // If creating either marker file fails, the error is only printed and the result
                // is still 0.
                File markerFile = new File(StorageUtils.getIndividualThemeDir(), activity.getPackageName() + "_873");
                if (!markerFile.exists()) {
                    try {
                        markerFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File markerFileForZip = new File(StorageUtils.getNewDownloadThemeDir(), "873");
                if (!markerFileForZip.exists()) {
                    try {
                        markerFileForZip.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // commit writes synchronously, so the flag is saved before the result returns.
                // Because it is written last, any failure above leaves it unset.
                activity.prefs.edit().putBoolean("alreayCopied", true).commit();
                result = 0;
            }
        }
        
        return result;
    }

    protected Integer copyInBackground(Void... params) {
        return copyAssetsToSdcard();
    }

    protected void reportProgress(Integer... values) {
    }

    /**
     * The adapter is rebuilt for every result, so the pager is set up even after a failed copy.
     */
    protected void showCopyResult(Integer result) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_theme);
        activity.pagerAdapter = new ThemePagerAdapter(activity);
        pager.setAdapter(activity.pagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator)activity.findViewById(R.id.pager_circle);
        indicator.setViewPager(pager);

        // -2 shows the storage-full message; any other nonzero code shows the not-ready message.
        if (result != 0) {
            // Error occurred
            String errorMessage = activity.getString(R.string.error_sdcard_is_not_ready);
            if (result == -2) {
                errorMessage =  activity.getString(R.string.error_strage_is_full);
            }
            activity.showErrorDialog(errorMessage);
            // The button is disabled only when getCcplPackageInfo finds the package; otherwise it
            // keeps the state that setupDownloadButton gave it.
            if (activity.getCcplPackageInfo() != null) {
                activity.downloadButton.setEnabled(false);
            }
        } else {
            // Storage is checked again here, so an unmount after the background run still disables
            // the button and shows the error.
            boolean sdcardIsReady = StorageUtils.isStorageMounted(false);
            if (sdcardIsReady)
                activity.downloadButton.setEnabled(true);
            else {
                activity.showErrorDialog(activity.getString(R.string.error_sdcard_is_not_ready));
                if (activity.getCcplPackageInfo() != null) {
                    activity.downloadButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute is always called with a Void array, so this cast holds.
        return copyInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showCopyResult((Integer) obj);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Nothing in this class calls publishProgress, so this is not reached from here.
        reportProgress((Integer[]) values);
    }

}
