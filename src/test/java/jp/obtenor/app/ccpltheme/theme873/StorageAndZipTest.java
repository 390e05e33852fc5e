/*
 * Robolectric tests of the ZipUtils and StorageUtils file helpers inside a TemporaryFolder. They
 * cover nested unpacking and refusal of entries that escape the target. They also check
 * extractZip's false result for a missing archive, which paths each delete helper removes, and how
 * read-only storage counts as mounted.
 */
package jp.obtenor.app.ccpltheme.theme873;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageAndZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each name becomes one entry. Names ending in "/" are directory entries with no data; the
     * others hold their own name as bytes.
     */
    private File zip(String... names) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/"))
                    out.write(name.getBytes());
            }
        }
        return file;
    }

    @Test
    public void unzipWritesNestedEntriesUnderTheTarget() throws IOException {
        File target = tmp.newFolder("out");
        // The explicit "a/" directory entry comes first, but "a/b" has none, so unzip must create
        // it.
        ZipUtils.unzip(zip("a/", "a/b/c.txt"), target);
        assertTrue(new File(target, "a/b/c.txt").isFile());
    }

    @Test
    public void unzipRefusesEntriesOutsideTheTarget() throws IOException {
        File target = tmp.newFolder("out");
        // "../out2" shares the target's name as a prefix but is a sibling of it.
        for (String name : new String[] {"../x", "../out2/x"}) {
            try {
                ZipUtils.unzip(zip(name), target);
                fail(name + " was unpacked");
            } catch (IOException expected) {
            }
        }
        // Neither escaping entry left anything outside the target, not even a partial folder.
        assertFalse(new File(tmp.getRoot(), "x").exists());
        assertFalse(new File(tmp.getRoot(), "out2").exists());
    }

    @Test
    public void extractZipReturnsFalseForMissingArchive() {
        // A missing archive gives false rather than an exception.
        assertFalse(ZipUtils.extractZip(tmp.getRoot().getPath(), "missing.zip", tmp.getRoot().getPath()));
    }

    @Test
    public void deleteFileIfPresentDeletesOnlyFiles() throws IOException {
        assertFalse(StorageUtils.deleteFileIfPresent(tmp.getRoot() + "/missing"));
        File dir = tmp.newFolder("dir");
        // A directory is refused and kept, not deleted.
        assertFalse(StorageUtils.deleteFileIfPresent(dir.getPath()));
        assertTrue(dir.isDirectory());
        File file = tmp.newFile("file");
        assertTrue(StorageUtils.deleteFileIfPresent(file.getPath()));
        // Only "dir" is left: the deleted file is gone and the missing path created nothing.
        assertEquals(1, tmp.getRoot().list().length);
    }

    @Test
    public void deletePathByNameRemovesFolderWithContentsOrFile() throws IOException {
        new File(tmp.newFolder("dir", "sub"), "file").createNewFile();
        // The folder goes together with its nested subfolder and file.
        assertTrue(StorageUtils.deletePathByName(tmp.getRoot() + "/dir"));
        assertTrue(StorageUtils.deletePathByName(tmp.newFile("file").getPath()));
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void readOnlyStorageCountsAsMountedOnlyWithoutWrite() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(StorageUtils.isStorageMounted(false));
        // Read-only passes only when no write access is asked for.
        assertFalse(StorageUtils.isStorageMounted(true));
    }
}
