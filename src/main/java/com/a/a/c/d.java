package com.a.a.c;

import android.content.Context;

import java.io.File;

/**
 * The image loader's storage folders.
 */
public final class d {

	/**
	 * The app's cache folder; with preferExternal, the external one where there is one.
	 */
	public static File a(Context context, boolean preferExternal) {
		File dir = preferExternal ? context.getExternalCacheDir() : null;
		return dir != null ? dir : context.getCacheDir();
	}

	public static File a(Context context) {
		return a(context, true);
	}

	/**
	 * The reserve folder, used when the cache folder can't be written.
	 */
	public static File b(Context context) {
		return new File(a(context, false), "uil-images");
	}
}
