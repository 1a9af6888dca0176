vec3 colorFilter(vec3 color) {
    return color;
}
