vec3 colorFilter(vec3 color) {
    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    return clamp(mix(color, vec3(1.0, 0.8, 0.35) * luma * 1.4, 0.6), 0.0, 1.0);
}
