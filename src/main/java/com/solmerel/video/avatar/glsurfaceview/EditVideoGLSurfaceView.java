/*
 * Plays MediaPlayer video on a GL surface in two passes: decoded frames arrive in a SurfaceTexture
 * bound to sourceBuffer's texture, get drawn with an orientation matrix into filterBuffer, and
 * filterBuffer is then drawn through a filter shader to the screen. onSurfaceChanged sizes the
 * buffers, links the filter program, creates the SurfaceTexture and hands its Surface to the
 * player, so sharedData and the player must be set before the surface is sized. onFrameAvailable
 * and onDrawFrame share the frameAvailable flag under this object's lock. When a recorder is set,
 * each drawn frame is also rendered into the recorder's input, and the view's EGL state is
 * restored afterwards.
 */
package com.solmerel.video.avatar.glsurfaceview;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.record.EglUtils;
import com.solmerel.video.avatar.record.FrameBuffer;
import com.solmerel.video.avatar.record.GlslShader;
import com.solmerel.video.avatar.record.TransformState;
import com.solmerel.video.avatar.record.VideoEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders MediaPlayer video through a filter shader to the view and, when a
 * recorder is set, into the recorder's input surface.
 **/
public class EditVideoGLSurfaceView extends GLSurfaceView implements
		SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {

	/**
	 * Static, assigned in initView from the view's context and used by every raw resource read
	 * here; the most recently initialised view's context is the one held.
	 */
	public static Context appContext;

	private MediaPlayer mediaPlayer;

	private VideoEncoder recorder;

	/**
	 * Supplies the orientation matrix, preview scale and filter target; both GL callbacks
	 * dereference it, so it must be set before the surface is sized.
	 */
	private TransformState sharedData;

	/**
	 * Cached from filterProgram after each link in onSurfaceChanged and reused by the on-screen
	 * pass.
	 */
	private int aspectRatioLocation, aspectRatioPreviewLocation,
			pixelSizeLocation, positionLocation;

	/**
	 * Captured by saveEglState before switching to the recorder's input and restored by
	 * makeEglCurrent afterwards.
	 */
	private EGLDisplay eglDisplay = null;
	private EGLSurface eglDrawSurface = null;
	private EGLSurface eglReadSurface = null;
	private EGLContext eglContext = null;

	/**
	 * While true, onDrawFrame returns before any pass, so nothing is latched, shown or recorded
	 * until setHasNotPlayedYet(false).
	 */
	private boolean hasNotPlayedYet;
	private Surface renderSurface;

	/**
	 * sourceBuffer's texture 0 backs the SurfaceTexture the player decodes into; filterBuffer
	 * holds the oriented frame that the filter pass samples.
	 */
	private FrameBuffer sourceBuffer, filterBuffer;

	private GlslShader sourceProgram, filterProgram;
	private SurfaceTexture cameraTexture;
	/**
	 * Written by onFrameAvailable and read and cleared by onDrawFrame, both under this object's
	 * lock.
	 */
	private boolean frameAvailable; // if surface is updated
	private float[] aspectRatio;
	/**
	 * Refilled from cameraTexture whenever a frame is latched and kept, so the rotate redraw
	 * reuses the last frame's transform.
	 */
	private float[] transformMatrix;

	private ByteBuffer vertexBuffer;
	private int viewWidth; // frame buffer width
	private int viewHeight; // frame buffer height
	private FocusEndCallback readyListener;
	private boolean rotateWhenNotUpdated;

	/**
	 * The player passed here must be non-null by the time onSurfaceChanged calls setSurface on it;
	 * in the layout editor nothing GL-related is set up.
	 */
	public EditVideoGLSurfaceView(Context context, MediaPlayer mediaPlayer) {
		super(context);

		hasNotPlayedYet = true;
		if (!this.isInEditMode()) {

			sourceBuffer = new FrameBuffer();
			filterBuffer = new FrameBuffer();

			sourceProgram = new GlslShader();
			filterProgram = new GlslShader();

			aspectRatio = new float[2];
			transformMatrix = new float[16];
			this.mediaPlayer = mediaPlayer;
			initView();

		}
	}

	/**
	 * Leaves mediaPlayer unset, so setmMediaPlayer must be called before the GL surface is sized.
	 */
	public EditVideoGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		hasNotPlayedYet = true;
		if (!this.isInEditMode()) {

			sourceBuffer = new FrameBuffer();
			filterBuffer = new FrameBuffer();

			sourceProgram = new GlslShader();
			filterProgram = new GlslShader();

			aspectRatio = new float[2];
			transformMatrix = new float[16];

			initView();

		}
	}

	/**
	 * Requests an ES 2.0 context kept across pause and makes this view its own renderer, so the
	 * callbacks below run on the GLSurfaceView render thread.
	 */
	private void initView() {
		appContext = this.getContext();
		setPreserveEGLContextOnPause(true);
		setEGLContextClientVersion(2);
		setRenderer(this);
		// Four vertices of two signed bytes: (-1,1), (-1,-1), (1,1), (1,-1), which as a triangle
		// strip cover the whole clip-space square.
		vertexBuffer = ByteBuffer.allocateDirect(4 * 2);
		vertexBuffer.put(new byte[] {-1, 1, -1, -1, 1, 1, 1, -1}).position(0);

	}

	public synchronized void setRecorder(VideoEncoder recorder) {
		this.recorder = recorder;
	}

	/**
	 * Any resource read or link failure is printed and not rethrown.
	 */
	private void updateShaders() {
		try {
			String vertexSource = MediaUtils.readRawResourceAsString(
					R.raw.test_vertex, appContext);
			String fragmentSource = getShaderFragmentSource();
			filterProgram.link(vertexSource, fragmentSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splices two raw snippets into the fragment template at its placeholders. Defaults are
	 * cf_white and af_normal; if the target's color filter name is the empty string its shader
	 * fills the art slot, otherwise the color slot, so a target replaces exactly one slot.
	 */
	private String getShaderFragmentSource() throws IOException {
		String shaderSource = MediaUtils.readRawResourceAsString(
				R.raw.test_fragment, appContext);
		int colorFilter = R.raw.cf_white;
		int artFilter = R.raw.af_normal;

		if (sharedData.getTarget() != null) {
			if ("".equals(sharedData.getTarget().getColorFilterName())) {
				artFilter = sharedData.getTarget().getShaderResId();
			} else {
				colorFilter = sharedData.getTarget().getShaderResId();
			}
		}

		shaderSource = shaderSource.replace("____FUNCTION_COLOR_FILTER____",
				MediaUtils.readRawResourceAsString(colorFilter, appContext));
		shaderSource = shaderSource.replace("____FUNCTION_ART_FILTER____",
				MediaUtils.readRawResourceAsString(artFilter, appContext));
		return shaderSource;
	}

	private void drawQuad(int positionLoc) {
		// With normalization off the -1 and 1 bytes are used as float coordinates unchanged.
		glVertexAttribPointer(positionLoc, 2, GL_BYTE, false, 0, vertexBuffer);
		glEnableVertexAttribArray(positionLoc);
		glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only flat quads are drawn, so depth, culling and blending are off.
		glDisable(GL_DEPTH_TEST);
		glDisable(GL_CULL_FACE);
		glDisable(GL_BLEND);

		// A failed read leaves its source null, and it is passed to link as such.
		String vertexShaderSource = null, fragmentShaderSource = null;
		try {
			vertexShaderSource = MediaUtils.readRawResourceAsString(
					R.raw.surface_vertex, appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			fragmentShaderSource = MediaUtils.readRawResourceAsString(
					R.raw.surface_fragment, appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			sourceProgram.link(vertexShaderSource, fragmentShaderSource);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dropped with each new context; onSurfaceChanged allocates them again when their size
		// differs from the view's.
		sourceBuffer.release();
		filterBuffer.release();
		synchronized (this) {
			frameAvailable = false;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		viewWidth = w;
		viewHeight = h;

		// Short side over each axis, e.g. a 1080x1920 view gives [1.0, 0.5625]; only the longer
		// axis gets a value below 1.
		aspectRatio[0] = (float) Math.min(viewWidth, viewHeight)
				/ (float) viewWidth;
		aspectRatio[1] = (float) Math.min(viewWidth, viewHeight)
				/ (float) viewHeight;

		if ((sourceBuffer.getWidth() != viewWidth)
				|| (sourceBuffer.getHeight() != viewHeight)) {
			sourceBuffer.allocate(viewWidth, viewHeight, 1, true);
		}

		if ((filterBuffer.getWidth() != viewWidth)
				|| (filterBuffer.getHeight() != viewHeight)) {
			filterBuffer.allocate(viewWidth, viewHeight, 1, false);
		}

		// Locations are read right after relinking because a new link may place them differently.
		updateShaders();

		aspectRatioLocation = filterProgram.getLocation("uAspectRatio");
		aspectRatioPreviewLocation = filterProgram
				.getLocation("uAspectRatioPreview");
		pixelSizeLocation = filterProgram.getLocation("uPixelSize");
		positionLocation = filterProgram.getLocation("aPosition");

		// A new SurfaceTexture is made on every size change; the old one is released only after
		// the player holds the new Surface.
		SurfaceTexture oldCameraTexture = cameraTexture;
		cameraTexture = new SurfaceTexture(sourceBuffer.getTexture(0));
		cameraTexture.setOnFrameAvailableListener(this);
		releaseRenderSurface();
		renderSurface = new Surface(cameraTexture);
		mediaPlayer.setSurface(renderSurface);
		// Fires on the GL thread once the player has an output surface.
		if (readyListener != null) {
			readyListener.onFocusEnd();
		}

		if (oldCameraTexture != null) {
			oldCameraTexture.release();
		}

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		EglUtils.checkGlError("draw_S");

		glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		if (hasNotPlayedYet) {
			return;
		}

		// First pass: latches the newest decoded frame and draws it into filterBuffer with
		// sharedData's orientation and the SurfaceTexture's transform; with no new frame
		// filterBuffer keeps the previous one.
		synchronized (this) {
			if (frameAvailable) {
				cameraTexture.updateTexImage();
				cameraTexture.getTransformMatrix(transformMatrix);
				frameAvailable = false;

				filterBuffer.bind();
				filterBuffer.attachTexture(0);
				sourceProgram.use();

				int orientationM = sourceProgram.getLocation("uOrientationM");
				int transformM = sourceProgram.getLocation("uTransformM");

				glUniformMatrix4fv(orientationM, 1, false,
						sharedData.matrix, 0);
				glUniformMatrix4fv(transformM, 1, false, transformMatrix, 0);

				glActiveTexture(GLES20.GL_TEXTURE0);
				glBindTexture(GL_TEXTURE_2D, sourceBuffer.getTexture(0));

				drawQuad(sourceProgram.getLocation("aPosition"));
			}
		}

		// Redraw the last frame with the new orientation when no new frame arrived
		if (rotateWhenNotUpdated) {
			// Cleared first, so each request yields exactly one redraw.
			rotateWhenNotUpdated = false;

			filterBuffer.bind();
			filterBuffer.attachTexture(0);
			sourceProgram.use();

			int orientationM = sourceProgram.getLocation("uOrientationM");
			int transformM = sourceProgram.getLocation("uTransformM");

			glUniformMatrix4fv(orientationM, 1, false,
					sharedData.matrix, 0);
			glUniformMatrix4fv(transformM, 1, false, transformMatrix, 0);

			glActiveTexture(GLES20.GL_TEXTURE0);
			glBindTexture(GL_TEXTURE_2D, sourceBuffer.getTexture(0));

			drawQuad(sourceProgram.getLocation("aPosition"));
		}

		// Second pass: default framebuffer 0 is the view itself.
		glBindFramebuffer(GL_FRAMEBUFFER, 0);
		glViewport(0, 0, viewWidth, viewHeight);
		glClear(GL_COLOR_BUFFER_BIT);
		filterProgram.use();

		glUniform2fv(aspectRatioLocation, 1, aspectRatio, 0);
		glUniform2fv(aspectRatioPreviewLocation, 1, sharedData.scale, 0);

		glActiveTexture(GLES20.GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, filterBuffer.getTexture(0));

		// One texel in texture units, e.g. 1/1080 by 1/1920 for a 1080x1920 view.
		glUniform2f(pixelSizeLocation, 1.0f / viewWidth, 1.0f / viewHeight);

		drawQuad(positionLocation);

		// Each displayed frame is also rendered into the encoder while a recorder is set.
		if (recorder != null)
			drawToRecorder();

		EglUtils.checkGlError("draw_E");
	}

	@Override
	public void onFrameAvailable(SurfaceTexture camera) {
		synchronized (this) {
			frameAvailable = true;
		}
	}

	public void setmOnReadyToPlayListener(FocusEndCallback readyListener) {
		this.readyListener = readyListener;
	}

	public void setSharedData(TransformState sharedData) {
		this.sharedData = sharedData;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {
		return true;
	}

	/**
	 * Records the display, surfaces and context current on the GL thread, which are the view's
	 * own, so they can be restored after encoding.
	 */
	private void saveEglState() {
		EglUtils.checkGlError("");
		eglDisplay = EGL14.eglGetCurrentDisplay();
		eglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
		eglContext = EGL14.eglGetCurrentContext();
		EglUtils.checkGlError("");
	}

	private void makeEglCurrent() {
		if (!EGL14.eglMakeCurrent(eglDisplay, eglDrawSurface, eglReadSurface,
				eglContext)) {
			throw new RuntimeException("eglMakeCurrent failed");
		}
	}

	// Renders the filtered frame into the recorder's input, then restores the view's EGL state
	private void drawToRecorder() {

		// Must run before makeInputCurrent switches the current surface away.
		saveEglState();

		if (recorder != null) {
			recorder.startEncoder();
			recorder.makeInputCurrent();
		}

		// Repeats the on-screen filter pass on the recorder's surface, looking locations up again
		// from filterProgram.
		glBindFramebuffer(GL_FRAMEBUFFER, 0);
		glViewport(0, 0, viewWidth, viewHeight);
		filterProgram.use();

		int aspectRatioLoc = filterProgram.getLocation("uAspectRatio");
		int aspectRatioPreviewLoc = filterProgram
				.getLocation("uAspectRatioPreview");

		glUniform2fv(aspectRatioLoc, 1, aspectRatio, 0);
		glUniform2fv(aspectRatioPreviewLoc, 1, sharedData.scale, 0);

		glActiveTexture(GLES20.GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, filterBuffer.getTexture(0));

		int pixelSizeLoc = filterProgram.getLocation("uPixelSize");
		glUniform2f(pixelSizeLoc, 1.0f / viewWidth, 1.0f / viewHeight);

		drawQuad(filterProgram.getLocation("aPosition"));

		if (recorder != null)
			recorder.encodeFrame();

		// Restores the view's surface so GLSurfaceView's buffer swap after onDrawFrame targets the
		// view; throws RuntimeException if that fails.
		makeEglCurrent();
	}

	public void setmMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setHasNotPlayedYet(boolean hasNotPlayedYet) {
		this.hasNotPlayedYet = hasNotPlayedYet;
	}

	/**
	 * A one-shot request consumed by the next onDrawFrame.
	 */
	public void setIsRotateWhenSurfaceNotUpdate(boolean rotateWhenNotUpdated) {
		this.rotateWhenNotUpdated = rotateWhenNotUpdated;
	}

	/**
	 * Releases the current Surface if any; the field still holds it until onSurfaceChanged
	 * replaces it.
	 */
	public void releaseRenderSurface() {
		if (renderSurface != null) {
			renderSurface.release();
		}
	}
}
