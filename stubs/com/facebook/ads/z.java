// Stand-in for Audience Network's ad image (renamed z): its width and height.
package com.facebook.ads;

public class z {
    private final int width;
    private final int height;

    public z(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int b() {
        return width;
    }

    public int c() {
        return height;
    }
}
