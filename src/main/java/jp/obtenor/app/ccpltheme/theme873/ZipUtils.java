package jp.obtenor.app.ccpltheme.theme873;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils{
    private static final String TAG = ZipUtils.class.getSimpleName();

    /**
     * Each entry's canonical path must equal targetPath or sit beneath it. This blocks names like
     * "../x" from writing outside the target. The zip is closed when unpacking ends or an entry
     * fails, and each entry's streams whatever happens.
     */
    public static void unzip(File sourcePath, File targetPath) throws IOException {
        ZipFile zipFile = new ZipFile(sourcePath);
        Enumeration<? extends ZipEntry> enu   = zipFile.entries();
        String basePath = targetPath.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/a/bc" from passing the prefix check for
        // "/a/b".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

        while(enu.hasMoreElements()){
            ZipEntry entry = enu.nextElement();
            File target = new File(targetPath, entry.getName());
            String targetCanonical = target.getCanonicalPath();
            if (!targetCanonical.equals(basePath) && !targetCanonical.startsWith(basePrefix)) {
                zipFile.close();
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            if(entry.isDirectory()){
                if (! target.exists() )
                    target.mkdirs();
                continue;
            }
            if(! target.getParentFile().exists())
                target.getParentFile().mkdirs();

            InputStream in = zipFile.getInputStream(entry);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(target));

                byte[] buf = new byte[8192];
                int len ;
                while(-1 != (len = in.read(buf))){
                    bos.write(buf, 0, len);
                }
            } catch (IOException e) {
                zipFile.close();
                throw e;
            } finally {
                in.close();
                if (bos != null)
                    bos.close();
            }
        }
        zipFile.close();
    }
    /**
     * The archive is read from zipPath/zipName and unpacked into extractPath. Any IOException is
     * logged and returns false.
     */
    public static boolean extractZip(String extractPath, String zipName, String zipPath){
        File in = new File(zipPath + "/" + zipName);
        File out = new File(extractPath);
        try {
            unzip(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }
}
