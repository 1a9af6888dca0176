vec3 artFilter(vec2 uv) {
    vec2 px = uPixelSize;
    vec3 gx = texture2D(sTexture, uv + vec2(px.x, 0.0)).rgb - texture2D(sTexture, uv - vec2(px.x, 0.0)).rgb;
    vec3 gy = texture2D(sTexture, uv + vec2(0.0, px.y)).rgb - texture2D(sTexture, uv - vec2(0.0, px.y)).rgb;
    return clamp(sqrt(gx * gx + gy * gy) * 5.0, 0.0, 1.0);
}
