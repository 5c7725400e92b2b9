/*
 * Calls the pusher manager's SDK listener methods directly and records the data field of each
 * keep-alive payload it sends to the page. Push statuses must arrive as their codes, with an empty
 * extraInfo for a null extra. Frames must arrive as their format and buffer codes, with only the
 * fields that were filled and binary content as strings. It also checks that forwarding a frame
 * leaves its buffer readable, and that an unprocessed destination frame receives the captured
 * texture.
 */
package com.sun.txpro.lvb.pusher;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.lannefen.xyh.host.AppTestRunner;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;
import com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLiveTexture;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class TXLVBPusherManagerTest {

    @Test
    public void statusesAndFrameFormatsReachJsAsTheirCodesWithOnlyTheFilledFrameFields() {
        List<Object> events = new ArrayList<>();
        // The manager is a singleton, so the listener set here stays in place for the calls below.
        TXLVBPusherManager manager = TXLVBPusherManager.getInstance();
        manager.setPushListener(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                events.add(((com.alibaba.fastjson.JSONObject) data).get("data"));
            }
        });
        for (V2TXLivePushStatus status : V2TXLivePushStatus.values()) {
            // A null extra still arrives as an empty extraInfo object.
            manager.onPushStatusUpdate(status, "m", null);
        }
        V2TXLiveVideoFrame texture = new V2TXLiveVideoFrame();
        texture.pixelFormat = V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D;
        texture.bufferType = V2TXLiveBufferType.V2TXLiveBufferTypeTexture;
        texture.texture = new V2TXLiveTexture();
        texture.texture.textureId = 9;
        texture.width = 4;
        texture.rotation = 90;
        V2TXLiveVideoFrame bytes = new V2TXLiveVideoFrame();
        bytes.pixelFormat = V2TXLivePixelFormat.V2TXLivePixelFormatI420;
        bytes.bufferType = V2TXLiveBufferType.V2TXLiveBufferTypeByteArray;
        bytes.data = new byte[]{1, 2, 3};
        V2TXLiveVideoFrame buffer = new V2TXLiveVideoFrame();
        // No pixel format is set, so this frame reports 0 for it.
        buffer.bufferType = V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer;
        buffer.buffer = StandardCharsets.UTF_8.encode("hi");
        // The first frame is reported under srcFrame and the second under dstFrame.
        manager.onProcessVideoFrame(texture, bytes);
        manager.onProcessVideoFrame(buffer, buffer);
        // Unset height and rotation report 0, as does width on the frames that do not set it.
        String frame = ",\"width\":0,\"height\":0,\"rotation\":0}";
        // The texture frame reports textureId but no data, the byte-array frame reports data but
        // no textureId, and the buffer frame reports only buffer. The four status entries show the
        // SDK declares four statuses, coded 0 to 3.
        assertEquals(JSON.parseArray("[{\"status\":0,\"msg\":\"m\",\"extraInfo\":{}},{\"status\":1,\"msg\":\"m\",\"extraInfo\":{}},"
                + "{\"status\":2,\"msg\":\"m\",\"extraInfo\":{}},{\"status\":3,\"msg\":\"m\",\"extraInfo\":{}},"
                + "{\"srcFrame\":{\"pixelFormat\":2,\"bufferType\":3,\"textureId\":9,\"width\":4,\"height\":0,\"rotation\":90},"
                + "\"dstFrame\":{\"pixelFormat\":1,\"bufferType\":2,\"data\":\"AQID\"" + frame + "},"
                + "{\"srcFrame\":{\"pixelFormat\":0,\"bufferType\":1,\"buffer\":\"aGk=\"" + frame + ","
                + "\"dstFrame\":{\"pixelFormat\":0,\"bufferType\":1,\"buffer\":\"aGk=\"" + frame + "}]"), JSON.parseArray(JSON.toJSONString(events)));
        // the frame's bytes are still there for the SDK
        assertEquals(2, buffer.buffer.remaining());
        // unprocessed, the captured picture goes on to the encoder
        V2TXLiveVideoFrame out = new V2TXLiveVideoFrame();
        out.texture = new V2TXLiveTexture();
        // The destination texture starts with id 0 and, after the call, carries the source's 9.
        manager.onProcessVideoFrame(texture, out);
        assertEquals(9, out.texture.textureId);
    }
}
