/*
 * Exercises the shared conversion, JSON-reading, callback and permission helpers under
 * Robolectric, through the project's test runner. Each test feeds edge inputs such as null, empty,
 * absent keys, undecodable data and unlisted request codes. It then checks the exact values, or
 * the exact sequence of callback strings, that come back. The permission test relies on the helper
 * being a singleton whose pending listener is used up by each answer, so its calls must stay in
 * their written order.
 */
package com.sun.txpro.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannefen.xyh.host.AppTestRunner;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** ConvertUtil, JsonUtil, CallbackUtil and PermissionUtil. */
@RunWith(AppTestRunner.class)
public class CommonUtilTest {

    @Test
    public void bundlesTakeThePlainValuesOnlyAndComeBackAsJson() {
        // The long literal is beyond int range, so fastjson parses it as a Long, and the round
        // trip then shows a long is kept as a long rather than narrowed.
        JSONObject params = JSON.parseObject("{\"b\":true,\"i\":5,\"l\":5000000000,\"s\":\"x\",\"o\":{\"n\":1},\"a\":[1],\"z\":null}");
        // Float, double, byte and short cannot come from the parsed literal, so they are put in
        // directly to cover the remaining plain types.
        params.put("f", 1.5f);
        params.put("d", 2.5d);
        params.put("y", (byte) 7);
        params.put("h", (short) 8);
        Bundle bundle = ConvertUtil.convertToBundle(params);
        // A null object yields an empty bundle rather than null or an exception.
        assertEquals(0, ConvertUtil.convertToBundle(null).size());
        // each value keeps its type both ways; nested objects, arrays and nulls are left out
        params.remove("o");
        params.remove("a");
        params.remove("z");
        // Whole-object equality also fails if a value changes type on the way back, since a Byte 7
        // does not equal an Integer 7.
        assertEquals(params, ConvertUtil.convertBundle(bundle));
        // A null bundle gives an empty object, not null.
        assertEquals(new JSONObject(), ConvertUtil.convertBundle(null));
    }

    @Test
    public void imagePathsAreReadFromDiskAndAnythingElseIsBase64() throws Exception {
        // With invalid image data disallowed, Robolectric's bitmap decoding returns null for bytes
        // that are not an image instead of a placeholder, and the null checks below depend on
        // that.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The extension is upper-case, yet the path is still read from disk below.
        File file = File.createTempFile("image", ".JPEG");
        // A 3-by-2 image has a different width and height, so each check below shows which
        // dimension was read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpeg", file);
        assertEquals(2, ConvertUtil.convertToBitmap(file.getPath()).getHeight());
        // The same file's bytes, Base64-encoded, decode to the same image.
        assertEquals(3, ConvertUtil.convertToBitmap(Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.DEFAULT)).getWidth());
        // a path that is not an image file is not read as Base64
        assertNull(ConvertUtil.convertToBitmap(file.getPath() + ".png"));
        // Valid Base64 whose bytes are not an image also gives null.
        assertNull(ConvertUtil.convertToBitmap(Base64.encodeToString("text".getBytes(), Base64.DEFAULT)));
        assertNull(ConvertUtil.convertToBitmap(""));
        // Characters outside the Base64 alphabet make Android's decoder throw
        // IllegalArgumentException, and the helper lets it propagate.
        assertThrows(IllegalArgumentException.class, () -> ConvertUtil.convertToBitmap("not base64!"));
        assertNull(ConvertUtil.convertBitmap(null));
        Files.delete(file.toPath());
    }

    @Test
    public void jsonDefaultsOnlyForAMissingKeyOrNoParams() {
        JSONObject params = JSON.parseObject("{\"n\":\"12\",\"z\":null}");
        // The stored value is the string "12"; the getter converts it to a number rather than
        // falling back to the default.
        assertEquals(12, JsonUtil.getIntValue(params, "n", 3));
        assertEquals(3, JsonUtil.getIntValue(params, "missing", 3));
        assertEquals(3, JsonUtil.getIntValue(null, "n", 3));
        // a key that is there but null reads as the type's zero, not the default
        assertEquals(0, JsonUtil.getLongValue(params, "z", 3));
        assertNull(JsonUtil.getString(params, "z", "d"));
        // The float getter converts the same string to 12, compared with zero tolerance.
        assertEquals(12f, JsonUtil.getFloatValue(params, "n", 3), 0);
        assertEquals(true, JsonUtil.getBooleanValue(params, "missing", true));
        // Defaults hold for each value type, including a byte array.
        assertArrayEquals(new byte[]{1}, JsonUtil.getBytes(params, "missing", new byte[]{1}));
    }

    @Test
    public void callbackPayloadsAreWrappedByCodeOrTypeAndDataIsLeftOutWhenNull() {
        List<String> calls = new ArrayList<>();
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                calls.add("once " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                calls.add("keep " + data);
            }
        };
        // An int first argument wraps the payload under code; in the next call, null data drops
        // the data key entirely.
        CallbackUtil.onCallback(0, "ok", callback);
        CallbackUtil.onCallback(-1, null, callback);
        // A string first argument wraps the payload under type instead.
        CallbackUtil.onCallback("onEvent", 5, callback);
        CallbackUtil.onCallback("onEvent", null, callback);
        // Each listed callback gets invokeAndKeepAlive, so one callback listed twice records two
        // keep entries.
        CallbackUtil.onKeepAliveCallbacks("onEvent", "x", List.of(callback, callback));
        // A null callback or a null list is ignored without throwing and adds nothing to the
        // calls.
        CallbackUtil.onCallback(0, "ok", null);
        CallbackUtil.onCallback("onEvent", "x", null);
        CallbackUtil.onKeepAliveCallbacks("onEvent", 1, null);
        assertEquals(List.of("once {\"code\":0,\"data\":\"ok\"}", "once {\"code\":-1}", "once {\"data\":5,\"type\":\"onEvent\"}",
                "once {\"type\":\"onEvent\"}", "keep {\"data\":\"x\",\"type\":\"onEvent\"}", "keep {\"data\":\"x\",\"type\":\"onEvent\"}"),
                calls);
    }

    @Test
    public void permissionsAnswerOnceForTheFirstDeniedAndIgnoreOtherRequests() {
        List<String> answers = new ArrayList<>();
        PermissionUtil util = PermissionUtil.getInstance();
        // Each answer is recorded as success followed by the message, so a bare false means
        // failure with an empty message.
        PermissionUtil.OnPermissionListener listener = (success, msg) -> answers.add(success + msg);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        util.requestPermissions(null, listener);
        util.requestPermissions(page, listener);
        // Only request code 32 is answered; taken together, the calls before the loop produce just
        // the leading true of the expected list.
        util.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        util.onRequestPermissionsResult(32, new String[0], new int[0]);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (int i = 0; i < asked.length; i++) {
            // Here 0 and -1 are Android's granted and denied values, and index 3 is always denied.
            // For example, pass i=1 gives {0,-1,0,-1}, and only the second message is expected:
            // the first denial in array order.
            int[] results = {0, 0, 0, -1};
            results[i] = -1;
            util.onRequestPermissionsResult(32, asked, results);
            // each request is answered once: the next answer needs the next request
            util.requestPermissions(page, listener);
        }
        // A denial of a permission outside the four asked yields false with an empty message.
        util.onRequestPermissionsResult(32, new String[]{Manifest.permission.INTERNET}, new int[]{-1});
        util.requestPermissions(page, listener);
        // With everything granted, the last request is answered with true.
        util.onRequestPermissionsResult(32, asked, new int[]{0, 0, 0, 0});
        assertEquals(List.of("true", "false相机权限被禁止啦！", "false麦克风权限被禁止啦！", "false存储卡写权限被禁止啦！",
                "false存储卡读权限被禁止啦！", "false", "true"), answers);
    }
}
