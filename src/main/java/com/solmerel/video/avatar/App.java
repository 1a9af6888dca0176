package com.solmerel.video.avatar;

import android.content.Context;

import com.a.a.a.a.b.c;
import com.a.a.b.b.a;
import com.a.a.b.f_2;
import com.a.a.b.i;
import com.solmerel.video.avatar.media.ContentUriDecoder;

public class App extends SUILApplication {

	/**
	 * SUILApplication.onCreate calls this instead of the parent version, so the parent's cache
	 * sized from available memory is never built.
	 */
	@Override
	public void initImageLoader(Context context) {
		ContentUriDecoder decoder = new ContentUriDecoder(getContentResolver(),
				new a(false));
		com.a.a.b.g config = new i(context).a(3).a()
				.a(new com.a.a.a.b.a.c(2 * 1024 * 1024)).a(new c())
				.a(com.a.a.b.a.b.LIFO).b().a(decoder).c();
		f_2.a().a(config);
	}
}
