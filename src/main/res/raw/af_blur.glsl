vec3 artFilter(vec2 uv) {
    vec3 sum = vec3(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(sTexture, uv + vec2(float(x), float(y)) * uPixelSize * 2.0).rgb;
        }
    }
    return sum / 25.0;
}
