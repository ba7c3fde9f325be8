/*
 * Base class for service providers with shared helpers: recording a failure into an APIResult,
 * turning an APIRequest into a query filter, wrapping a list into an APIPageList and reaching the
 * current servlet response. getQueryFilter takes its paging from the request, falling back to
 * defaults. getAPIPageList reads the page and total from a PageList, and treats any other list as
 * one full page.
 */
package com.lc.ibps.cloud.provider;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.QueryFilterUtil;

/**
 * <pre>
 * 描述：对外服务基类：异常结果、查询条件、分页结果及当前响应
 * </pre>
 */
public abstract class GenericProvider {
	/**
	 * The logger is named after the concrete subclass, because getClass is resolved at runtime.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Logs the message with the stack trace, then sets state and message. The cause is the
	 * exception's own message, so e must not be null.
	 */
	protected void setExceptionResult(APIResult<?> result, int state, String message, Exception e) {
		logger.error(message, e);
		result.setState(state);
		result.setMessage(message);
		result.setCause(e.getMessage());
	}

	protected QueryFilter getQueryFilter(APIRequest request) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		// Uses the paging from the request, or page 1 with 20 rows when the request has none.
		queryFilter.setPage(QueryFilterUtil.getQueryFilterPage(request.getRequestPage()));
		queryFilter.setFieldLogic(QueryFilterUtil.getFieldLogic(request.getParameters()));
		return queryFilter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<T>();
		pageList.setDataResult(list);
		// A PageList carries the page number, limit and total of the query, so those values are
		// copied as given.
		if (list instanceof PageList) {
			PageList<T> page = (PageList<T>) list;
			pageList.setPageResult(new APIPageList.PageResult(page.getPage().getPageNo(), page.getPage().getLimit(), page.getTotalCount()));
		} else {
			// Any other list is treated as one full page: for example, 3 items give page 1, limit
			// 3, total 3. A null list gives 1, 0, 0 and leaves dataResult null.
			int size = list == null ? 0 : list.size();
			pageList.setPageResult(new APIPageList.PageResult(1, size, size));
		}
		return pageList;
	}

	protected HttpServletResponse getResponse() {
		// currentRequestAttributes throws IllegalStateException when no request is bound, unlike
		// getRequestAttributes in ContextUtil, which returns null.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}
}
