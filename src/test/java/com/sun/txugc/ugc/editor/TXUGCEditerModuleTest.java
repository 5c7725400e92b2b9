/*
 * Swaps the editer held by TXUGCEditerManager for a TXVideoEditer subclass that records its
 * arguments in given, then calls TXUGCEditerModule with JSON and checks the SDK objects built from
 * it. Subtitles, pasters and watermarks carry Base64 PNGs that must decode to bitmaps of the same
 * size, placed by fractional x, y and width. Missing keys become 0, and an empty Base64 string
 * gives a null bitmap. After each test the manager's editer is cleared so that no other test sees
 * this recording one.
 */
package com.sun.txugc.ugc.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannefen.xyh.host.AppTestRunner;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class TXUGCEditerModuleTest {

    /**
     * Keyed by the role of the overridden method; each call replaces the previous entry, and lists
     * are kept as arrays.
     */
    private final Map<String, Object[]> given = new HashMap<>();
    private final TXUGCEditerModule module = new TXUGCEditerModule();

    @Before
    public void keepWhatTheEditorIsGiven() {
        // Only these six methods are overridden; any other call the module makes reaches the real
        // TXVideoEditer.
        TXUGCEditerManager.getInstance().setEditer(new TXVideoEditer(RuntimeEnvironment.getApplication()) {
            @Override
            public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> list) {
                given.put("subtitles", list.toArray());
            }

            @Override
            public void setPasterList(List<TXVideoEditConstants.TXPaster> list) {
                given.put("pasters", list.toArray());
            }

            @Override
            public void setAnimatedPasterList(List<TXVideoEditConstants.TXAnimatedPaster> list) {
                given.put("animated", list.toArray());
            }

            @Override
            public void setWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
                given.put("waterMark", new Object[]{bitmap, rect});
            }

            @Override
            public void setTailWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect, int duration) {
                given.put("tailWaterMark", new Object[]{bitmap, rect, duration});
            }

            @Override
            public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
                given.put("preview", new Object[]{param.videoView});
            }
        });
    }

    @After
    public void dropIt() {
        TXUGCEditerManager.getInstance().setEditer(null);
    }

    /**
     * A blank ARGB PNG of the given size, Base64 encoded, so decoding can be checked by width and
     * height alone.
     */
    private static String picture(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Compares with delta 0 because the values are expected to carry over from the JSON unchanged;
     * height is not checked.
     */
    private static void assertRect(float x, float y, float width, TXVideoEditConstants.TXRect rect) {
        assertEquals(x, rect.x, 0);
        assertEquals(y, rect.y, 0);
        assertEquals(width, rect.width, 0);
    }

    @Test
    public void subtitlesAndPastersBecomePicturesPlacedAndTimed() {
        String item = "{\"base64\":\"" + picture(4, 2) + "\",\"x\":0.1,\"y\":0.2,\"width\":0.5,\"startTime\":1000,\"endTime\":3000}";
        // The second subtitle has only x, so its picture is null and its y and width are 0.
        module.setSubtitleList(JSON.parseArray("[" + item + ",{\"x\":0.3}]"));
        module.setPasterList(JSON.parseArray("[" + item + "]"));
        // An animated paster is given by a folder path rather than a picture, and it also carries
        // a float rotation.
        module.setAnimatedPasterList(JSON.parseArray("[{\"animatedPasterPathFolder\":\"/p/cat\",\"x\":0.4,\"y\":0.6,\"width\":0.2,"
                + "\"startTime\":5,\"endTime\":9,\"rotation\":90.5}]"));

        TXVideoEditConstants.TXSubtitle subtitle = (TXVideoEditConstants.TXSubtitle) given.get("subtitles")[0];
        assertEquals(4, subtitle.titleImage.getWidth());
        assertEquals(2, subtitle.titleImage.getHeight());
        assertRect(0.1f, 0.2f, 0.5f, subtitle.frame);
        assertEquals(1000, subtitle.startTime);
        assertEquals(3000, subtitle.endTime);
        TXVideoEditConstants.TXSubtitle bare = (TXVideoEditConstants.TXSubtitle) given.get("subtitles")[1];
        assertNull(bare.titleImage);
        assertRect(0.3f, 0, 0, bare.frame);

        TXVideoEditConstants.TXPaster paster = (TXVideoEditConstants.TXPaster) given.get("pasters")[0];
        assertEquals(4, paster.pasterImage.getWidth());
        assertRect(0.1f, 0.2f, 0.5f, paster.frame);
        assertEquals(3000, paster.endTime);

        TXVideoEditConstants.TXAnimatedPaster animated = (TXVideoEditConstants.TXAnimatedPaster) given.get("animated")[0];
        assertEquals("/p/cat", animated.animatedPasterPathFolder);
        assertRect(0.4f, 0.6f, 0.2f, animated.frame);
        assertEquals(5, animated.startTime);
        assertEquals(9, animated.endTime);
        assertEquals(90.5f, animated.rotation, 0);

        // An empty array is still passed on, as an empty list.
        module.setSubtitleList(new JSONArray());
        assertEquals(0, given.get("subtitles").length);
    }

    @Test
    public void watermarkRectsTakeOnlyTheKeysGiven() {
        // The absent y becomes 0.
        module.setWaterMark(JSON.parseObject("{\"x\":0.7,\"width\":0.25,\"base64\":\"" + picture(3, 3) + "\"}"));
        assertEquals(3, ((Bitmap) given.get("waterMark")[0]).getWidth());
        assertRect(0.7f, 0, 0.25f, (TXVideoEditConstants.TXRect) given.get("waterMark")[1]);

        // An empty base64 gives a null bitmap, and duration passes through as an int.
        module.setTailWaterMark(JSON.parseObject("{\"y\":0.5,\"base64\":\"\",\"duration\":2}"));
        assertNull(given.get("tailWaterMark")[0]);
        assertRect(0, 0.5f, 0, (TXVideoEditConstants.TXRect) given.get("tailWaterMark")[1]);
        assertEquals(2, given.get("tailWaterMark")[2]);

        // With no keys at all, duration defaults to 0.
        module.setTailWaterMark(new JSONObject());
        assertEquals(0, given.get("tailWaterMark")[2]);
    }

    @Test
    public void aPreviewAfterAStopRendersIntoANewLayoutInTheView() {
        // stopPreview comes before initWithPreview, and the video view then handed to the editer
        // must be a child of this view.
        TXUGCEditorView view = new TXUGCEditorView(RuntimeEnvironment.getApplication());
        view.stopPreview();
        view.initWithPreview(1);
        assertSame(view, ((android.view.View) given.get("preview")[0]).getParent());
    }
}
