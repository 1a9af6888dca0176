/*
 * Renders the camera preview with OpenGL ES 2 in render-when-dirty mode and, when an encoder is
 * set, draws each rendered frame into it as well. Camera frames arrive on a SurfaceTexture backed
 * by the camera framebuffer's texture. onFrameAvailable sets a lock-guarded flag and requests a
 * render. onDrawFrame then latches the frame, draws it with the camera program into the filter
 * framebuffer, and draws that texture to the screen with the filter shader. A recording pass
 * repeats the screen pass on the encoder's input surface and then restores the saved EGL state.
 * Touch input focuses on a single tap and steps the zoom on a pinch; setListener must run before
 * the surface is sized, and setSharedData before the first draw.
 */
package com.solmerel.video.avatar.glsurfaceview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solmerel.video.avatar.R;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.record.CameraController;
import com.solmerel.video.avatar.record.DrawingView;
import com.solmerel.video.avatar.record.EglUtils;
import com.solmerel.video.avatar.record.FrameBuffer;
import com.solmerel.video.avatar.record.GlslShader;
import com.solmerel.video.avatar.record.TransformState;
import com.solmerel.video.avatar.record.VideoEncoder;
import com.solmerel.video.avatar.record.VideoParams;
import com.solmerel.video.avatar.record.ZoomTask;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface view that renders the camera preview and feeds frames to a recorder.
 */
public class RecordVideoGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {

    /**
     * Receives each new SurfaceTexture together with the view size from onSurfaceChanged.
     */
    private SurfaceSizeListener observer;
    /**
     * Focus overlay; it is package-visible so that ClearFocusTask can reach it.
     */
    DrawingView drawingView;
    private FrameListener frameListener;
    /**
     * Current zoom step, which handleZoomGesture keeps within 0..maxZoom.
     */
    private int zoomIndex;
    private int maxZoom;
    /**
     * Finger distance at the last pinch event; each move is compared against it.
     */
    private float previousSpacing;
    /**
     * Eight signed bytes, one x,y pair for each of the four quad corners.
     */
    private ByteBuffer vertexBuffer;
    private Context context;

    /**
     * Owns the texture the camera SurfaceTexture writes into; filterFrameBuffer is the camera
     * pass's target and the source for the screen and encoder passes.
     */
    private FrameBuffer cameraFrameBuffer;
    private FrameBuffer filterFrameBuffer;
    private GlslShader cameraProgram;
    private GlslShader previewProgram;
    /**
     * Supplies the orientation matrix and the preview scale; both are read on every draw.
     */
    private TransformState sharedData;
    private float textureTransformMatrix[];
    private SurfaceTexture surfaceTexture;
    private CameraController cameraManager;
    /**
     * Per-axis scale that maps the shorter view side to 1 (see onSurfaceChanged).
     */
    private float aspectScale[];
    /**
     * Set by the frame callback and cleared on the GL thread, always under this object's monitor.
     */
    private boolean frameAvailable;
    private VideoEncoder recorder;

    /**
     * Uniform and attribute locations of previewProgram, read again after each relink in
     * onSurfaceChanged.
     */
    private int aspectRatioLocation;
    private int aspectRatioPreviewLocation;
    private int pixelSizeLocation;
    private int positionLocation;

    /**
     * VideoParams singleton; it is assigned only in setListener.
     */
    private VideoParams focusController;
    private boolean zoomEnabled = false;
    private int viewWidth;
    private int viewHeight;
    private boolean hasDrawingView = false;

    private final float[] orientationMatrix = new float[16];
    private final float[] modelMatrix = new float[16];

    /**
     * EGL display, surfaces and context captured before the recording pass and restored after it.
     */
    private EGLDisplay eglDisplay = null;
    private EGLSurface eglDrawSurface = null;
    private EGLSurface eglReadSurface = null;
    private EGLContext eglContext = null;

    /**
     * Instantiates a new Record video gl surface view.
     *
     * @param context the context
     */
    public RecordVideoGLSurfaceView(final Context context) {
        super(context);
        // In a layout editor, GL setup is skipped and every field stays null.
        if (isInEditMode()) {
            return;
        }
        cameraFrameBuffer = new FrameBuffer();
        filterFrameBuffer = new FrameBuffer();

        cameraProgram = new GlslShader();
        previewProgram = new GlslShader();

        aspectScale = new float[2];
        textureTransformMatrix = new float[16];
        init();
    }

    /**
     * Instantiates a new Record video gl surface view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public RecordVideoGLSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        cameraFrameBuffer = new FrameBuffer();
        filterFrameBuffer = new FrameBuffer();

        cameraProgram = new GlslShader();
        previewProgram = new GlslShader();

        aspectScale = new float[2];
        textureTransformMatrix = new float[16];

        init();
    }

    private void init() {
        context = getContext();

        // Asks GLSurfaceView to keep the GL context, and so its textures and programs, across
        // pause.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Draws only on requestRender, which onFrameAvailable, setSharedData and onSurfaceChanged
        // call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // full-screen quad as a triangle strip
        byte vertexArray[] = {
                -1, 1, -1, -1, 1, 1, 1, -1
        };

        // 2 * 4 = 8 bytes: four vertices with two GL_BYTE coordinates each, in a direct buffer
        // that GL can read natively.
        vertexBuffer = ByteBuffer.allocateDirect(2 * 4);
        // Rewinds the buffer after put so glVertexAttribPointer reads from the first vertex.
        vertexBuffer.put(vertexArray).position(0);

        // A rotation by 0 degrees about Z, so the matrix starts as identity.
        Matrix.setRotateM(orientationMatrix, 0, 0, 0.0f, 0.0f, 1.0f);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Sets recorder.
     *
     * @param recorder the recorder
     */
    public synchronized void setRecorder(final VideoEncoder recorder) {
        this.recorder = recorder;
    }

    /**
     * Any read or link exception is printed and not rethrown.
     */
    private void createPreviewShader() {
        try {
            final String vertexShaderCode = MediaUtils.readRawResourceAsString(R.raw.video_vertex, context);
            final String fragmentShaderCode = getShaderFragmentSource();

            previewProgram.link(vertexShaderCode, fragmentShaderCode);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Splices the color and art filter function sources into the fragment shader at the
     * placeholder tokens; String.replace substitutes every occurrence and leaves the text
     * unchanged if a token is absent.
     */
    private String getShaderFragmentSource() throws IOException {
        String fragmentShaderCode = MediaUtils.readRawResourceAsString(R.raw.video_fragment, context);

        String colorFilterCode = MediaUtils.readRawResourceAsString(R.raw.color_filter, context);
        String artFilterCode = MediaUtils.readRawResourceAsString(R.raw.art_filter, context);

        fragmentShaderCode = fragmentShaderCode.replace("____FUNCTION_COLOR_FILTER____", colorFilterCode);
        fragmentShaderCode = fragmentShaderCode.replace("____FUNCTION_ART_FILTER____", artFilterCode);
        return fragmentShaderCode;
    }

    private void drawQuad(int positionLocation) {
        // Two components per vertex, not normalized, so the -1 and 1 values are used as clip
        // coordinates; a stride of 0 means tightly packed.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_BYTE, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Four strip vertices make two triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Both passes overwrite full-screen quads, so depth, culling and blending are not needed.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);

        String vertexShaderCode = null;
        String fragmentShaderCode = null;

        // Each read is caught on its own; a failed read passes null to link.
        try {
            vertexShaderCode = MediaUtils.readRawResourceAsString(R.raw.generic_vertex, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fragmentShaderCode = MediaUtils.readRawResourceAsString(R.raw.oes_fragment, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cameraProgram.link(vertexShaderCode, fragmentShaderCode);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Framebuffers are released on each new GL surface, before onSurfaceChanged allocates them
        // at the view size.
        cameraFrameBuffer.release();
        filterFrameBuffer.release();

        synchronized (this) {
            // Reset under the shared lock, so nothing is latched until a new frame is signalled.
            frameAvailable = false;
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // Passes the new width and height to the singleton; focusController is null until
        // setListener runs.
        focusController.setOrientation(width);
        focusController.setCameraId(height);

        viewWidth = width;
        viewHeight = height;

        // For 1080x1920 the minimum is 1080, giving aspectScale (1.0, 0.5625).
        aspectScale[0] = (float) Math.min(viewWidth, viewHeight) / (float) viewWidth;
        aspectScale[1] = (float) Math.min(viewWidth, viewHeight) / (float) viewHeight;

        // Reallocates only when the size differs; the camera buffer passes true and the filter
        // buffer false as the last argument.
        if (cameraFrameBuffer.getWidth() != viewWidth || cameraFrameBuffer.getHeight() != viewHeight) {
            cameraFrameBuffer.allocate(viewWidth, viewHeight, 1, true);
        }

        if (filterFrameBuffer.getWidth() != viewWidth || filterFrameBuffer.getHeight() != viewHeight) {
            filterFrameBuffer.allocate(viewWidth, viewHeight, 1, false);
        }

        // The preview program is relinked on every size change, so its locations are looked up
        // again just below.
        createPreviewShader();

        aspectRatioLocation = previewProgram.getLocation("uAspectRatio");
        aspectRatioPreviewLocation = previewProgram.getLocation("uAspectRatioPreview");
        pixelSizeLocation = previewProgram.getLocation("uPixelSize");
        positionLocation = previewProgram.getLocation("aPosition");

        // The old texture is kept until the new one has been handed to the observer, and only then
        // released.
        final SurfaceTexture oldSurface = this.surfaceTexture;

        // The new SurfaceTexture streams camera frames into texture 0 of cameraFrameBuffer.
        this.surfaceTexture = new SurfaceTexture(cameraFrameBuffer.getTexture(0));
        this.surfaceTexture.setOnFrameAvailableListener(this);

        if (this.observer != null) {
            this.observer.onSurfaceSize(this.surfaceTexture, width, height);
        }

        // An old surface exists only on a later size change; requestRender redraws with the new
        // setup.
        if (oldSurface != null) {
            oldSurface.release();
            this.requestRender();
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        EglUtils.TraceMethod("draw_S");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The latch and the whole camera pass run under the lock that onFrameAvailable uses.
        synchronized (this) {
            if (frameAvailable) {
                // Latches the newest camera frame into the texture; this runs on the GL thread
                // that owns the context.
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(textureTransformMatrix);

                // Cleared so that later redraws, such as those from setSharedData, reuse the
                // filtered frame without latching a new one.
                frameAvailable = false;

                // The camera pass renders into texture 0 of filterFrameBuffer.
                filterFrameBuffer.bind();
                filterFrameBuffer.attachTexture(0);
                {
                    cameraProgram.use();

                    final int oriLocation = cameraProgram.getLocation("uOrientationM");
                    final int texLocation = cameraProgram.getLocation("uTransformM");

                    // Orientation comes from sharedData.matrix; the texture transform comes from
                    // the SurfaceTexture.
                    GLES20.glUniformMatrix4fv(oriLocation, 1, false, this.sharedData.matrix, 0);
                    GLES20.glUniformMatrix4fv(texLocation, 1, false, this.textureTransformMatrix, 0);

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cameraFrameBuffer.getTexture(0));

                    drawQuad(cameraProgram.getLocation("aPosition"));
                }
            }

        }

        // draw the filtered frame to the screen
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Framebuffer 0 is the window surface.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        previewProgram.use();
        {
            GLES20.glUniform2fv(aspectRatioLocation, 1, aspectScale, 0);
            GLES20.glUniform2fv(aspectRatioPreviewLocation, 1, sharedData.scale, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterFrameBuffer.getTexture(0));
            // For example, a 1080-pixel width gives a pixel width of 1/1080, about 0.000926.
            GLES20.glUniform2f(pixelSizeLocation, 1.0f / viewWidth, 1.0f / viewHeight);

            drawQuad(positionLocation);
        }
        // The recording pass runs on every draw while a recorder is set, including redraws without
        // a new camera frame.
        if (recorder != null) {
            renderToRecorder();
        }
        EglUtils.TraceMethod("draw_E");
    }


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The flag is shared with the GL thread, so it is set under the same lock.
        synchronized (this) {
            frameAvailable = true;
        }

        if (frameListener != null) {
            frameListener.onFrameAvailable();
        }

        // Triggers onDrawFrame, which latches the frame.
        this.requestRender();
    }

    /**
     * Sets observer.
     *
     * @param mObserver the m observer
     */
    public void setObserver(SurfaceSizeListener mObserver) {
        this.observer = mObserver;
    }

    /**
     * Sets shared data.
     *
     * @param data the data
     */
    public void setSharedData(TransformState data) {
        // Redraws so a new transform is shown even without a new camera frame.
        this.sharedData = data;
        this.requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // zoomEnabled becomes true only in setListener, so until then touches are not consumed.
        if (!zoomEnabled) {
            return false;
        }

        int pointerCount = event.getPointerCount();
        int actionMasked = event.getActionMasked();

        // With two or more pointers the gesture is a pinch, and any focus indicator is removed.
        if (pointerCount > 1) {
            clearFocusIndicator();

            // A second finger landing sets the baseline spacing for the following moves.
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                previousSpacing = getPointerSpacing(event);
            } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                // Zoom happens only when the camera supports it, after any pending autofocus is
                // cancelled.
                if (cameraManager.getCamera().getParameters().isZoomSupported()) {
                    cameraManager.getCamera().cancelAutoFocus();
                    handleZoomGesture(event);
                }
            }
        } else {
            // With one pointer only ACTION_DOWN focuses; other actions are consumed without
            // effect.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                focusAt(event.getX(), event.getY());
            }
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Sets listener.
     *
     * @param manager the mgr
     */
    public void setListener(CameraController manager) {
        this.cameraManager = manager;
        zoomEnabled = true;

        // The singleton is configured with the camera; maxZoom then caps zoomIndex.
        focusController = VideoParams.getInstance();
        focusController.configure(cameraManager.getCamera());

        this.maxZoom = manager.getCamera().getParameters().getMaxZoom();
    }

    /**
     * Sets drawing view.
     *
     * @param view the view
     */
    public void setDrawingView(DrawingView view) {
        drawingView = view;
        // setDrawingViewSet can turn the indicator off later without dropping the view.
        hasDrawingView = true;
    }

    /**
     * @param isSet set draw view
     */
    public void setDrawingViewSet(boolean isSet) {
        hasDrawingView = isSet;
    }

    /**
     * Captures the GLSurfaceView's current EGL bindings before the encoder makes its own input
     * surface current.
     */
    private void saveEglState() {
        EglUtils.TraceMethod("S");
        eglDisplay = EGL14.eglGetCurrentDisplay();
        eglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        eglContext = EGL14.eglGetCurrentContext();
        EglUtils.TraceMethod("E");
    }

    private void makeEglCurrent() {
        // A failure is thrown as a RuntimeException out of onDrawFrame.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglDrawSurface, eglReadSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    private void renderToRecorder() {

        saveEglState();

        if (recorder != null) {

            try {
                // Both calls run for every recorded frame; their exceptions are printed, and
                // drawing continues on whatever surface is current.
                recorder.startEncoder();
                recorder.makeInputCurrent();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Repeats the screen pass, with the same uniforms and filtered texture, onto the current
        // surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        previewProgram.use();
        {
            GLES20.glUniform2fv(aspectRatioLocation, 1, aspectScale, 0);
            GLES20.glUniform2fv(aspectRatioPreviewLocation, 1, sharedData.scale, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterFrameBuffer.getTexture(0));
            GLES20.glUniform2f(pixelSizeLocation, 1.0f / viewWidth, 1.0f / viewHeight);

            drawQuad(positionLocation);
        }
        if (recorder != null) {
            // Submits the frame just drawn to the encoder.
            recorder.encodeFrame();
        }
        // Restores the saved bindings so GLSurfaceView keeps drawing to its own surface.
        makeEglCurrent();

    }

    /**
     * Handle zoom gesture.
     *
     * @param event the event
     */
    private void handleZoomGesture(MotionEvent event) {
        // Each move changes the zoom by at most one step: up if the fingers spread, down if they
        // close, and unchanged if the spacing is equal. At maxZoom 30 and index 30, spreading
        // keeps the index at 30.
        float newSpacing = getPointerSpacing(event);
        if (newSpacing > previousSpacing) {
            if (zoomIndex < maxZoom) {
                zoomIndex++;
            }
        } else if (newSpacing < previousSpacing) {
            if (zoomIndex > 0) {
                zoomIndex--;
            }
        }
        // The baseline moves with each event, so steps are relative to the previous move.
        previousSpacing = newSpacing;
        // A zoom task starts on every move, even when the index is unchanged; on completion it
        // refocuses on the centre.
        getZoomAnimator(zoomIndex).setOnComplete(new FocusCenterTask(this)).start();
    }

    /**
     * Pointer spacing float.
     *
     * @param event the event
     * @return the float
     */
    private float getPointerSpacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; for example, dx 30 and dy 40 give 50.
        float x = MotionEventCompat.getX(event, 0) - MotionEventCompat.getX(event, 1);
        float y = MotionEventCompat.getY(event, 0) - MotionEventCompat.getY(event, 1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Focus at.
     *
     * @param x the x
     * @param y the y
     */
    final void focusAt(float x, float y) {
        // A 160-pixel square centred on the touch, used both for the overlay and for the camera
        // area.
        Rect touchRect = new Rect((int) (x - 80), (int) (y - 80), (int) (x + 80), (int) (y + 80));
        Point focusPoint = new Point((int) x, (int) y);

        // map the touch area to the camera's -1000..1000 focus coordinates
        final Rect targetFocusRect = new Rect(touchRect.left * 2000 / this.getWidth() - 1000, touchRect.top * 2000 / this.getHeight() - 1000, touchRect.right * 2000 / this.getWidth() - 1000, touchRect.bottom * 2000 / this.getHeight() - 1000);
        // With a 1080-pixel-wide view and a tap at x=540, left = 460*2000/1080-1000 = -149 and
        // right = 620*2000/1080-1000 = 148, using integer division.
        cameraManager.focusOnTouch(targetFocusRect);

        if (hasDrawingView) {
            drawingView.setFocus(true, touchRect, focusPoint);
            drawingView.invalidate();
            // The Handler uses the calling thread's Looper; ClearFocusTask hides the indicator
            // 1000 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new ClearFocusTask(this), 1000);
        }
    }

    /**
     * The same as ClearFocusTask, but immediate; it dereferences drawingView without checking
     * hasDrawingView.
     */
    private void clearFocusIndicator() {
        drawingView.setFocus(false, new Rect(0, 0, 0, 0), new Point(0, 0));
        drawingView.invalidate();
    }


    /**
     * The camera controller builds the ZoomTask; the caller attaches a completion task and starts
     * it.
     */
    private ZoomTask getZoomAnimator(int index) {
        ZoomTask mZoomAnimator = cameraManager.zoomTo(index);
        return mZoomAnimator;
    }


    /**
     * Set my frame available listener.
     *
     * @param event the event
     */
    public void setMyFrameAvailableListener(FrameListener event) {
        // Called from onFrameAvailable on each camera frame, before the render request.
        this.frameListener = event;

    }
}
