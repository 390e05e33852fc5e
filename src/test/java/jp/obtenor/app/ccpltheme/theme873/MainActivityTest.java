/*
 * Robolectric tests of MainActivity's launch. They cover copying and unpacking the bundled theme
 * over old files, the one-time flag in prefs, the button label and link for each host-app version
 * code, and the storage error dialog. They also cover recovery on a media-mounted broadcast. Each
 * test builds its activity through launch(), which idles the main looper so the copy's result is
 * delivered before any assertion. installHost changes what later launches see.
 */
package jp.obtenor.app.ccpltheme.theme873;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // The copy runs at once on the thread that starts it; its result still goes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test starts with mounted storage; tests of failures switch the state afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the copy's posted result, so prefs, the adapter and any dialog are set when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The shadow package manager then reports the host with only this name and version code. The
     * activity reads that version code to choose the button.
     */
    private static void installHost(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "jp.obtenor.app.ccpl";
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static File preview(String name) {
        // Unpacked previews land under the theme cache dir at 873/previews/theme.
        return new File(StorageUtils.getThemeCacheDir(), "873/previews/theme/" + name);
    }

    private static int pages(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager_theme)).getAdapter().getCount();
    }

    /**
     * The dialog must be showing, and its tv_message must equal the given string resource. It is
     * returned so callers can press its buttons or check it later.
     */
    private static Dialog assertDialog(MainActivity activity, int message) {
        Dialog dialog = activity.errorDialog.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        return dialog;
    }

    @Test
    public void launchCopiesAndUnpacksTheThemeOverLeftovers() throws IOException {
        new File(StorageUtils.getThemeCacheDir(), "873").mkdirs();
        File leftover = new File(StorageUtils.getThemeCacheDir(), "873/leftover");
        // This file must be gone after launch, which shows the theme folder is cleared before
        // unpacking.
        leftover.createNewFile();

        MainActivity activity = launch();

        assertEquals(activity.getString(R.string.app_name_ccpl), activity.getActionBar().getTitle());
        assertFalse(leftover.exists());
        assertTrue(preview("preview0.jpg").isFile());
        assertTrue(preview("preview1.jpg").isFile());
        // The copied archive is removed after unpacking, while the individual theme file and the
        // new-download entry remain.
        assertFalse(new File(StorageUtils.getThemeCacheDir(), "873.zip").exists());
        assertTrue(new File(StorageUtils.getIndividualThemeDir(),
                "jp.obtenor.app.ccpltheme.theme873_873").isFile());
        assertTrue(new File(StorageUtils.getNewDownloadThemeDir(), "873").isFile());
        // The key is spelled as the activity writes it.
        assertTrue(activity.prefs.getBoolean("alreayCopied", false));
        assertEquals(2, pages(activity));
        assertTrue(activity.downloadButton.isEnabled());
    }

    @Test
    public void laterLaunchDoesNotCopyAgain() {
        launch();
        preview("preview1.jpg").delete();
        launch();
        // The flag from the first launch stops a second copy, so the deleted preview stays
        // missing.
        assertFalse(preview("preview1.jpg").exists());
    }

    @Test
    public void buttonFollowsTheHostApp() {
        // No host: the download label and the store page. Version code 208 keeps the store page
        // with the update label. At 209 the button opens the theme inside the host.
        assertButton(R.string.dl_theme, "market://details?id=jp.obtenor.app.ccpl");
        installHost(208);
        assertButton(R.string.update_ccpl, "market://details?id=jp.obtenor.app.ccpl");
        installHost(209);
        assertButton(R.string.use_theme, "ccpl://ccpl/theme_detail?id=873");
    }

    private static void assertButton(int label, String uri) {
        // A fresh activity is built for each check, so the label reflects the packages installed
        // at that moment.
        MainActivity activity = launch();
        assertEquals(activity.getString(label), activity.downloadButton.getText().toString());
        activity.downloadButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
        // Only the in-app ccpl link carries the BROWSABLE category.
        assertEquals(uri.startsWith("ccpl:"), started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unmountedStorageShowsErrorAndDisablesButtonOfInstalledHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        installHost(209);
        MainActivity activity = launch();
        assertDialog(activity, R.string.error_sdcard_is_not_ready);
        // The button is disabled because the host is installed. In the failed-copy test, with no
        // host, it stays enabled.
        assertFalse(activity.downloadButton.isEnabled());
        // Both preview pages are still counted although the copy never ran.
        assertEquals(2, pages(activity));
    }

    @Test
    public void failedCopyShowsErrorAndIsLogged() throws IOException {
        new File(StorageUtils.getBaseDir()).mkdirs();
        // A plain file where the theme cache directory belongs makes the copy fail.
        new File(StorageUtils.getThemeCacheDir()).createNewFile();
        MainActivity activity = launch();
        assertDialog(activity, R.string.error_sdcard_is_not_ready);
        // The host app is not installed, so the button stays usable for the download.
        assertTrue(activity.downloadButton.isEnabled());
        // Priority 6 is Android's ERROR level, checked on the first entry under that tag.
        assertEquals(6, ShadowLog.getLogsForTag("SchoolDanceParty").get(0).type);
    }

    @Test
    public void failedUnpackShowsErrorAndIsRetriedNextLaunch() throws IOException {
        // A plain file where the theme folder belongs stops the unpacking.
        File blocker = new File(StorageUtils.getThemeCacheDir(), "873");
        blocker.getParentFile().mkdirs();
        blocker.createNewFile();
        MainActivity activity = launch();
        assertDialog(activity, R.string.error_sdcard_is_not_ready);
        // With no flag written, the next launch tries the copy again.
        assertFalse(activity.prefs.contains("alreayCopied"));
        assertFalse(new File(StorageUtils.getNewDownloadThemeDir(), "873").exists());

        blocker.delete();
        launch();
        assertTrue(preview("preview0.jpg").isFile());
    }

    @Test
    public void errorDialogShowsOnlyOkWhichDismissesIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Dialog dialog = assertDialog(launch(), R.string.error_sdcard_is_not_ready);
        // Only the positive button is left; the other buttons and both divider lines are hidden.
        for (int id : new int[] {R.id.btn_neutral, R.id.btn_negative, R.id.line1, R.id.line2})
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        Button ok = (Button) dialog.findViewById(R.id.btn_positive);
        assertEquals(ok.getContext().getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        // Dismissal may be posted to the looper, so it is run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void remountClosesDialogCopiesAgainAndAsksToTryAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity activity = launch();
        Dialog first = assertDialog(activity, R.string.error_sdcard_is_not_ready);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The activity's receiver gets this broadcast once the looper idles. It runs the copy
        // again, which now succeeds.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isShowing());
        assertTrue(preview("preview0.jpg").isFile());
        // A second dialog replaces the first and asks the user to try again.
        assertDialog(activity, R.string.try_again);
    }

    @Test
    public void backClosesTheScreen() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
