/*
 * Blank checks where null, empty and whitespace-only strings all count as blank.
 */
package com.lc.ibps.base.core.util.string;

/**
 * <pre>
 * 描述：字符串工具
 * </pre>
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
