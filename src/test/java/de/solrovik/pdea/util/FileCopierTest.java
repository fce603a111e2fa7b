/*
 * Checks that FileCopier.copyFile replaces an existing, longer target with the source's exact
 * bytes.
 */
package de.solrovik.pdea.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyFileCopiesEveryChunkAndReplacesTheTarget() throws Exception {
        byte[] content = new byte[2500];
        // Each byte holds i mod 256, so a dropped, repeated or reordered chunk shows as a
        // mismatch.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        File src = folder.newFile("src.sqlite");
        File dst = folder.newFile("dst.sqlite");
        Files.write(src.toPath(), content);
        // The target starts at 5000 bytes, twice the source, so equality also proves the old tail
        // is cut off.
        Files.write(dst.toPath(), new byte[5000]);

        FileCopier.copyFile(src, dst);

        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
    }
}
