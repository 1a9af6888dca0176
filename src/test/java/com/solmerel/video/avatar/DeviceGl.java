package com.solmerel.video.avatar;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's GL driver, as far as the tests follow it: it keeps each shader source it is given,
 * and the bytes of the last vertex array.
 */
@Implements(GLES20.class)
public class DeviceGl extends ShadowGLES20 {
    public static final List<String> sources = new ArrayList<>();
    public static byte[] vertices;

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.add(source);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer) {
        ByteBuffer bytes = ((ByteBuffer) pointer).duplicate();
        vertices = new byte[bytes.remaining()];
        bytes.get(vertices);
    }
}
