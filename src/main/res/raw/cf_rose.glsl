vec3 colorFilter(vec3 color) {
    return mix(color, vec3(1.0, 0.6, 0.75) * dot(color, vec3(0.299, 0.587, 0.114)) * 1.3, 0.5);
}
