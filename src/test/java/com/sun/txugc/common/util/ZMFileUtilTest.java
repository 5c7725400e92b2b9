/*
 * Checks that ZMFileUtil.copyFile and deleteFile return true only when the file was really copied
 * or deleted. They must return false for a missing source, a missing target folder, a second
 * delete and a null path.
 */
package com.sun.txugc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannefen.xyh.host.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class ZMFileUtilTest {

    @Test
    public void copyAndDeleteAnswerWhetherTheyDidIt() throws Exception {
        File from = FileUtilsTest.file("from.mp4", "new bytes");
        File to = FileUtilsTest.file("to.mp4", "old bytes");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();

        // The copy overwrites an existing target, which held "old bytes" before.
        assertTrue(ZMFileUtil.copyFile(from.getPath(), to.getPath()));
        assertEquals("new bytes", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
        assertFalse(ZMFileUtil.copyFile(new File(cache, "missing.mp4").getPath(), to.getPath()));
        assertFalse(ZMFileUtil.copyFile(from.getPath(), new File(cache, "no/such/folder.mp4").getPath()));
        assertFalse(ZMFileUtil.copyFile(null, to.getPath()));

        assertTrue(ZMFileUtil.deleteFile(from.getPath()));
        assertFalse(from.exists());
        // Deleting again after a successful delete answers false.
        assertFalse(ZMFileUtil.deleteFile(from.getPath()));
        assertFalse(ZMFileUtil.deleteFile(null));
    }
}
