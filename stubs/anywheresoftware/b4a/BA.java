/*
 * Stand-in for the B4A runtime's BA, the host that loads this library: not the real runtime, only
 * the members this library, its example and its tests call. A BA is made by the app around the
 * object whose public methods are its subs.
 */
package anywheresoftware.b4a;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class BA {
	public @interface Hide {
	}

	public @interface ShortName {
		String value();
	}

	public @interface Author {
		String value();
	}

	public @interface Version {
		float value();
	}

	public static Locale cul = Locale.US;
	public static String packageName;

	private final Object subs;

	public BA(Context context, Object subs) {
		packageName = context.getPackageName();
		this.subs = subs;
	}

	public static void Log(String message) {
		// Prints to standard output, where the tests capture it, while B4A's own Log writes to the
		// Android log.
		System.out.println(message);
	}

	public boolean subExists(String sub) {
		return findSub(sub) != null;
	}

	/**
	 * Calls the sub on the calling thread and returns its result; null when there is no such sub.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		Method method = findSub(event);
		if (method == null)
			return null;
		try {
			return method.invoke(subs, params);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	private Method findSub(String sub) {
		for (Method method : subs.getClass().getMethods()) {
			if (method.getName().toLowerCase(cul).equals(sub))
				return method;
		}
		return null;
	}
}
