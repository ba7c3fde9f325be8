/*
 * Mutable QueryFilter that collects conditions and named parameters in insertion order. Its
 * getters hand out the live lists and maps, so callers editing them change the filter itself.
 * AbstractRepository.query reads the filters, field logic, sort list and page to build its SQL.
 */
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

/**
 * <pre>
 * 描述：查询条件的默认实现；page 为 null 时不分页
 * </pre>
 */
public class DefaultQueryFilter implements QueryFilter {
	private final List<Object[]> filters = new ArrayList<Object[]>();
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private Map<String, String> fieldLogic = new LinkedHashMap<String, String>();
	private List<FieldSort> fieldSortList = new ArrayList<FieldSort>();
	private Page page;

	@Override
	public void addFilter(String column, Object value, QueryOP op) {
		// Stored as {column, value, op}; AbstractRepository.query depends on this order and casts
		// index 2 to QueryOP.
		filters.add(new Object[] { column, value, op });
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		// A repeated key replaces the earlier value.
		params.put(key, value);
	}

	@Override
	public List<Object[]> getFilters() {
		return filters;
	}

	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public Map<String, String> getFieldLogic() {
		return fieldLogic;
	}

	public void setFieldLogic(Map<String, String> fieldLogic) {
		// Replaces the map rather than copying it. It must not be null, because query iterates it.
		this.fieldLogic = fieldLogic;
	}

	@Override
	public List<FieldSort> getFieldSortList() {
		return fieldSortList;
	}

	public void setFieldSortList(List<FieldSort> fieldSortList) {
		this.fieldSortList = fieldSortList;
	}

	@Override
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		// Leaving page null makes query return every matching row, without a count.
		this.page = page;
	}
}
