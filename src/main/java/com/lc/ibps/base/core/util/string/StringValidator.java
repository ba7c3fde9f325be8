/*
 * Checks an 11-digit mobile pattern, and matches URLs against Ant-style patterns through one
 * shared AntPathMatcher.
 */
package com.lc.ibps.base.core.util.string;

import java.util.regex.Pattern;

import org.springframework.util.AntPathMatcher;

/**
 * <pre>
 * 描述：字符串校验：手机号及接口地址匹配（地址模式为 Ant 风格，如 /auth/resources/**）
 * </pre>
 */
public class StringValidator {
	/**
	 * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final AntPathMatcher MATCHER = new AntPathMatcher();

	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** 地址去掉 ? 之后的参数再匹配 */
	public static boolean isMatchUrl(String url, String[] patterns) {
		int index = url.indexOf('?');
		// For /a/b?x=1 only /a/b is matched; a URL without ? is matched whole.
		return isMatchWholeUrl(index < 0 ? url : url.substring(0, index), patterns);
	}

	/** 整个地址（含参数）须匹配 */
	public static boolean isMatchWholeUrl(String url, String[] patterns) {
		for (String pattern : patterns) {
			// Null patterns are skipped, the first match returns true, and an empty pattern array
			// gives false.
			if (pattern != null && MATCHER.match(pattern, url)) {
				return true;
			}
		}
		return false;
	}
}
