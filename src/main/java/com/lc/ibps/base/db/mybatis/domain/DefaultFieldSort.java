/*
 * Sort entry naming one field. AbstractRepository.query joins the names into ORDER BY as given, so
 * the default ascending order applies.
 */
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.query.FieldSort;

/**
 * <pre>
 * 描述：按列升序排序
 * </pre>
 */
public class DefaultFieldSort implements FieldSort {
	private final String field;

	public DefaultFieldSort(String field) {
		this.field = field;
	}

	@Override
	public String getField() {
		return field;
	}
}
