float sketchLuma(vec2 uv) {
    return dot(texture2D(sTexture, uv).rgb, vec3(0.299, 0.587, 0.114));
}

vec3 artFilter(vec2 uv) {
    vec2 px = uPixelSize;
    float gx = sketchLuma(uv + vec2(px.x, 0.0)) - sketchLuma(uv - vec2(px.x, 0.0));
    float gy = sketchLuma(uv + vec2(0.0, px.y)) - sketchLuma(uv - vec2(0.0, px.y));
    return vec3(1.0 - clamp(length(vec2(gx, gy)) * 4.0, 0.0, 1.0));
}
