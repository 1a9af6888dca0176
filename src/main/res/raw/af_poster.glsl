vec3 artFilter(vec2 uv) {
    return floor(texture2D(sTexture, uv).rgb * 3.0 + 0.5) / 3.0;
}
