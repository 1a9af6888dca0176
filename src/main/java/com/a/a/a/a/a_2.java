package com.a.a.a.a;

/**
 * A disk cache of downloaded images.
 */
public interface a_2 {
}
