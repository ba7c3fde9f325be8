/*
 * Maps a user row and exposes it through the User interface, whose user id is the row id inherited
 * from AbstractPo.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：用户
 * </pre>
 */
public class PartyUserPo extends AbstractPo implements User {
	private static final long serialVersionUID = 1L;
	private String account;
	private String name;
	/** 是否超级用户 Y/N */
	private String isSuper;

	@Override
	public String getUserId() {
		return id;
	}

	@Override
	@JsonIgnore
	public boolean isSuper() {
		// Only the exact text Y counts as super; null, N, lowercase y or any other value gives
		// false. JsonIgnore keeps this derived boolean out of the JSON, and getIsSuper still
		// carries the raw flag.
		return "Y".equals(isSuper);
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

	public String getIsSuper() {
		return isSuper;
	}

	public void setIsSuper(String isSuper) {
		this.isSuper = isSuper;
	}
}
