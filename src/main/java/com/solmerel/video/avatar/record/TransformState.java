/*
 * Shared holder for a two-element x,y scale and a 4x4 matrix that CameraController writes on each
 * camera open, plus a ClipInfo target.
 */
package com.solmerel.video.avatar.record;

import com.solmerel.video.avatar.model.ClipInfo;

public class TransformState {
  public final float[] scale;
  public final float[] matrix;
  private ClipInfo target;

  public TransformState() {
    scale = new float[2];
    matrix = new float[16];
  }

  public ClipInfo getTarget() {
    return this.target;
  }

  public void setTarget(ClipInfo target) {
    this.target = target;
  }
}
