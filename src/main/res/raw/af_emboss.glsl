vec3 artFilter(vec2 uv) {
    vec3 ahead = texture2D(sTexture, uv - uPixelSize * 2.0).rgb;
    vec3 behind = texture2D(sTexture, uv + uPixelSize * 2.0).rgb;
    return vec3(0.5 + dot(ahead - behind, vec3(0.299, 0.587, 0.114)) * 2.0);
}
