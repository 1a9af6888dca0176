package com.solmerel.video.avatar;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The device's hardware encoder, as far as a recording that draws no frames needs it: it reports
 * its output format, then ends its stream once the input is signalled to end.
 */
@Implements(MediaCodec.class)
public class DeviceEncoder extends ShadowMediaCodec {
    private boolean formatReported;
    private boolean ended;

    @Implementation
    protected void signalEndOfInputStream() {
        ended = true;
    }

    @Implementation
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (!formatReported) {
            formatReported = true;
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
        }
        if (!ended) {
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        info.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        return 0;
    }

    @Implementation
    protected MediaFormat getOutputFormat() {
        return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 320);
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
    }
}
