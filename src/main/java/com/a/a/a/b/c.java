package com.a.a.a.b;

/**
 * A memory cache of decoded images.
 */
public interface c {
}
