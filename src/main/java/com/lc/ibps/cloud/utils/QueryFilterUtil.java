/*
 * Converts the paging and parameter parts of an APIRequest into a Page and a key/value map for a
 * query filter.
 */
package com.lc.ibps.cloud.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.base.query.Page;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIRequestParameter;

/**
 * <pre>
 * 描述：把查询请求转为查询条件
 * </pre>
 */
public class QueryFilterUtil {

	/** 请求未带分页时取第1页、每页20条 */
	public static Page getQueryFilterPage(APIRequestPage requestPage) {
		if (requestPage == null) {
			// A fresh APIRequestPage is used so that its defaults apply.
			requestPage = new APIRequestPage();
		}
		return new Page(requestPage.getPageNo(), requestPage.getLimit());
	}

	/** 请求参数 key/value；仓库只把其中与表列同名的 key 作为条件 */
	public static Map<String, String> getFieldLogic(List<APIRequestParameter> params) {
		Map<String, String> fieldLogic = new LinkedHashMap<String, String>();
		if (params != null) {
			for (APIRequestParameter param : params) {
				// Keys keep the order in which they first appear. A repeated key keeps that
				// position but takes the last value: for example, a=1, b=2, a=3 gives a=3, b=2.
				fieldLogic.put(param.getKey(), param.getValue());
			}
		}
		return fieldLogic;
	}
}
