vec3 artFilter(vec2 uv) {
    return texture2D(sTexture, vec2(0.5 - abs(uv.x - 0.5), uv.y)).rgb;
}
