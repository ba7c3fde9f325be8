/*
 * Holds one saved display scheme. The repository's lookups filter on identity, type and account,
 * and scheme carries the JSON text as a plain string that this class never reads.
 */
package com.lc.ibps.common.system.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：数据展示方案：某用户账号对某数据标识、数据类型保存的展示方案
 * </pre>
 */
public class CustomDataDisplaySchemePo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	/** 数据标识 */
	private String identity;
	/** 数据类型 */
	private String type;
	/** 用户账号 */
	private String account;
	/** 展示方案（JSON） */
	private String scheme;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
}
