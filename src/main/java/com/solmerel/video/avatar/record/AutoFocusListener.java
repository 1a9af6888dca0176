/*
 * When an autofocus pass succeeds, cancels autofocus on the owner's camera field rather than on
 * the callback's camera argument.
 */
package com.solmerel.video.avatar.record;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
  final CameraController owner;

  AutoFocusListener(CameraController owner) {
    this.owner = owner;
  }

  public void onAutoFocus(boolean success, Camera camera) {
    if (success)
      owner.camera.cancelAutoFocus();
  }
}
