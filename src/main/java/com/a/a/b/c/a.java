package com.a.a.b.c;

/**
 * Shows a loaded bitmap in its view.
 */
public interface a {
}
