/*
 * Kinds of subject an API grant can target; the lowercase value is what GRANT_TYPE_ is queried and
 * stored with.
 */
package com.lc.ibps.auth.constants;

/**
 * <pre>
 * 描述：接口授权对象类型：用户账号、角色别名、资源别名、应用接入标识
 * </pre>
 */
public enum ApiGrantType {
	USER("user"),
	ROLE("role"),
	RES("res"),
	CLIENT("client");

	private final String value;

	ApiGrantType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
