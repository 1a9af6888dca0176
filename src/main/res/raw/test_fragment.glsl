// The views put a colour filter, vec3 colorFilter(vec3), and an art filter, vec3 artFilter(vec2),
// in place of the two markers.
precision mediump float;
uniform sampler2D sTexture;
uniform vec2 uPixelSize;
varying vec2 vTextureCoord;

____FUNCTION_COLOR_FILTER____

____FUNCTION_ART_FILTER____

void main() {
    if (any(lessThan(vTextureCoord, vec2(0.0))) || any(greaterThan(vTextureCoord, vec2(1.0)))) {
        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);
    } else {
        gl_FragColor = vec4(colorFilter(artFilter(vTextureCoord)), 1.0);
    }
}
