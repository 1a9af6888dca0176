vec3 artFilter(vec2 uv) {
    return texture2D(sTexture, vec2(uv.x + sin(uv.y * 40.0) * 0.015, uv.y + sin(uv.x * 40.0) * 0.015)).rgb;
}
