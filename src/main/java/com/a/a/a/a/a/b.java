package com.a.a.a.a.a;

import java.io.File;

/**
 * A disk cache with no size limit in cacheDir, falling back to reserveDir.
 */
public class b implements com.a.a.a.a.a_2 {

	private final File reserveDir;
	private final File cacheDir;
	private final com.a.a.a.a.b.a generator;

	public b(File reserveDir, File cacheDir, com.a.a.a.a.b.a generator) {
		this.reserveDir = reserveDir;
		this.cacheDir = cacheDir;
		this.generator = generator;
	}
}
