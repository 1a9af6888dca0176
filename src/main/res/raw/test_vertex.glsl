// Filter pass: the frame buffer to the screen, scaled by the view's and the clip's aspect ratios.
attribute vec2 aPosition;
uniform vec2 uAspectRatio;
uniform vec2 uAspectRatioPreview;
varying vec2 vTextureCoord;

void main() {
    gl_Position = vec4(aPosition, 0.0, 1.0);
    vTextureCoord = aPosition * uAspectRatio * uAspectRatioPreview * 0.5 + 0.5;
}
