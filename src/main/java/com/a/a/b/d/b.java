package com.a.a.b.d;

/**
 * Opens the stream of an image by its address.
 */
public interface b {
}
