vec3 colorFilter(vec3 color) {
    return 1.0 - color;
}
