package com.lc.ibps.base.core.util.string;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 * 描述：字符串转码
 * </pre>
 */
public class StringEscaper {

	/** 以 fromCharset 取字节，再按 toCharset 解读，如文件名放入响应头 */
	public static String changeEncode(String str, String fromCharset, String toCharset) throws UnsupportedEncodingException {
		// Takes the bytes of str in fromCharset and reads them as toCharset, e.g. UTF-8 bytes read
		// as ISO-8859-1 become one char per byte.
		return new String(str.getBytes(fromCharset), toCharset);
	}
}
