/*
 * Authorization scopes an integrated client can hold, with the string form kept in a client's
 * comma-separated scope list.
 */
package com.lc.ibps.auth.constants;

/**
 * <pre>
 * 描述：应用接入的授权范围
 * </pre>
 */
public enum Scope {
	/** 可调用接口 */
	API("api");

	private final String value;

	Scope(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
