package com.a.a.b;

import android.content.Context;

import java.util.Comparator;
import java.util.concurrent.Executor;

/**
 * Builds the image loader's configuration. c() fills each setting left unset from a_2's defaults.
 */
public class i {

	final Context a;
	Executor b;
	Executor c;
	com.a.a.a.b.c d;
	com.a.a.a.a.a_2 e;
	com.a.a.a.a.b.a f;
	com.a.a.b.d.b g;
	com.a.a.b.b.b h;
	com.a.a.b.c.a j;
	private int l = Thread.NORM_PRIORITY - 2;
	private boolean m;
	private boolean n;
	private com.a.a.b.a.b o = com.a.a.b.a.b.FIFO;

	public i(Context context) {
		a = context.getApplicationContext();
	}

	/** Thread priority of the loading tasks. */
	public i a(int priority) {
		l = priority;
		return this;
	}

	/** Keeps one size of an image in the memory cache. */
	public i a() {
		m = true;
		return this;
	}

	public i a(com.a.a.a.b.c memoryCache) {
		d = memoryCache;
		return this;
	}

	public i a(com.a.a.a.a.b.a generator) {
		f = generator;
		return this;
	}

	public i a(com.a.a.b.a.b processingType) {
		o = processingType;
		return this;
	}

	/** Writes debug logs. */
	public i b() {
		n = true;
		com.a.a.c.a.a(true);
		return this;
	}

	public i a(com.a.a.b.b.b decoder) {
		h = decoder;
		return this;
	}

	public g c() {
		if (b == null) {
			b = a_2.a(3, l, o);
		}
		if (c == null) {
			c = a_2.a();
		}
		if (f == null) {
			f = a_2.b();
		}
		if (e == null) {
			e = a_2.a(a, f, 0, 0);
		}
		if (d == null) {
			d = a_2.a(0);
		}
		if (m) {
			d = new com.a.a.a.b.a.a(d, new SameImageComparator());
		}
		if (g == null) {
			g = a_2.a(a);
		}
		if (h == null) {
			h = a_2.a(n);
		}
		if (j == null) {
			j = a_2.c();
		}
		return new g(this);
	}

	/**
	 * Memory-cache keys are an image's address, "_" and its size: keys of one address are equal.
	 */
	private static class SameImageComparator implements Comparator<String> {
		@Override
		public int compare(String key1, String key2) {
			return key1.substring(0, key1.lastIndexOf('_') + 1).compareTo(key2.substring(0, key2.lastIndexOf('_') + 1));
		}
	}
}
