package com.a.a.b.b;

/**
 * Decodes an image into a bitmap.
 */
public interface b {
}
