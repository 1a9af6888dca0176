package com.a.a.a.a.a.a;

import java.io.File;
import java.io.IOException;

/**
 * A disk cache limited to maxSize bytes and maxCount files in cacheDir, falling back to
 * reserveDir. Throws IOException when cacheDir can't be created.
 */
public class f implements com.a.a.a.a.a_2 {

	private final File reserveDir;
	private final File cacheDir;
	private final com.a.a.a.a.b.a generator;
	private final long maxSize;
	private final int maxCount;

	public f(File reserveDir, File cacheDir, com.a.a.a.a.b.a generator, long maxSize, int maxCount)
			throws IOException {
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
			throw new IOException("Can't create " + cacheDir);
		}
		this.reserveDir = reserveDir;
		this.cacheDir = cacheDir;
		this.generator = generator;
		this.maxSize = maxSize;
		this.maxCount = maxCount;
	}
}
