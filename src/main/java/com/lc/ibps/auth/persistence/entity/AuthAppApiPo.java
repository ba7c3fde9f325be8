/*
 * Persistent row of a registered API: key, URI, scope text, and per-second limits for production
 * and test. Fields are filled from columns named after them, such as API_URI_ into apiUri.
 * AuthAppApiRepository looks these rows up by exact URI.
 */
package com.lc.ibps.auth.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：登记的接口：标识、地址、访问范围及每秒请求数
 * </pre>
 */
public class AuthAppApiPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String apiKey;
	private String apiUri;
	/** 访问范围，可含多个值，如 anonymous */
	private String scope;
	/** 生产环境每秒请求数 */
	private Long limit;
	/** 测试环境每秒请求数 */
	private Long testLimit;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiUri() {
		return apiUri;
	}

	public void setApiUri(String apiUri) {
		this.apiUri = apiUri;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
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
}
