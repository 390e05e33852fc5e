/*
 * Builds paths under United/CCPL in external storage, creates those directories, copies an asset
 * to a file, deletes single files or whole trees, and checks the mount state and free space. Paths
 * are worked out again on every call, so they follow the current storage directory.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.getSimpleName();

    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().toString() + "/United/CCPL";
    }

    /**
     * The result of mkdirs is not checked, so a failure only shows up when the directory is used
     * later.
     */
    public static void ensureDirExists(String strDir) {
        File directory = new File(strDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Any existing target is deleted first, then the asset is copied in 8 KiB chunks. Any
     * exception makes the result false.
     */
    public static boolean copyAsset(Context context, String assetName, File file) {
        boolean flag = true;
        InputStream is = null;
        OutputStream os = null;
        try {
            if (file.exists())
                file.delete();
            is = context.getAssets().open(assetName);
            byte[] buffer = new byte[8192];
            os = new FileOutputStream(file);
            int len;
            while ((len = is.read(buffer)) != -1)
                os.write(buffer, 0, len);
            os.flush();
        } catch (Exception e) {
            Logger.logError(TAG, "copy failed", e);
            com.a.a.h.a(Log.ERROR, "SchoolDanceParty", e.getMessage());
            flag = false;
        } finally {
            // A failure to close also makes the result false, even if every byte was written.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e1) {
                    flag = false;
                    e1.printStackTrace();
                }
            if (os != null)
                try {
                    os.close();
                } catch (IOException e2) {
                    flag = false;
                    e2.printStackTrace();
                }
        }
        return flag;
    }
    
    /**
     * An existing path is renamed to the same path with the current milliseconds added, then
     * deleted as a tree. A missing path falls to file.delete, which returns false.
     */
    public static boolean deletePath(File file) {
        boolean isSuccess = false;
        if (file.exists()) {
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            isSuccess = deleteRecursive(to);
        } else {
            isSuccess = file.delete();
        }
        return isSuccess;
    }
    
    /**
     * With rwflag true only a writable mount counts; with false a read-only mount counts too.
     */
    public static boolean isStorageMounted(boolean rwflag) {
        final String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state)
                || (!rwflag && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)));
    }

    public static String getThemeCacheDir() {
        return getBaseDir() + "/ThemeCache";
    }

    public static boolean deleteRecursive(File file) {
        if (file.exists()) {
            File files[] = file.listFiles();
            // listFiles returns null for a plain file or an I/O error. In that case only the
            // path itself is deleted.
            if (files == null)
                return file.delete();
            // Failures on child entries are ignored; the result only reflects the final delete,
            // and that fails if anything is left inside.
            for (int i = 0; i < files.length; i++)
                if (files[i].isDirectory())
                    deleteRecursive(files[i]);
                else
                    files[i].delete();
        }
        return file.delete();
    }

    /**
     * Returns false for a missing path or a directory. A file is renamed with the current
     * milliseconds added before it is deleted, in the same way as deletePath.
     */
    public static boolean deleteFileIfPresent(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile())
            return false;
        File file2 = new File(file.getAbsolutePath() + System.currentTimeMillis() );
        file.renameTo(file2);
        return file2.delete();
    }

    public static String getIndividualThemeDir() {
        return getBaseDir() + "/IndividualTheme";
    }

    public static boolean deletePathByName(String path) {
        return deletePath(new File(path));
    }

    public static String getNewDownloadThemeDir() {
        return getBaseDir() + "/NewDownloadIndividualTheme";
    }

    public static void createThemeDirs() {
        ensureDirExists(getBaseDir());
        ensureDirExists(getThemeCacheDir());
        ensureDirExists(getIndividualThemeDir());
        ensureDirExists(getNewDownloadThemeDir());
    }
    
    /**
     * Returns true when usable space is below 5 MiB. Errors count as not low.
     */
    public static boolean isStorageLow() {
        boolean isLow = false;
        File sdCardStorage;
        try {
            sdCardStorage = Environment.getExternalStorageDirectory();
            final long free = sdCardStorage.getUsableSpace();
            Logger.logDebug(MainActivity.TAG, "Free:" + free / (1024*1024));
            // Integer division rounds down to whole MiB: 5,242,879 bytes gives 4 and counts as
            // low, while exactly 5 MiB gives 5 and does not.
            if (free / (1024*1024) < 5)
                isLow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLow;
    }
}
