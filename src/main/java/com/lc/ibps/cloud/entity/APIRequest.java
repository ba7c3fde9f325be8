/*
 * Carries query conditions as key/value parameters plus optional paging;
 * GenericProvider.getQueryFilter turns it into a query filter through QueryFilterUtil.
 */
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：查询请求：条件参数及分页
 * </pre>
 */
public class APIRequest {
	/**
	 * Starts as an empty list, so a request without parameters yields no conditions; setParameters
	 * may still store null, which getFieldLogic also treats as empty.
	 */
	private List<APIRequestParameter> parameters = new ArrayList<APIRequestParameter>();
	/**
	 * Stays null when the caller sends no paging, and QueryFilterUtil then uses page 1 with 20
	 * rows.
	 */
	private APIRequestPage requestPage;

	public List<APIRequestParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<APIRequestParameter> parameters) {
		this.parameters = parameters;
	}

	public APIRequestPage getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(APIRequestPage requestPage) {
		this.requestPage = requestPage;
	}

	@Override
	public String toString() {
		return "APIRequest [parameters=" + parameters + ", requestPage=" + requestPage + "]";
	}
}
