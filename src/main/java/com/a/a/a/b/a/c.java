package com.a.a.a.b.a;

/**
 * A memory cache limited to maxSize bytes that drops the least recently used image first.
 */
public class c implements com.a.a.a.b.c {

	private final int maxSize;

	public c(int maxSize) {
		this.maxSize = maxSize;
	}
}
