/*
 * Process-wide, lazily created settings for camera capture. configure inspects a camera and fixes
 * the preview size, the frame-rate range and the AVC encoder MIME type. It throws
 * UnsupportedOperationException as soon as a requirement is not met. Orientation and camera id are
 * plain stored values.
 */
package com.solmerel.video.avatar.record;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.solmerel.video.avatar.media.StoragePaths;

import java.util.List;

public class VideoParams {
  private static String defaultName = "";
  public final int cameraIndex;
  public final int frameRate;
  public String codecName;
  public String mimeType;
  public Size previewSize;
  public int[] fpsRange;
  private int orientation;
  private int cameraId;
  public boolean frontFacing;
  public int bufferSize;
  /**
   * volatile so the double-checked creation in getInstance publishes a fully built object to other
   * threads.
   */
  private static volatile VideoParams instance = null;
  private static final Object lock = new Object();

  /**
   * frameRate 5 and a 0x600000 buffer size (6,291,456 bytes) are fixed, and cameraIndex is always
   * 0. It throws when the device reports no camera; getInstance then throws again on each call,
   * since instance stays null.
   */
  private VideoParams() {
      this.frameRate = 5;
      this.bufferSize = 0x600000;
      this.codecName = VideoParams.defaultName;
      if (Camera.getNumberOfCameras() < 1) {
          throw new UnsupportedOperationException("No camera");
      }
      this.cameraIndex = 0;
  }

  public static VideoParams getInstance() {
      if (VideoParams.instance == null) {
          synchronized (VideoParams.lock) {
              if (VideoParams.instance == null) {
                  VideoParams.instance = new VideoParams();
              }
          }
      }
      return VideoParams.instance;
  }

  /**
   * Parameters come from the camera passed in, while facing comes from the CameraInfo of
   * cameraIndex.
   */
  public void configure(Camera camera) {
      String mimeType = null;
      Parameters params = camera.getParameters();
      CameraInfo info = new CameraInfo();
      Camera.getCameraInfo(cameraIndex, info);
      frontFacing = info.facing == 1;

      Log.i("VideoParam", "mFacingFront = " + frontFacing);

      Size size = null;
      List<Size> supportedPreviewSizes = params.getSupportedPreviewSizes();

      // Only an exact 640x480 entry is accepted; if several match, the last one is kept.
      for (Size s : supportedPreviewSizes) {
          if ((s.width == 640) && (s.height == 480)) {
              size = s;
          }
      }
      if (size == null) {
          throw new UnsupportedOperationException(String.format("Not support size: %dx%d", Integer.valueOf(640), Integer.valueOf(480)));
      }
      previewSize = size;
      Log.i("VideoParam", "mSize = " + previewSize.width + "x" + previewSize.height);

      int[] range = null;
      List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();

      // Ranges are frames per second times 1000, so 30000 means 30 fps. The last range whose upper
      // bound reaches it is kept: with {15000, 30000} then {30000, 30000}, the second one is kept.
      for (int[] r : fpsRanges) {
          if (r[1] >= 30000) {
              range = r;
          }
      }
      if (range == null) {
          throw new UnsupportedOperationException(String.format("Not support fps: %d", Integer.valueOf(30)));
      }
      fpsRange = range;
      Log.i("VideoParam", "mFpsRange = {" + fpsRange[0] + "," + fpsRange[1] + "}");

      int imageFormat = params.getPreviewFormat();
      // Only NV21 preview frames go on; every other format throws, naming it when known.
      switch (imageFormat) {
          case ImageFormat.NV21:
              Log.i("VideoParam", "mImageFormat = NV21");

              int count = MediaCodecList.getCodecCount();
              // Scans every codec for an encoder that lists the AVC MIME type; any match sets the
              // same string.
              for (int i = 0; i < count; i++) {
                  MediaCodecInfo info2 = MediaCodecList.getCodecInfoAt(i);
                  if (info2.isEncoder()) {
                      String[] types = info2.getSupportedTypes();
                      int length = types.length;

                      for (int j = 0; j < length; j++) {
                          String s = types[j];
                          if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(s)) {
                              mimeType = s;
                          }
                      }
                  }
              }
              if (mimeType == null) {
                  throw new UnsupportedOperationException(String.format("Not support MIME: %s", MediaFormat.MIMETYPE_VIDEO_AVC));
              }
              this.mimeType = mimeType;
              Log.i("VideoParam", "mMime = " + this.mimeType);
              // codecName takes the temporary video file path from StoragePaths.
              this.codecName = StoragePaths.tempVideoFile;
              return;
          case ImageFormat.YV12 /* 842094169 */:
              throw new UnsupportedOperationException("Not supported: ImageFormat=YV12");
          case ImageFormat.YUY2 /* 20 */:
              throw new UnsupportedOperationException("Not supported: ImageFormat=YUY2");
          default:
              throw new UnsupportedOperationException("Not supported: ImageFormat=???(" + imageFormat + ")");
      }
  }

  /**
   * Upper bound of the chosen range in whole fps, so 30000 gives 30; fpsRange is null until
   * configure succeeds.
   */
  public int getMaxFps() {
      return this.fpsRange[1] / 1000;
  }

  public void setOrientation(int angle) {
      this.orientation = angle;
  }

  public void setCameraId(int id) {
      this.cameraId = id;
  }

  public int getOrientation() {
      return this.orientation;
  }

  public int getCameraId() {
      return this.cameraId;
  }

  public String getCodecName() {
      return this.codecName;
  }
}
