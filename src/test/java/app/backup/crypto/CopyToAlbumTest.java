/*
 * Checks that AppUtils.copyFile, given a target inside a folder that does not exist, throws a
 * RuntimeException and leaves no target file behind.
 */
package app.backup.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J11 copy to another album, at the file step that the viewer and the selection run (and a move
 * by copy and delete). The screens can't reach it here: they read the target album through
 * FileDao, whose SQL is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyToAlbumTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A copy into a folder that isn't there fails, and says so. */
    @Test
    public void copyIntoAMissingFolderFails() throws Exception {
        File photo = folder.newFile("sea.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The Gone folder is never created under the temporary root, so only the parent is
        // missing, while the source file exists with three bytes.
        File target = new File(folder.getRoot(), "Gone" + File.separator + "sea.jpg");

        assertThrows(RuntimeException.class, () -> AppUtils.copyFile(photo, target));
        assertFalse(target.exists());
    }
}
