vec3 colorFilter(vec3 color) {
    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    return vec3(0.1, 0.25, 0.6) * luma + vec3(0.0, 0.0, 0.08);
}
