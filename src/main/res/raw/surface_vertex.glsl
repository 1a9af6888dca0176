// Source pass: the video or camera frame (external texture) into the frame buffer, turned by uOrientationM.
attribute vec2 aPosition;
uniform mat4 uOrientationM;
uniform mat4 uTransformM;
varying vec2 vTextureCoord;

void main() {
    gl_Position = vec4(aPosition, 0.0, 1.0);
    vTextureCoord = (uTransformM * ((uOrientationM * gl_Position + 1.0) * 0.5)).xy;
}
