/*
 * Unchecked business exception for organization and permission errors, built from a message alone.
 */
package com.lc.ibps.api.org.exception;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * <pre>
 * 描述：组织与权限异常
 * </pre>
 */
public class OrgException extends BaseException {
	private static final long serialVersionUID = 1L;

	public OrgException(String message) {
		super(message);
	}
}
