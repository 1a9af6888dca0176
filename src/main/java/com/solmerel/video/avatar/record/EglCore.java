/*
 * Wraps an EGL display, context and window surface built around a given Surface, such as the
 * MediaCodec input surface in VideoEncoder, so GL drawing can target it. The constructor does all
 * setup and throws on any failure. makeCurrent must then be called on the drawing thread.
 * setPresentationTime before each swapBuffers stamps the frame that swap submits. release tears
 * everything down, including the Surface.
 */
package com.solmerel.video.avatar.record;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

class EglCore {
  private Surface surface = null;
  private EGLDisplay display = null;
  private EGLContext context = null;
  private EGLSurface eglSurface = null;

  public EglCore(Surface surface) {
    // A null surface is rejected before any EGL call is made.
    if (surface == null) {
      throw new NullPointerException();
    } else {
      this.surface = surface;
      this.initEgl();
    }
  }

  /**
   * Destroys the objects in reverse order of creation, then releases the Surface itself, so the
   * caller must not reuse it; the object is unusable afterwards.
   */
  public void release() {
    EGL14.eglDestroySurface(this.display, this.eglSurface);
    EGL14.eglDestroyContext(this.display, this.context);
    EGL14.eglReleaseThread();
    EGL14.eglTerminate(this.display);
    this.surface.release();
    this.surface = null;
    this.display = null;
    this.context = null;
    this.eglSurface = null;
  }

  public void makeCurrent() {
    if (!EGL14.eglMakeCurrent(this.display, this.eglSurface, this.eglSurface, this.context)) {
      throw new RuntimeException("eglMakeCurrent failed");
    }
  }

  public boolean swapBuffers() {
    return EGL14.eglSwapBuffers(this.display, this.eglSurface);
  }

  public void setPresentationTime(long nsecs) {
    EGLExt.eglPresentationTimeANDROID(this.display, this.eglSurface, nsecs);
  }

  private void initEgl() {
    this.display = EGL14.eglGetDisplay(0);
    if (this.display == EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("unable to get EGL14 display");
    } else {
      int[] version = new int[2];
      // The major and minor version land in version[0] and version[1]; a failed init clears
      // display so no half-made display is kept.
      if (!EGL14.eglInitialize(this.display, version, 0, version, 1)) {
        this.display = null;
        throw new RuntimeException("unable to initialize EGL14");
      } else {
        int[] attribList = new int[]{12324, 8, 12323, 8, 12322, 8, 12352, 4, 12610, 1, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(this.display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
          throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        } else {
          int[] attribList2 = new int[]{12440, 2, 12344};
          // The context current on the calling thread becomes the share context, so textures made
          // there can be sampled when drawing here; with none current, nothing is shared.
          this.context = EGL14.eglCreateContext(this.display, configs[0], EGL14.eglGetCurrentContext(), attribList2, 0);
          EglUtils.checkEglError("eglCreateContext");
          if (this.context == null) {
            throw new RuntimeException("null context");
          } else {
            int[] surfaceAttribs = new int[]{12344};
            this.eglSurface = EGL14.eglCreateWindowSurface(this.display, configs[0], this.surface, surfaceAttribs, 0);
            EglUtils.checkEglError("eglCreateWindowSurface");
            if (this.eglSurface == null) {
              throw new RuntimeException("surface was null");
            }
          }
        }
      }
    }
  }
}
