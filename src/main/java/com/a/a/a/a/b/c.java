package com.a.a.a.a.b;

/**
 * Names a cached file by the MD5 digest of its image's address.
 */
public class c implements a {
}
