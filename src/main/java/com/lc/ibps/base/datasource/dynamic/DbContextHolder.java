/*
 * Keeps a per-thread data source alias; clearing it removes this thread's value entirely.
 */
package com.lc.ibps.base.datasource.dynamic;

/**
 * <pre>
 * 描述：当前线程选用的数据源别名；本服务只有一个数据源，清除即回到它
 * </pre>
 */
public class DbContextHolder {
	private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<String>();

	public static void clearDataSource() {
		DATA_SOURCE.remove();
	}
}
