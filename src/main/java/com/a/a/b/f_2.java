package com.a.a.b;

/**
 * The image loader: one instance, initialised once with a configuration.
 */
public class f_2 {

	public static final String a_3 = "ImageLoader";
	private static volatile f_2 a;
	private g b;

	public static f_2 a() {
		if (a == null) {
			synchronized (f_2.class) {
				if (a == null) {
					a = new f_2();
				}
			}
		}
		return a;
	}

	public synchronized void a(g config) {
		if (config == null) {
			throw new IllegalArgumentException("The configuration is null");
		}
		if (b == null) {
			com.a.a.c.a.a("Initialised with the configuration");
			b = config;
		} else {
			com.a.a.c.a.c("Already initialised: the new configuration is ignored");
		}
	}
}
