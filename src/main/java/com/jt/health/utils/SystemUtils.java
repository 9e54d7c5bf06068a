/*
 * Checks that a value is present.
 */
package com.jt.health.utils;

public class SystemUtils {

	/**
	 * 不为 null，文本时也不为 ""
	 */
	public static boolean isNotEmpty(Object object) {
		// Only an empty String equals "", so any other non-null object, such as 0, counts as not
		// empty.
		return object != null && !"".equals(object);
	}
}
