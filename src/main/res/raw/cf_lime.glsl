vec3 colorFilter(vec3 color) {
    return mix(color, vec3(0.7, 1.0, 0.3) * dot(color, vec3(0.299, 0.587, 0.114)) * 1.2, 0.5);
}
