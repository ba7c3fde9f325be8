/*
 * Holds the identity and account keys used to find every display scheme one account saved for one
 * data identity.
 */
package com.lc.ibps.common.vo;

/**
 * <pre>
 * 描述：数据展示方案查询值对象：数据标识及用户账号
 * </pre>
 */
public class CustomDataDisplaySchemeFindVo {
	protected String identity;
	protected String account;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
