package com.a.a.a.a.b;

/**
 * Names the disk-cache file of an image.
 */
public interface a {
}
