/*
 * Resolves the user of the current HTTP request from the X-Account header by looking the account
 * up through the PartyUserRepository bean. The found user is kept on the request as an attribute,
 * so later calls in the same request reuse it. getCurrentUserId and isSuper both go through
 * getCurrentUser, so they return null or false when no request is bound, the header is absent or
 * no account matches.
 */
package com.lc.ibps.base.web.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.org.party.repository.PartyUserRepository;

/**
 * <pre>
 * 描述：当前用户上下文。登录（认证）服务不在本服务内，此为其替身：
 * 当前用户即请求头 X-Account 所指账号的用户；没有该请求头或账号不存在时没有当前用户。
 * </pre>
 */
public class ContextUtil {
	/**
	 * The value of this header is passed as the account to PartyUserRepository.getByAccount.
	 */
	public static final String ACCOUNT_HEADER = "X-Account";
	/**
	 * The request attribute key is prefixed with this class name so it does not clash with other
	 * attributes on the same request.
	 */
	private static final String USER_ATTRIBUTE = ContextUtil.class.getName() + ".user";

	public static User getCurrentUser() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		// No request is bound to the current thread, for example outside Spring's request
		// handling, so there can be no current user.
		if (attributes == null) {
			return null;
		}
		// 同一请求内只查一次
		HttpServletRequest request = attributes.getRequest();
		User user = (User) request.getAttribute(USER_ATTRIBUTE);
		String account = request.getHeader(ACCOUNT_HEADER);
		// The lookup runs only when nothing is cached and the header is not blank. A lookup that
		// returns null stores null, which reads back as not cached, so the next call queries
		// again.
		if (user == null && StringUtil.isNotBlank(account)) {
			user = AppUtil.getBean(PartyUserRepository.class).getByAccount(account);
			request.setAttribute(USER_ATTRIBUTE, user);
		}
		return user;
	}

	public static String getCurrentUserId() {
		User user = getCurrentUser();
		return user == null ? null : user.getUserId();
	}

	public static boolean isSuper() {
		User user = getCurrentUser();
		return user != null && user.isSuper();
	}
}
