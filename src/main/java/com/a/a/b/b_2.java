package com.a.a.b;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool's threads, numbered after prefix, at the given priority.
 */
class b_2 implements ThreadFactory {

	private final AtomicInteger number = new AtomicInteger(1);
	private final int priority;
	private final String prefix;

	b_2(int priority, String prefix) {
		this.priority = priority;
		this.prefix = prefix;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, prefix + number.getAndIncrement());
		t.setPriority(priority);
		return t;
	}
}
