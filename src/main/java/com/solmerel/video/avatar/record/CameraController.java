/*
 * Opens and configures an android.hardware.Camera, feeds its preview into a SurfaceTexture and
 * records the preview geometry into a shared TransformState. A surface-size callback stores the
 * view size and texture, then reopens the camera. The reopen picks a preview size from the view
 * size, rotates the transform by 90 degrees and restarts the preview. Zoom and tap-to-focus reuse
 * the Parameters cached by the last open, so a camera must be opened first. setTransform must be
 * called before any open that succeeds.
 */
package com.solmerel.video.avatar.record;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.solmerel.video.avatar.glsurfaceview.SurfaceSizeListener;
import com.solmerel.video.avatar.media.MediaUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraController implements SurfaceHolder.Callback ,
        SurfaceSizeListener {
  /**
   * Package-private so AutoFocusListener can cancel autofocus on it; null while no camera is open.
   */
  Camera camera;

  private int viewWidth;

  private int viewHeight;

  private Parameters parameters;

  private SurfaceTexture surfaceTexture;
  private final CameraInfo cameraInfo = new CameraInfo();
  /**
   * Written on each successful open; it is never created here, so it comes only from setTransform.
   */
  private TransformState transform;
  private int previewWidth;
  private int previewHeight;

  Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
  private int maxZoom = 0;
  /**
   * Index of the camera to use; switchCamera, ensureCameraOpen and onSurfaceSize open by it.
   */
  private int cameraFacing = 0;
  /**
   * Last level accepted by zoomTo; focusOnTouch reapplies it with each focus request.
   */
  private int zoom = 1;

  /**
   * The surface callbacks do nothing; sizing and the preview texture arrive through onSurfaceSize
   * instead.
   */
  public void surfaceCreated(SurfaceHolder holder) {
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }
  /**
   * Any open camera is released first, so a negative id leaves no camera and returns false.
   * Otherwise it returns true once a camera is open, even if no texture is set yet to preview
   * into.
   */
  @TargetApi( Build.VERSION_CODES.ICE_CREAM_SANDWICH )
  public boolean openCamera(int id) {
    if (camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
    }
    int numberOfCameras = Camera.getNumberOfCameras();
    if (id >= 0) {
      Camera.getCameraInfo(id, cameraInfo);
      // With two or more cameras, id 1 opens camera 1 and every other id opens camera 0. With one
      // camera, id is opened only when its CameraInfo facing is 1 (front); otherwise Camera.open()
      // opens the first back-facing camera.
      if (numberOfCameras >= 2) {
        if (id == 1){
          camera = Camera.open(1);
        }else{
          camera = Camera.open(0);
        }
      } else {
        if (cameraInfo.facing == 1) {
          camera = Camera.open(id);
        } else {
          camera = Camera.open();
        }
      }
      if (camera == null)
        throw new RuntimeException("Unable to open camera");

      parameters = camera.getParameters();
      // First pass: only rotation and focus mode are set, and the preview starts early if a
      // texture is already known. Failures there are ignored, and the second pass below starts the
      // preview again.
      parameters.setRotation(0);

      List<String> supportedFocusModes = parameters.getSupportedFocusModes();
      if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }

      if (parameters.getMaxNumMeteringAreas() > 0) {
      }

      camera.setParameters(parameters);
      try {
        if (surfaceTexture != null) {
          camera.setPreviewTexture(surfaceTexture);
          camera.startPreview();
        }
      } catch (Exception ignored) {
      }
    }
    // Second pass re-reads the parameters, so whatever the camera accepted above is the base here.
    if (camera != null) {
      parameters = camera.getParameters();

      Log.d("CamFrameProcess", "getSupportedPreviewSizes()");
      List<Size> sizes = parameters.getSupportedPreviewSizes();
      if (sizes != null) {
        // MediaUtils chooses from the stored view size; a zero-sized result leaves the preview
        // size and recording hint untouched.
        Size optimalSize = MediaUtils.getOptimalPreviewSize(sizes, this.viewWidth, this.viewHeight);
        Log.d("CamFrameProcess","Set preview size to " + optimalSize.width + "x"
            + optimalSize.height);
        if ((optimalSize.width != 0) && (optimalSize.height != 0)) {
          parameters.setPreviewSize(optimalSize.width, optimalSize.height);

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            parameters.setRecordingHint(true);
          }
        }
      }
      List<String> supportedFocusModes = parameters.getSupportedFocusModes();
      if ((supportedFocusModes != null) && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }
      // The preview may already run from above, and its size can only change while it is stopped;
      // it starts again below.
      camera.stopPreview();
      camera.setParameters(parameters);

      // Re-read after setParameters so the stored sizes are what the camera actually uses, not
      // what was asked for.
      parameters = camera.getParameters();
      previewWidth = parameters.getPreviewSize().width;
      previewHeight = parameters.getPreviewSize().height;
      Matrix.setRotateM(transform.matrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
      // The 90-degree rotation swaps the frame's axes, so width and height swap too; for example,
      // a 1280x720 preview becomes 720 wide and 1280 high.
      int temp = previewWidth;
      previewWidth = previewHeight;
      previewHeight = temp;
      // Each scale maps the shorter side to 1: with 720x1280, scale[0] = 720/720 = 1 and scale[1]
      // = 720/1280 = 0.5625.
      transform.scale[0] = Math.min(previewWidth, previewHeight) / (float)previewWidth;
      transform.scale[1] = Math.min(previewWidth, previewHeight) / (float)previewHeight;
      // Without a texture the camera stays open but stopped until onSurfaceSize supplies one.
      if (surfaceTexture != null) {
        try {
          camera.setPreviewTexture(surfaceTexture);
          Log.d("CamFrameProcess","startPreview");
          camera.startPreview();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Also zeroes the stored view size, so the next open chooses a preview size from 0x0 unless
   * setViewSize runs first.
   */
  public void closeCamera() {
    if (camera != null) {
      camera.stopPreview();
      camera.setPreviewCallback(null);
      camera.release();
    }
    camera = null;
    viewWidth = 0;
    viewHeight = 0;
  }

  /**
   * Reopens the camera selected by cameraFacing instead of toggling it: 1 stays 1 and anything
   * else becomes 0. It does nothing on devices with fewer than two cameras.
   */
  public void switchCamera(){
    if(Camera.getNumberOfCameras()<2){
      return;
    }
    if (cameraFacing != 1){
      openCamera(0);
      cameraFacing = 0;
    }else{
      openCamera(1);
      cameraFacing = 1;
    }
  }
  public void release() {
    closeCamera();
  }

  /**
   * Only when no camera is open, opens camera 0 if cameraFacing is 0 and camera 1 for any other
   * value.
   */
  public void ensureCameraOpen() {
    if (camera == null) {
      if (cameraFacing == 0){
        openCamera(0);
      }else{
        openCamera(1);
      }
    }
  }
  /**
   * Height and width go in swapped, matching the swap of the preview's own sizes after its
   * 90-degree rotation. If no camera is open, stopPreview throws and the catch ends the call
   * before anything is stored.
   */
  @Override
  public void onSurfaceSize(SurfaceTexture surface, int width, int height) {
    try {
      camera.stopPreview();
      setViewSize(height, width);
      setPreviewTexture(surface);
      Log.d("CamFrameProcess","set mSurfaceTexture");
      this.openCamera(cameraFacing);
    } catch (Exception e){
      e.printStackTrace();
    }
  }
  public void setViewSize(int width, int height) {
    viewWidth = width;
    viewHeight = height;
  }

  /**
   * The texture is stored before it is handed to the camera, so openCamera can reattach it on
   * every later open.
   */
  private void setPreviewTexture(SurfaceTexture preview) throws IOException {
    this.surfaceTexture = preview;
    camera.setPreviewTexture(preview);
  }

  public void setTransform(TransformState state) {
    this.transform = state;
  }

  /**
   * Checks the value against the cached parameters' maximum. It returns an unstarted ZoomTask for
   * any value from 0 to maxZoom inclusive. It returns null when zoom is unsupported or the value
   * is out of range, and zoom then keeps its old level.
   */
  public ZoomTask zoomTo(int value){
    if (parameters.isZoomSupported()) {
      maxZoom = parameters.getMaxZoom();
      if ((value >= 0) && (value <= maxZoom)) {
        this.zoom = value;
        return new ZoomTask(camera,value);
      }
    }
    return null;
  }

  /**
   * tapArea is in the camera's area coordinates, -1000 to 1000 on each axis. One area drives both
   * focus and metering at the top weight, 1000. Exceptions, such as a device rejecting focus
   * areas, are logged and swallowed.
   */
  @TargetApi( Build.VERSION_CODES.ICE_CREAM_SANDWICH )
  public void focusOnTouch(Rect tapArea) {
    Log.i("CamFrameProcess", "TouchFocus");
    try {
      List<Area> areas = new ArrayList<Area>();
      areas.add(new Area(tapArea, 1000));
      parameters.setFocusAreas(areas);
      parameters.setMeteringAreas(areas);
      parameters.setZoom(zoom);
      camera.setParameters(parameters);
      camera.autoFocus(autoFocusCallback);
    } catch (Exception e) {
      e.printStackTrace();
      Log.i("CamFrameProcess", "Unable to autofocus");
    }
  }

  public Camera getCamera() {
    return camera;
  }

  public void setCameraFacing(int facing) {
    cameraFacing = facing;
  }

  public int getCameraCount() {
    return Camera.getNumberOfCameras();
  }

}
