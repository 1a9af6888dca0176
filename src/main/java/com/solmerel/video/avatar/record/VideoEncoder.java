/*
 * Encodes GL-rendered frames with a MediaCodec encoder and writes them into a MediaMuxer file.
 * Calls go configure, prepare and startEncoder, then makeInputCurrent, drawing and encodeFrame for
 * each frame, and stopEncoding at the end. The encoder's input Surface is wrapped in EglCore so GL
 * output becomes encoder input. Each drain pass moves finished output into the muxer, which starts
 * only when the codec reports its output format.
 */
package com.solmerel.video.avatar.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoEncoder {
  private String mimeType;
  private int width;
  private int height;
  private int bitRate;
  private int frameRate;
  private int iFrameInterval;
  private String outputPath;
  private MediaCodec codec = null;
  private EglCore eglCore = null;
  private MediaCodec.BufferInfo bufferInfo = null;
  private MediaMuxer muxer = null;
  private int trackIndex = -1;
  private boolean muxerStarted = false;
  private int bytesWritten = 0;

  public VideoEncoder() {
  }

  /**
   * Only stores the values; nothing is created until prepare.
   */
  public void configure(String mime, int w, int h, int br, int fr, int iFrame, String path) {
    this.mimeType = mime;
    this.width = w;
    this.height = h;
    this.bitRate = br;
    this.frameRate = fr;
    this.iFrameInterval = iFrame;
    this.outputPath = path;
  }

  /**
   * Builds the codec and muxer, and throws if a codec or EGL core already exists. Any other
   * failure is printed and releases what was made, leaving isPrepared false.
   */
  public void prepare() {
    if (this.codec == null && this.eglCore == null) {
      this.bufferInfo = new MediaCodec.BufferInfo();

      try {
        MediaFormat format = MediaFormat.createVideoFormat(this.mimeType, this.width, this.height);
        format.setInteger("color-format", 2130708361);
        format.setInteger("bitrate", this.bitRate);
        format.setInteger("frame-rate", this.frameRate);
        format.setInteger("i-frame-interval", this.iFrameInterval);
        this.codec = MediaCodec.createEncoderByType(this.mimeType);
        this.codec.configure(format, null, null, 1);
        this.muxer = new MediaMuxer(this.outputPath, 0);
        this.muxerStarted = false;
      } catch (Exception e) {
        this.releaseResources();
        e.printStackTrace();
      }

    } else {
      throw new RuntimeException("prepareEncoder called twice?");
    }
  }

  /**
   * The input surface is created after configure and before start, as MediaCodec requires. It
   * returns false when not prepared or already started. On failure it releases everything and
   * rethrows.
   */
  public boolean startEncoder() {
    boolean success = false;
    if (this.isPrepared() && this.eglCore == null) {
      try {
        Surface surface = this.codec.createInputSurface();
        this.eglCore = new EglCore(surface);
        this.codec.start();
        success = true;
      } catch (Exception e) {
        this.releaseResources();
        e.printStackTrace();
        throw (RuntimeException) e;
      }
    }

    return success;
  }

  public boolean isPrepared() {
    return this.codec != null;
  }

  public void makeInputCurrent() {
    if (this.eglCore != null) {
      this.eglCore.makeCurrent();
    }
  }

  /**
   * Drains output left by earlier frames first, then stamps and swaps, which submits whatever was
   * drawn into the current EGL surface. Synchronized with stopEncoding so a frame never overlaps
   * the final drain.
   */
  public synchronized void encodeFrame() {
    if (this.isPrepared()) {
      this.drainEncoder(false);
      // Uses the monotonic nanosecond clock, so timestamps follow real time between calls rather
      // than a fixed frame rate.
      this.eglCore.setPresentationTime(System.nanoTime());
      this.eglCore.swapBuffers();
    }
  }

  /**
   * The final drain writes the remaining output before release stops the muxer; after this the
   * encoder must be prepared again.
   */
  public synchronized void stopEncoding() {
    this.drainEncoder(true);
    this.releaseResources();
  }

  private void releaseResources() {
    if (this.codec != null) {
      this.codec.stop();
      this.codec.release();
      this.codec = null;
    }

    if (this.eglCore != null) {
      this.eglCore.release();
      this.eglCore = null;
    }

    if (this.muxer != null) {
      // A muxer that never got the output format was never started, and only a started one stops.
      if (this.muxerStarted) {
        this.muxer.stop();
      }
      this.muxer.release();
      this.muxer = null;
    }

  }

  /**
   * With draining false, one pass moves every ready buffer to the muxer and returns once none is
   * ready. With draining true, it first signals end of input, then keeps polling until a buffer
   * with flag bit 4 arrives. An IllegalStateException from the codec ends the drain quietly.
   */
  private void drainEncoder(boolean draining) {
    try {
      if (draining) {
        this.codec.signalEndOfInputStream();
      }

      ByteBuffer[] encoderOutputBuffers = this.codec.getOutputBuffers();

      while(true) {
        int encoderStatus;
        do {
          // With a zero timeout each call returns at once. -1 means nothing is ready yet, -3 means
          // the output buffer array must be fetched again, and -2 is the case where the output
          // format is read.
          encoderStatus = this.codec.dequeueOutputBuffer(this.bufferInfo, 0L);
          if (encoderStatus == -1) {
            break;
          }

          if (encoderStatus != -3 && encoderStatus != -2) {
            ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
            if (encodedData == null) {
              throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
            }

            // Buffers with flag bit 2 get size 0, so they are released without being written.
            if ((this.bufferInfo.flags & 2) != 0) {
              this.bufferInfo.size = 0;
            }

            if (this.bufferInfo.size != 0) {
              if (!this.muxerStarted) {
                throw new RuntimeException("muxer hasn't started");
              }

              ((Buffer) encodedData).position(this.bufferInfo.offset);
              ((Buffer) encodedData).limit(this.bufferInfo.offset + this.bufferInfo.size);
              long t1 = System.currentTimeMillis();
              this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
              this.bytesWritten += this.bufferInfo.size;
              long dt = System.currentTimeMillis() - t1;
              // Writes slower than 50 ms log the running total in MiB; 3,145,728 bytes written
              // shows as 3.00.
              if (dt > 50L) {
                Log.e("DEBUG", String.format("XXX: dt=%d, size=%.2f", dt, (float)this.bytesWritten / 1024.0F / 1024.0F));
              }
            }

            this.codec.releaseOutputBuffer(encoderStatus, false);
            if ((this.bufferInfo.flags & 4) != 0) {
              return;
            }
          } else if (encoderStatus == -3) {
            encoderOutputBuffers = this.codec.getOutputBuffers();
          } else {
            // The muxer gets its single track at the one format report, so a second report throws.
            if (this.muxerStarted) {
              throw new RuntimeException("format changed twice");
            }

            MediaFormat newFormat = this.codec.getOutputFormat();
            this.trackIndex = this.muxer.addTrack(newFormat);
            this.muxer.start();
            this.muxerStarted = true;
          }
        } while(true);

        // No output available yet: keep polling only while draining to end of stream
        if (!draining) {
          return;
        }
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }

  }
}
