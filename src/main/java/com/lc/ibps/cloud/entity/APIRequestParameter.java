/*
 * One query condition, made of a key and a string value.
 */
package com.lc.ibps.cloud.entity;

/**
 * <pre>
 * 描述：查询请求参数，key 为列名（如 name_）或提供者自行读取的参数名
 * </pre>
 */
public class APIRequestParameter {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Prints as key=value, for example name_=abc, which is how parameters appear inside
		// APIRequest.toString.
		return key + "=" + value;
	}
}
