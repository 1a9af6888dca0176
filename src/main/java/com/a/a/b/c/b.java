package com.a.a.b.c;

/**
 * Shows a bitmap as it is.
 */
public class b implements a {
}
