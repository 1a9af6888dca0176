vec3 artFilter(vec2 uv) {
    return texture2D(sTexture, uv).rgb;
}
