package com.a.a.b.b;

/**
 * The default image decoder; loggingEnabled makes it log what it decodes.
 */
public class a implements b {

	private final boolean loggingEnabled;

	public a(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}
}
