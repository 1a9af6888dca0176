package com.a.a.b.a.a;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A blocking queue that hands out the last element offered first.
 */
public class c<E> extends LinkedBlockingDeque<E> {

	@Override
	public boolean offer(E e) {
		return offerFirst(e);
	}
}
