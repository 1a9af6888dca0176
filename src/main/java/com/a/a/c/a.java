package com.a.a.c;

import android.util.Log;

import com.a.a.b.f_2;

public final class a {
	/**
	 * a gates only level 3 messages, while b gates every message.
	 */
	private static volatile boolean a = false;
	private static volatile boolean b = true;

	public static void a(boolean z) {
		a = z;
	}

	public static void a(String str, Object... objArr) {
		if (a) {
			a(3, null, str, objArr);
		}
	}

	public static void b(String str, Object... objArr) {
		a(4, null, str, objArr);
	}

	public static void c(String str, Object... objArr) {
		a(5, null, str, objArr);
	}

	public static void a(Throwable th) {
		a(6, th, null, new Object[0]);
	}

	private static void a(int i, Throwable th, String str, Object... objArr) {
		if (b) {
			String str2 = str;
			// The message is formatted only when arguments are given, so a message with a literal
			// % and no arguments is printed unchanged.
			if (objArr.length > 0) {
				str2 = String.format(str, objArr);
			}

			if (th != null) {
				// With no message, the throwable's own message is placed above the stack trace.
				if (str2 == null) {
					str2 = th.getMessage();
				}
				str2 = String.format("%1$s\n%2$s", new Object[] {str2,
						android.util.Log.getStackTraceString(th) });
			}

			Log.println(i, f_2.a_3, str2);
		}
	}
}
