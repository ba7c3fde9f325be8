/*
 * Describes the parts of a query: coded column conditions, request-parameter equality conditions,
 * named parameters for a repository's own SQL, sort fields and an optional page.
 */
package com.lc.ibps.api.base.query;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 描述：查询条件：列条件、请求参数条件（fieldLogic）、命名参数、排序及分页
 * </pre>
 */
public interface QueryFilter {
	/** 加入条件 column op ?，列名只来自代码 */
	void addFilter(String column, Object value, QueryOP op);

	/** 加入仓库自身查询读取的命名参数 */
	void addParamsFilter(String key, Object value);

	List<Object[]> getFilters();

	Map<String, Object> getParams();

	Map<String, String> getFieldLogic();

	List<FieldSort> getFieldSortList();

	Page getPage();
}
