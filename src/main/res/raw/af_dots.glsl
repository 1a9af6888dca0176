vec3 artFilter(vec2 uv) {
    vec2 cell = uPixelSize * 10.0;
    vec2 center = (floor(uv / cell) + 0.5) * cell;
    vec3 color = texture2D(sTexture, center).rgb;
    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    float radius = 0.5 * sqrt(luma) * 1.2;
    return length((uv - center) / cell) < radius ? color : vec3(0.05);
}
