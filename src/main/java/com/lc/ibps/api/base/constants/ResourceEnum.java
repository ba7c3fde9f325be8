/*
 * Lists where a service resource lives. Only a local entry exists, and it carries a stored code
 * string and a display text.
 */
package com.lc.ibps.api.base.constants;

/**
 * <pre>
 * 描述：服务资源类型：本地微服务或远程服务
 * </pre>
 */
public enum ResourceEnum {
	LOCAL("local", "本地");

	private final String code;
	private final String text;

	ResourceEnum(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
