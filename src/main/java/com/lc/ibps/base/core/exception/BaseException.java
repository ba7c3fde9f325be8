/*
 * Unchecked application exception carrying a message and, optionally, the cause it wraps.
 */
package com.lc.ibps.base.core.exception;

/**
 * <pre>
 * 描述：业务异常
 * </pre>
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
