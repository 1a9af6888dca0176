vec3 colorFilter(vec3 color) {
    return clamp(vec3(dot(color, vec3(0.393, 0.769, 0.189)),
                      dot(color, vec3(0.349, 0.686, 0.168)),
                      dot(color, vec3(0.272, 0.534, 0.131))), 0.0, 1.0);
}
