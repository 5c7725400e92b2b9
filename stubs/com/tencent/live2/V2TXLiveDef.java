// Stand-in for the live-video SDK's type definitions (the SDK is a camera, encoder, streaming and
// render engine, not rebuilt): the enums and plain data types that the plug-ins pass to it.
package com.tencent.live2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class V2TXLiveDef {

    public enum V2TXLiveMode {
        TXLiveMode_RTMP, TXLiveMode_RTC
    }

    public enum V2TXLivePushStatus {
        V2TXLivePushStatusDisconnected, V2TXLivePushStatusConnecting, V2TXLivePushStatusConnectSuccess,
        V2TXLivePushStatusReconnecting
    }

    /** The names give the landscape size; the mode of the encoder param turns it. */
    public enum V2TXLiveVideoResolution {
        V2TXLiveVideoResolution160x160, V2TXLiveVideoResolution270x270, V2TXLiveVideoResolution480x480,
        V2TXLiveVideoResolution320x240, V2TXLiveVideoResolution480x360, V2TXLiveVideoResolution640x480,
        V2TXLiveVideoResolution320x180, V2TXLiveVideoResolution480x270, V2TXLiveVideoResolution640x360,
        V2TXLiveVideoResolution960x540, V2TXLiveVideoResolution1280x720, V2TXLiveVideoResolution1920x1080
    }

    public enum V2TXLiveVideoResolutionMode {
        V2TXLiveVideoResolutionModeLandscape, V2TXLiveVideoResolutionModePortrait
    }

    public enum V2TXLiveAudioQuality {
        V2TXLiveAudioQualitySpeech, V2TXLiveAudioQualityDefault, V2TXLiveAudioQualityMusic
    }

    public enum V2TXLiveMirrorType {
        V2TXLiveMirrorTypeAuto, V2TXLiveMirrorTypeEnable, V2TXLiveMirrorTypeDisable
    }

    public enum V2TXLiveRotation {
        V2TXLiveRotation0, V2TXLiveRotation90, V2TXLiveRotation180, V2TXLiveRotation270
    }

    public enum V2TXLiveFillMode {
        V2TXLiveFillModeFill, V2TXLiveFillModeFit, V2TXLiveFillModeScaleFill
    }

    public enum V2TXLivePixelFormat {
        V2TXLivePixelFormatUnknown, V2TXLivePixelFormatI420, V2TXLivePixelFormatTexture2D
    }

    public enum V2TXLiveBufferType {
        V2TXLiveBufferTypeUnknown, V2TXLiveBufferTypeByteBuffer, V2TXLiveBufferTypeByteArray,
        V2TXLiveBufferTypeTexture
    }

    public enum V2TXLiveMixInputType {
        V2TXLiveMixInputTypeAudioVideo, V2TXLiveMixInputTypePureVideo, V2TXLiveMixInputTypePureAudio
    }

    public static class V2TXLiveVideoEncoderParam {
        public V2TXLiveVideoResolution videoResolution;
        public V2TXLiveVideoResolutionMode videoResolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
        public int videoFps = 15;
        /** 0 lets the encoder choose. */
        public int videoBitrate;
        public int minVideoBitrate;

        public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
            videoResolution = resolution;
        }
    }

    public static class V2TXLiveTexture {
        public int textureId;
    }

    /** Only the field that bufferType names holds the picture; the others may be null. */
    public static class V2TXLiveVideoFrame {
        public V2TXLivePixelFormat pixelFormat = V2TXLivePixelFormat.V2TXLivePixelFormatUnknown;
        public V2TXLiveBufferType bufferType = V2TXLiveBufferType.V2TXLiveBufferTypeUnknown;
        public V2TXLiveTexture texture;
        public byte[] data;
        public ByteBuffer buffer;
        public int width;
        public int height;
        public int rotation;
    }

    /** PCM 16-bit samples. */
    public static class V2TXLiveAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
    }

    public static class V2TXLiveMixStream {
        public String userId;
        public String streamId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public V2TXLiveMixInputType inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
    }

    public static class V2TXLiveTranscodingConfig {
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int backgroundColor;
        public String backgroundImage;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public String outputStreamId;
        public ArrayList<V2TXLiveMixStream> mixStreams = new ArrayList<>();
    }

    /** What the stand-in knows from its settings; it has no network to measure. */
    public static class V2TXLivePusherStatistics {
        public int width;
        public int height;
        public int fps;
        public int videoBitrate;
    }

    /** The picture's size; the stand-in has no network to measure. */
    public static class V2TXLivePlayerStatistics {
        public int width;
        public int height;
    }
}
