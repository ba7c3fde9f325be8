/*
 * API access scopes with their stored string values; anonymous marks an API callable without
 * login.
 */
package com.lc.ibps.auth.constants;

/**
 * <pre>
 * 描述：接口访问范围
 * </pre>
 */
public enum ApiScope {
	/** 匿名可访问 */
	ANONYMOUS("anonymous");

	private final String value;

	ApiScope(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
