/*
 * Formats an array as bracketed comma-separated text, or "null" for a null array.
 */
package com.lc.ibps.base.core.util;

import java.util.Arrays;

/**
 * <pre>
 * 描述：数组工具
 * </pre>
 */
public class ArrayUtil {

	public static String toString(Object[] array) {
		return Arrays.toString(array);
	}
}
