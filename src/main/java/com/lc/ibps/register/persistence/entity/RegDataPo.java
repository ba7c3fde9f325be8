/*
 * Holds one mobile registration: the phone number plus the user id, account and display name tied
 * to it.
 */
package com.lc.ibps.register.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：注册数据：手机号注册的用户
 * </pre>
 */
public class RegDataPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String mobile;
	/**
	 * The linked user's id, kept apart from the row id that is inherited from AbstractPo.
	 */
	private String userId;
	private String account;
	private String name;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
