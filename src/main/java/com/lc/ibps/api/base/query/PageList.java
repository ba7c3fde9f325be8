/*
 * An ArrayList holding one page of query rows, plus the requested Page and the total row count
 * across all pages, as built by AbstractRepository.query.
 */
package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：分页查询结果，列表之外还带有分页及总条数
 * </pre>
 */
public class PageList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;
	private final Page page;
	private final int totalCount;

	public PageList(List<E> list, Page page, int totalCount) {
		super(list);
		this.page = page;
		this.totalCount = totalCount;
	}

	public Page getPage() {
		return page;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
