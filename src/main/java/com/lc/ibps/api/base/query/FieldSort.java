package com.lc.ibps.api.base.query;

/**
 * <pre>
 * 描述：排序字段
 * </pre>
 */
public interface FieldSort {
	/**
	 * Column name written as given after ORDER BY, with no direction.
	 */
	String getField();
}
