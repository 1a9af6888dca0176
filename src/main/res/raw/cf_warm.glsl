vec3 colorFilter(vec3 color) {
    return clamp(color * vec3(1.15, 1.05, 0.8), 0.0, 1.0);
}
