package com.a.a.b.d;

import android.content.Context;

/**
 * The default downloader; it opens content, file and network addresses through context.
 */
public class a implements b {

	private final Context context;

	public a(Context context) {
		this.context = context;
	}
}
