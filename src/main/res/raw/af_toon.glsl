float toonLuma(vec2 uv) {
    return dot(texture2D(sTexture, uv).rgb, vec3(0.299, 0.587, 0.114));
}

vec3 artFilter(vec2 uv) {
    vec2 px = uPixelSize;
    float gx = toonLuma(uv + vec2(px.x, 0.0)) - toonLuma(uv - vec2(px.x, 0.0));
    float gy = toonLuma(uv + vec2(0.0, px.y)) - toonLuma(uv - vec2(0.0, px.y));
    vec3 bands = floor(texture2D(sTexture, uv).rgb * 5.0 + 0.5) / 5.0;
    return length(vec2(gx, gy)) > 0.2 ? vec3(0.0) : bands;
}
