package com.a.a.a.b.a;

import java.util.Comparator;

/**
 * Keeps the passed instance and the Comparator in final fields and declares no methods here.
 */
public class a implements com.a.a.a.b.c {

	private final com.a.a.a.b.c a;
	private final Comparator b;

	public a(com.a.a.a.b.c cache, Comparator comparator) {
		a = cache;
		this.b = comparator;
	}

}
