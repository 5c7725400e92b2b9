package com.sun.txugc.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Puts pictures and videos into the device's album: each is added to the MediaStore under its file
 * name, which tells the album its type, and its bytes are copied there.
 */
public class FileUtils {

    public static void saveImgFileToAlbum(Context context, String path) {
        addToAlbum(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static void copyFile(Context context, String path) {
        addToAlbum(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * A missing file adds nothing, nor does one that the album refuses (its name tells no type of
     * the album's); a copy that fails is taken out again.
     */
    private static void addToAlbum(Context context, String path, Uri collection) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(file.toPath(), out);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("ugc", "saving " + path + " to the album failed: " + e);
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
        }
    }
}
