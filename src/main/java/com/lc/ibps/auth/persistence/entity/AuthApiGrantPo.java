/*
 * Persistent row of an API grant: which subject (type plus key) may call which API, with its
 * Ant-style URL pattern, production and test rate limits, and Y/N flags. Fields are filled from
 * columns by name through AbstractRepository, so GRANT_KEY_ lands in grantKey. Equality and hash
 * use apiKey and apiUrl alone, ignoring id, subject and limits. As a result, grants from different
 * subjects that name the same API compare equal, and a set keeps one of them.
 */
package com.lc.ibps.auth.persistence.entity;

import java.util.Objects;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：接口授权：授权对象（类型 grantType 及其标识 grantKey）可访问的接口
 * </pre>
 */
public class AuthApiGrantPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	/** 授权对象类型，见 ApiGrantType */
	private String grantType;
	/** 授权对象标识：用户账号、角色别名、资源别名或应用接入标识 */
	private String grantKey;
	/** 接口标识 */
	private String apiKey;
	/** 接口地址（Ant 风格） */
	private String apiUrl;
	/** 是否受流程止动控制 Y/N */
	private String submitContrl;
	/** 生产环境每秒请求数 */
	private Long limit;
	/** 测试环境每秒请求数 */
	private Long testLimit;
	/** 是否内部授权 Y/N：设置了跳过内部授权时查询不含这些授权 */
	private String internal;

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public String getGrantKey() {
		return grantKey;
	}

	public void setGrantKey(String grantKey) {
		this.grantKey = grantKey;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getSubmitContrl() {
		return submitContrl;
	}

	public void setSubmitContrl(String submitContrl) {
		this.submitContrl = submitContrl;
	}

	public Long getLimit() {
		return limit;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	public Long getTestLimit() {
		return testLimit;
	}

	public void setTestLimit(Long testLimit) {
		this.testLimit = testLimit;
	}

	public String getInternal() {
		return internal;
	}

	public void setInternal(String internal) {
		this.internal = internal;
	}

	/** 同一接口（标识及地址相同）的授权相等，合并授权时同一接口只保留一条 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false.
		if (!(o instanceof AuthApiGrantPo)) {
			return false;
		}
		AuthApiGrantPo other = (AuthApiGrantPo) o;
		// Objects.equals treats two nulls as equal, so grants lacking both key and URL collapse
		// into one set entry.
		return Objects.equals(apiKey, other.apiKey) && Objects.equals(apiUrl, other.apiUrl);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals; adding a field to one of them needs the same
		// change in the other to keep sets and maps working.
		return Objects.hash(apiKey, apiUrl);
	}
}
