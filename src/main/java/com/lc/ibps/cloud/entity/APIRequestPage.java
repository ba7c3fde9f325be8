/*
 * The paging part of a query request: a page number and the number of rows per page.
 */
package com.lc.ibps.cloud.entity;

/**
 * <pre>
 * 描述：查询请求分页：页码（从1开始）及每页条数
 * </pre>
 */
public class APIRequestPage {
	/**
	 * Page 1 and 20 rows apply whenever a caller sets neither; the setters accept any int,
	 * including zero or negative values, without checking.
	 */
	private int pageNo = 1;
	private int limit = 20;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		return "pageNo=" + pageNo + ", limit=" + limit;
	}
}
