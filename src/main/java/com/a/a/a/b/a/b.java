package com.a.a.a.b.a;

/**
 * A memory cache limited to maxSize bytes.
 */
public class b implements com.a.a.a.b.c {

	private final int maxSize;

	public b(int maxSize) {
		this.maxSize = maxSize;
	}
}
