/*
 * Holds one page of a list result together with its paging numbers; GenericProvider.getAPIPageList
 * fills both parts from a List.
 */
package com.lc.ibps.cloud.entity;

import java.util.List;

/**
 * <pre>
 * 描述：分页列表结果，dataResult 为当前页数据，pageResult 为分页信息
 * </pre>
 */
public class APIPageList<T> {
	private List<T> dataResult;
	private PageResult pageResult;

	public List<T> getDataResult() {
		return dataResult;
	}

	public void setDataResult(List<T> dataResult) {
		this.dataResult = dataResult;
	}

	public PageResult getPageResult() {
		return pageResult;
	}

	public void setPageResult(PageResult pageResult) {
		this.pageResult = pageResult;
	}

	/**
	 * The paging numbers are set only through the constructor and have no setters, so a PageResult
	 * does not change after it is built.
	 */
	public static class PageResult {
		private int page;
		private int limit;
		private int totalCount;

		public PageResult(int page, int limit, int totalCount) {
			this.page = page;
			this.limit = limit;
			this.totalCount = totalCount;
		}

		public int getPage() {
			return page;
		}

		public int getLimit() {
			return limit;
		}

		public int getTotalCount() {
			return totalCount;
		}
	}
}
