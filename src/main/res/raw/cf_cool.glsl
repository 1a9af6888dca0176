vec3 colorFilter(vec3 color) {
    return clamp(color * vec3(0.8, 1.0, 1.2), 0.0, 1.0);
}
