/*
 * Robolectric run of the launcher's intent for this package. It polls until the adapter exists and
 * two preview images are drawn, then prints the action bar title, the button label and state, the
 * page count, each page's image size, any shown error dialog's message, and the files under the
 * base directory. The error dialog is printed only if it exists and is showing.
 */
package jp.obtenor.app.ccpltheme.theme873;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as the launcher does, with Robolectric standing for the phone, and prints what the
 * screen shows. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Storage must read as mounted, or the activity shows its storage error instead of
        // copying.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.obtenor.app.ccpltheme.theme873");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_theme);
        // The copy and the image loading run on their own threads; the main looper gets their results.
        for (int i = 0; i < 100 && !(activity.pagerAdapter != null && imagesShown(pager)); i++) {
            // At most 100 rounds of about 50 ms each, so printing starts after roughly five
            // seconds even if the images never load. The sleep gives the worker threads real time
            // to run.
            Thread.sleep(50);
            // The paused main looper runs nothing on its own; idleFor advances its clock and runs
            // the results those threads posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        System.out.println("== Screen ==");
        System.out.println("title: " + activity.getActionBar().getTitle());
        System.out.println("button: \"" + activity.downloadButton.getText() + "\" "
                + (activity.downloadButton.isEnabled() ? "enabled" : "disabled"));
        System.out.println("preview pages: " + (pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()));
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView img = (ImageView) pager.getChildAt(i).findViewById(R.id.img);
            System.out.println("  page view " + i + ": " + (img.getDrawable() == null ? "empty"
                    : "shows a " + img.getDrawable().getIntrinsicWidth() + "x"
                    + img.getDrawable().getIntrinsicHeight() + " image"));
        }
        // errorDialog and its dialog can both be null when no error was raised, so each is checked
        // before isShowing.
        if (activity.errorDialog != null && activity.errorDialog.getDialog() != null
                && activity.errorDialog.getDialog().isShowing()) {
            TextView message = (TextView) activity.errorDialog.getDialog().findViewById(R.id.tv_message);
            System.out.println("dialog: " + message.getText());
        } else {
            System.out.println("dialog: none");
        }
        System.out.println("== Files under " + StorageUtils.getBaseDir() + " ==");
        // The walk stream holds open directory handles, so try-with-resources closes it. The first
        // element of Files.walk is the start path itself, which skip(1) drops.
        try (Stream<Path> files = Files.walk(new File(StorageUtils.getBaseDir()).toPath())) {
            files.skip(1).forEach(f -> System.out.println("  "
                    + new File(StorageUtils.getBaseDir()).toPath().relativize(f)
                    + (Files.isDirectory(f) ? "/" : "")));
        }
    }

    /**
     * Counts pager children whose ImageView has a drawable.
     */
    private static boolean imagesShown(ViewPager pager) {
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((ImageView) pager.getChildAt(i).findViewById(R.id.img)).getDrawable() != null)
                shown++;
        // Exactly two must be drawn, matching the two preview pages; with fewer, the launch loop
        // keeps waiting.
        return shown == 2;
    }
}
