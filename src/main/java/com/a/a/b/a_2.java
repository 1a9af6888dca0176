package com.a.a.b;

import android.content.Context;

import com.a.a.a.a.a.a.f;
import com.a.a.a.a.b.a;
import com.a.a.b.a.a.c;
import com.a.a.b.a.b;
import com.a.a.c.d;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class a_2 {
	/**
	 * The pool runs exactly i threads, because core and maximum size are both i. A zero keep-alive
	 * therefore never ends a thread. i must be above zero or the constructor throws.
	 */
	public static Executor a(int i, int j, b processingType) {
		ThreadPoolExecutor poolExecutor;
		BlockingQueue blockingQueue;
		// LIFO selects queue c. Any other value, null included, gets an unbounded FIFO
		// LinkedBlockingQueue.
		if (processingType == b.LIFO) {
			blockingQueue = new c();
		} else {
			blockingQueue = new LinkedBlockingQueue();
		}
		poolExecutor = new ThreadPoolExecutor(i, i, 0L, TimeUnit.MILLISECONDS, blockingQueue, a(j, "uil-pool-"));
		return poolExecutor;
	}

	public static Executor a() {
		return Executors.newCachedThreadPool(a(5, "uil-pool-d-"));
	}

	public static a b() {
		return new com.a.a.a.a.b.b();
	}

	public static com.a.a.a.a.a_2 a(Context context, a generator, long l, int i) {
		// Uses the uil-images subdirectory if it exists or can be created, and otherwise the base
		// directory.
		File cacheDir = d.a(context, false);
		File cacheDir2 = new File(cacheDir, "uil-images");
		if ((cacheDir2.exists() || cacheDir2.mkdir())) {
			cacheDir = cacheDir2;
		}

		// Any positive limit selects f. If f's constructor throws IOException, the error is logged
		// and the code falls through to b below.
		if ((l > 0) || (i > 0)) {
			File reserveCacheDir = d.b(context);
			try {
				return new f(reserveCacheDir, cacheDir, generator, l, i);
			} catch (IOException e) {
				com.a.a.c.a.a(e);
			}
		}

		return new com.a.a.a.a.a.b(d.a(context), cacheDir, generator);
	}

	public static com.a.a.a.b.c a(int i) {
		// Zero means one eighth of the maximum heap. For example, 256 MB of heap gives 33554432.
		if (i == 0) {
			i = (int) (Runtime.getRuntime().maxMemory() / 8);
		}
		return new com.a.a.a.b.a.c(i);
	}

	public static com.a.a.b.d.b a(Context context) {
		return new com.a.a.b.d.a(context);
	}

	public static com.a.a.b.b.b a(boolean z) {
		return new com.a.a.b.b.a(z);
	}

	public static com.a.a.b.c.a c() {
		return new com.a.a.b.c.b();
	}

	private static ThreadFactory a(int i, String str) {
		return new b_2(i, str);
	}
}
