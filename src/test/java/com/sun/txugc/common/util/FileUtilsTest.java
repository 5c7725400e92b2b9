/*
 * Tests that FileUtils puts a picture and a video into the MediaStore with their exact bytes, and
 * adds nothing for a missing file, a null path or a file without a video extension. The static
 * helpers album and file are also used by the other tests: album reads a collection back through
 * the content resolver, and file writes a named UTF-8 file into the app cache.
 */
package com.sun.txugc.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lannefen.xyh.host.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class FileUtilsTest {

    /** The bytes of each picture or video in the album, in the order they were added. */
    public static List<byte[]> album(Uri collection) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<byte[]> items = new ArrayList<>();
        // The MIME filter follows the collection: the images collection takes "image/%" and any
        // other Uri takes "video/%".
        String type = collection.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? "image/%" : "video/%";
        // Only _ID is fetched, sorted by _ID; each row's bytes are then read from that row's own
        // content Uri.
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.MIME_TYPE + " LIKE ?", new String[]{type}, MediaStore.MediaColumns._ID)) {
            // A null cursor yields an empty list rather than an error.
            while (cursor != null && cursor.moveToNext()) {
                try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(collection, cursor.getLong(0)))) {
                    items.add(in.readAllBytes());
                }
            }
        }
        return items;
    }

    public static File file(String name, String content) throws Exception {
        // Files.write creates or truncates, so writing the same name twice keeps only the latest
        // content.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void picturesAndVideosGoIntoTheirAlbumWithTheirBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileUtils.saveImgFileToAlbum(context, file("cover.jpg", "picture bytes").getPath());
        FileUtils.copyFile(context, file("clip.mp4", "video bytes").getPath());
        // A missing file, a null path and a file named .mp4.part must each add nothing, and the
        // test fails if any of them throws.
        FileUtils.copyFile(context, new File(context.getCacheDir(), "missing.mp4").getPath());
        FileUtils.saveImgFileToAlbum(context, null);
        FileUtils.copyFile(context, file("clip.mp4.part", "no video type").getPath());

        List<byte[]> pictures = album(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        List<byte[]> videos = album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals(1, pictures.size());
        assertArrayEquals("picture bytes".getBytes(StandardCharsets.UTF_8), pictures.get(0));
        assertEquals(1, videos.size());
        assertArrayEquals("video bytes".getBytes(StandardCharsets.UTF_8), videos.get(0));
    }
}
