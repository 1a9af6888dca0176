package com.a.a.a.a.b;

/**
 * Names a cached file by the hash code of its image's address.
 */
public class b implements a {
}
