/*
 * Holds a 1-based page number and a page size, raising both to at least 1, so Page(0, -5) becomes
 * page 1 of size 1.
 */
package com.lc.ibps.api.base.query;

/**
 * <pre>
 * 描述：分页：页码（从1开始）及每页条数
 * </pre>
 */
public class Page {
	private final int pageNo;
	private final int limit;

	public Page(int pageNo, int limit) {
		this.pageNo = Math.max(pageNo, 1);
		this.limit = Math.max(limit, 1);
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getLimit() {
		return limit;
	}
}
