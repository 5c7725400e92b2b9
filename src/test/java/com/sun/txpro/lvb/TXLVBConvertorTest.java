/*
 * Checks how the live-streaming converter turns JSON maps from the page into the SDK's push and
 * play configs, encoder parameters, enum values, frames and mix-transcoding settings. Config
 * results are read through kept, which takes each config's private settings field by reflection
 * and round-trips it through fastjson, so expected values are written as JSON. Enum checks loop
 * over the SDK's own values and compare name suffixes. Fallbacks are probed with out-of-range
 * codes, unmatched labels and wrongly cased keys.
 */
package com.sun.txpro.lvb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannefen.xyh.host.AppTestRunner;
import com.tencent.live2.V2TXLiveDef.V2TXLiveAudioFrame;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLiveMirrorType;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;
import com.tencent.live2.V2TXLiveDef.V2TXLiveRotation;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoEncoderParam;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolutionMode;
import com.tencent.rtmp.TXLivePushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

@RunWith(AppTestRunner.class)
public class TXLVBConvertorTest {

    /** What a settings object keeps, as JSON. */
    private static JSONObject kept(Object config) throws ReflectiveOperationException {
        // This needs the config class to declare a field named mSettings; otherwise
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field field = config.getClass().getDeclaredField("mSettings");
        field.setAccessible(true);
        // Serialising and reparsing turns the settings object into a plain JSONObject, so it can
        // be compared with equals against a parsed map.
        return JSON.parseObject(JSON.toJSONString(field.get(config)));
    }

    @Test
    public void pushConfigTakesThePresentKeysOnAGivenConfigOrANewOneWithoutTouchFocus() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        JSONObject map = JSON.parseObject("{\"homeOrientation\":1,\"localVideoMirrorType\":2,\"pauseFlag\":3,"
                + "\"videoResolution\":4,\"videoFPS\":5,\"videoEncodeGop\":6,\"videoBitrate\":7,\"maxVideoBitrate\":8,"
                + "\"minVideoBitrate\":9,\"audioSampleRate\":10,\"audioChannels\":11,\"connectRetryCount\":12,"
                + "\"connectRetryInterval\":13,\"customModeType\":14,\"volumeType\":15,\"hardwareAcceleration\":16,"
                + "\"enableZoom\":true,\"autoAdjustBitrate\":true,\"enablePureAudioPush\":true,\"enableScreenCaptureAutoRotate\":true,"
                + "\"enableHighResolutionCaptureMode\":true,\"videoEncoderXMirror\":true,\"enableAEC\":true,\"enableAGC\":true,"
                + "\"enableANS\":true,\"enableVideoHardEncoderMainProfile\":true,\"enableNearestIP\":true}");
        // The clone is taken before the image entries are added, so the expected settings hold
        // every plain key but no image keys.
        JSONObject expected = (JSONObject) map.clone();
        // A new config gets touchFocus false even though the map never mentions it.
        expected.put("touchFocus", false);
        // The pause time and fps come from the pauseImg object even though its image does not
        // decode.
        expected.put("pauseImgTime", 300);
        expected.put("pauseImgFps", 5);
        // images that do not decode set nothing, but the pause timing holds
        map.put("watermark", JSON.parseObject("{\"watermark\":\"aGVsbG8=\",\"x\":1,\"y\":2}"));
        map.put("pauseImg", JSON.parseObject("{\"pauseImg\":\"aGVsbG8=\",\"time\":300,\"fps\":5}"));
        assertEquals(expected, kept(TXLVBConvertor.convertToPushConfig(null, map)));

        // with both watermark forms the fractional one is set last
        TXLivePushConfig given = new TXLivePushConfig();
        // A field that the map leaves out must survive on the given config.
        given.setVideoFPS(20);
        // Unlike the earlier placeholder, this watermark image decodes, so the watermark is set.
        map = JSON.parseObject("{\"touchFocus\":true,\"watermark\":{\"watermark\":\"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91Jpz"
                + "AAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==\",\"x\":1,\"y\":2,\"xf\":0.1,\"yf\":0.2,\"width\":0.3}}");
        JSONObject settings = kept(TXLVBConvertor.convertToPushConfig(given, map));
        assertEquals(20, settings.get("videoFPS"));
        assertEquals(true, settings.get("touchFocus"));
        // Elements 1 to 3 of the stored watermark array are the fractional x, y and width, showing
        // that the second form overwrote the pixel-position form.
        assertEquals("[0.1,0.2,0.3]", JSON.toJSONString(settings.getJSONArray("watermark").subList(1, 4)));
        // A null map returns the same config object unchanged.
        assertSame(given, TXLVBConvertor.convertToPushConfig(given, null));
    }

    @Test
    public void playConfigTakesThePresentKeys() throws Exception {
        JSONObject map = JSON.parseObject("{\"autoAdjustCacheTime\":true,\"cacheTime\":2.5,\"maxAutoAdjustCacheTime\":5.0,"
                + "\"minAutoAdjustCacheTime\":1.0,\"videoBlockThreshold\":800,\"connectRetryCount\":3,"
                + "\"connectRetryInterval\":4,\"enableMessage\":true,\"enableAEC\":false}");
        // Every present key lands in the settings under its own name, with its number or boolean
        // type as given.
        assertEquals(map, kept(TXLVBConvertor.convertToPlayConfig(map)));
        // A null map gives a config whose settings serialise as an empty object.
        assertEquals(new JSONObject(), kept(TXLVBConvertor.convertToPlayConfig(null)));
    }

    @Test
    public void videoQualityReadsTheExactLabelsAndFallsBackTo160Portrait() {
        for (V2TXLiveVideoResolution resolution : V2TXLiveVideoResolution.values()) {
            // substring(23) strips the 23-character V2TXLiveVideoResolution prefix, leaving labels
            // such as 160x160; mode 0 selects landscape.
            V2TXLiveVideoEncoderParam param = TXLVBConvertor.convertToPushVideoQuality(JSON.parseObject("{\"videoResolution\":\""
                    + resolution.name().substring(23) + "\",\"videoResolutionMode\":0}"));
            assertEquals(resolution, param.videoResolution);
            assertEquals(V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape, param.videoResolutionMode);
        }
        V2TXLiveVideoEncoderParam rates = TXLVBConvertor.convertToPushVideoQuality(
                JSON.parseObject("{\"videoFps\":20,\"videoBitrate\":900,\"minVideoBitrate\":300}"));
        assertEquals("20 900 300", rates.videoFps + " " + rates.videoBitrate + " " + rates.minVideoBitrate);
        V2TXLiveVideoEncoderParam param = TXLVBConvertor.convertToPushVideoQuality(
                JSON.parseObject("{\"videoResolution\":\"1280X720\",\"videoResolutionMode\":5,\"videoFPS\":30}"));
        assertEquals(V2TXLiveVideoResolution.V2TXLiveVideoResolution160x160, param.videoResolution);
        assertEquals(V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait, param.videoResolutionMode);
        // The frame rate stays at the value the constructor gives.
        assertEquals(new V2TXLiveVideoEncoderParam(null).videoFps, param.videoFps);
    }

    @Test
    public void numericCodesMapToTheirTypesAndUnknownCodesFallBack() {
        // Codes -1 and 4 sit just outside the known range on each side.
        for (int code = -1; code < 5; code++) {
            // For example, code 3 gives rotation and buffer type values()[3]. Mirror type falls
            // back to values()[0], since only 0 to 2 are known; audio quality is Default and pixel
            // format is Unknown.
            boolean known = code >= 0 && code < 4;
            assertEquals(V2TXLiveRotation.values()[known ? code : 0], TXLVBConvertor.convertToPushRenderRotation(code));
            assertEquals(V2TXLiveBufferType.values()[known ? code : 0], TXLVBConvertor.convertToPushBufferType(code));
            assertEquals(V2TXLiveMirrorType.values()[known && code < 3 ? code : 0], TXLVBConvertor.convertToPushMirrorType(code));
            // substring(20) strips the V2TXLiveAudioQuality prefix; only codes 0 and 2 get their
            // own quality.
            assertEquals(code == 0 ? "Speech" : code == 2 ? "Music" : "Default",
                    TXLVBConvertor.convertToPushAudioQuality(code).name().substring(20));
            // JS's pixel format codes: 1 I420, 4 Texture2D
            assertEquals(code == 1 ? "I420" : code == 4 ? "Texture2D" : "Unknown",
                    TXLVBConvertor.convertToPushPixelFormat(code).name().substring(19));
        }
    }

    @Test
    public void framesCarryTheirFieldsAndAVideoFrameAlwaysHasATexture() {
        // Code 1 selects I420 as the pixel format and ByteBuffer as the buffer type.
        V2TXLiveVideoFrame frame = TXLVBConvertor.convertToPushVideoFrame(JSON.parseObject("{\"pixelFormat\":1,\"bufferType\":1,"
                + "\"texture\":7,\"data\":\"ab\",\"buffer\":\"cd\",\"width\":2,\"height\":3,\"rotation\":90}"));
        assertEquals(V2TXLivePixelFormat.V2TXLivePixelFormatI420, frame.pixelFormat);
        assertEquals(V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer, frame.bufferType);
        assertEquals("7 2x3 90", frame.texture.textureId + " " + frame.width + "x" + frame.height + " " + frame.rotation);
        // The data and buffer strings become their bytes; the buffer holds the UTF-8 bytes of its
        // text.
        assertArrayEquals("ab".getBytes(), frame.data);
        assertEquals("cd", StandardCharsets.UTF_8.decode(frame.buffer).toString());
        // An empty object still gets a texture object, with id 0, while data and buffer stay null.
        frame = TXLVBConvertor.convertToPushVideoFrame(new JSONObject());
        assertEquals(0, frame.texture.textureId);
        assertNull(frame.data);
        assertNull(frame.buffer);
        V2TXLiveAudioFrame audio = TXLVBConvertor.convertToPushAudioFrame(JSON.parseObject("{\"data\":\"xy\",\"sampleRate\":48000,\"channel\":2}"));
        assertArrayEquals("xy".getBytes(), audio.data);
        assertEquals("48000 2", audio.sampleRate + " " + audio.channel);
    }

    @Test
    public void mixTranscodingKeepsTheStreamsInOrderAndUnknownInputTypesMixBoth() {
        // fields ends with an open inputType key, so each use appends the first stream's type and
        // the rest of the array.
        String fields = "\"videoWidth\":360,\"videoHeight\":640,\"videoBitrate\":900,\"videoFramerate\":15,\"videoGOP\":2,"
                + "\"backgroundColor\":255,\"backgroundImage\":\"bg\",\"audioSampleRate\":48000,\"audioBitrate\":64,"
                + "\"audioChannels\":1,\"outputStreamId\":\"out\",\"mixStreams\":[{\"userId\":\"a\",\"streamId\":\"s\","
                + "\"x\":1,\"y\":2,\"width\":3,\"height\":4,\"zOrder\":5,\"inputType\":";
        // Stream a gets code 1, b gets code 2 and no position keys, and c gets the unknown code 9.
        Object config = TXLVBConvertor.convertToMixTranscodingConfig(JSON.parseObject("{" + fields
                + "1},{\"userId\":\"b\",\"inputType\":2},{\"userId\":\"c\",\"inputType\":9}]}"));
        // Position fields absent from the input come back as 0.
        String zero = "\"x\":0,\"y\":0,\"width\":0,\"height\":0,\"zOrder\":0,\"inputType\":\"V2TXLiveMixInputType";
        // Codes 1 and 2 map to pure video and pure audio, and the unknown 9 maps to audio and
        // video. The list keeps the a, b, c order, and the absent streamId is left out of the
        // serialised output.
        assertEquals(JSON.parseObject("{" + fields + "\"V2TXLiveMixInputTypePureVideo\"},{\"userId\":\"b\"," + zero
                + "PureAudio\"},{\"userId\":\"c\"," + zero + "AudioVideo\"}]}"), JSON.parseObject(JSON.toJSONString(config)));
    }
}
