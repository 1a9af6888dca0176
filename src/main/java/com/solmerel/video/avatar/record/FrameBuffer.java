/*
 * Owns one GL framebuffer object and a set of same-sized textures, rendered into one at a time by
 * attaching each as colour attachment 0. Every call needs a current GL context. allocate must come
 * before bind, attachTexture or getTexture.
 */
package com.solmerel.video.avatar.record;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class FrameBuffer {
  private int framebufferId = -1;
  private int[] textureIds = new int[0];
  private int width;
  private int height;

  public FrameBuffer() {
  }

  public void bind() {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
    GLES20.glViewport(0, 0, this.width, this.height);
  }

  /**
   * Attaches to whichever framebuffer is bound, so bind first; index must be below the attachments
   * count given to allocate. It uses the 2D target, which fits textures allocated with isOES
   * false.
   */
  public void attachTexture(int index) {
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
        this.textureIds[index], 0);
  }

  public int getHeight() {
    return this.height;
  }

  public int getTexture(int index) {
    return this.textureIds[index];
  }

  public int getWidth() {
    return this.width;
  }

  /**
   * Releases any earlier allocation first, so calling again resizes. The framebuffer is left
   * bound, but no texture is attached until attachTexture. External OES textures get parameters
   * only, no storage, since their images come from outside GL; 2D ones get empty RGBA storage of
   * width x height.
   */
  public void allocate(int width, int height, int attachments, boolean isOES) {
    this.release();
    this.width = width;
    this.height = height;
    int[] ids = new int[1];
    GLES20.glGenFramebuffers(1, ids, 0);
    this.framebufferId = ids[0];
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
    this.textureIds = new int[attachments];
    GLES20.glGenTextures(attachments, this.textureIds, 0);
    int target = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    int[] allId = this.textureIds;
    int size = allId.length;

    for (int i = 0; i < size; i++) {
      int id = allId[i];
      GLES20.glBindTexture(target, id);
      GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      if (target == GLES20.GL_TEXTURE_2D) {
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
      }
    }
  }

  /**
   * Resets the ids and size to the unallocated state a new object starts in.
   */
  public void release() {
    GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
    GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
    this.framebufferId = -1;
    this.textureIds = new int[0];
    this.height = 0;
    this.width = 0;
  }
}
