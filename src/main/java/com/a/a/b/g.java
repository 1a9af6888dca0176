package com.a.a.b;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * The image loader's configuration, as i built it.
 */
public final class g {

	final Context a;
	final Executor b;
	final Executor c;
	final com.a.a.a.b.c d;
	final com.a.a.a.a.a_2 e;
	final com.a.a.a.a.b.a f;
	final com.a.a.b.d.b g;
	final com.a.a.b.b.b h;
	final com.a.a.b.c.a j;

	g(i builder) {
		a = builder.a;
		b = builder.b;
		c = builder.c;
		d = builder.d;
		e = builder.e;
		f = builder.f;
		g = builder.g;
		h = builder.h;
		j = builder.j;
	}
}
