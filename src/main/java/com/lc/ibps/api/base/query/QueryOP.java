/*
 * Query operators, each carrying the SQL text placed between the column and its placeholder.
 */
package com.lc.ibps.api.base.query;

/**
 * <pre>
 * 描述：查询条件运算符
 * </pre>
 */
public enum QueryOP {
	EQUAL("=");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}
}
