vec3 artFilter(vec2 uv) {
    vec2 block = uPixelSize * 12.0;
    return texture2D(sTexture, (floor(uv / block) + 0.5) * block).rgb;
}
