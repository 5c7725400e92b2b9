package com.sun.txugc.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Copies and deletes the files that the short-video screens leave, such as a result moved into the
 * output folder.
 */
public class ZMFileUtil {

    /** Whether the file at from is now also at to (a file already there is replaced). */
    public static boolean copyFile(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        try {
            Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Whether the file was there and is gone. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
