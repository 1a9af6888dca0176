// Old film: FilmEffect sets these uniforms every frame; noise is on unit 1, canvas on unit 2.
uniform float imageWidth;
uniform float imageHeight;
uniform float fContrast;
uniform float desaturation;
uniform float fBrightness;
uniform float vignette;
uniform float worn;
uniform float grain;
uniform float screen;
uniform float random;
uniform float random2;
uniform float randomSine;
uniform float randomLeakX;
uniform float randomLeakY;
uniform float leak;
uniform float redShadow;
uniform float redHighs;
uniform float greenShadow;
uniform float greenHighs;
uniform float blueShadow;
uniform float blueHighs;
uniform sampler2D noiseTexture;
uniform sampler2D canvasTexture;

vec3 artFilter(vec2 uv) {
    vec2 shaken = uv + vec2(randomSine, randomSine * 0.5);
    vec3 color = texture2D(sTexture, shaken).rgb;
    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    color = mix(vec3(luma), color, 1.0 - desaturation);
    color = (color - 0.5) * fContrast + 0.5;
    color *= fBrightness;
    vec3 shadows = vec3(redShadow, greenShadow, blueShadow) * (1.0 - luma);
    vec3 highs = vec3(redHighs, greenHighs, blueHighs) * luma;
    color += (shadows + highs) * 0.2;
    vec2 grainUv = uv * vec2(imageWidth, imageHeight) / 64.0 + vec2(random, random2);
    color += (texture2D(noiseTexture, grainUv).r - 0.5) * grain * 0.3;
    color *= mix(vec3(1.0), texture2D(canvasTexture, uv).rgb, worn * 0.5);
    color += vec3(1.0, 0.6, 0.3) * leak * max(0.0, 1.0 - distance(uv, vec2(randomLeakX, randomLeakY)) * 2.0);
    color *= 1.0 - screen * 0.15 * step(0.5, fract(uv.y * imageHeight / 4.0));
    color *= 1.0 - vignette * 0.35 * pow(distance(uv, vec2(0.5)) * 1.4, 2.0);
    return clamp(color, 0.0, 1.0);
}
