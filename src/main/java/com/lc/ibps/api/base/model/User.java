package com.lc.ibps.api.base.model;

/**
 * <pre>
 * 描述：当前用户
 * </pre>
 */
public interface User {
	/**
	 * Id of the current user; isSuper marks a super user.
	 */
	String getUserId();

	boolean isSuper();
}
