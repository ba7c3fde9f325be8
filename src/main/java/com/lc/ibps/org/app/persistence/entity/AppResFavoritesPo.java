/*
 * One favorite: a holder (a user id, or -1 for the system common menu) and one mobile resource. sn
 * gives its position, set by saveFavorites to the holder's highest sn plus one.
 */
package com.lc.ibps.org.app.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：移动端常用菜单：收藏者（用户ID，系统常用菜单为 -1）收藏的移动端资源及其顺序
 * </pre>
 */
public class AppResFavoritesPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String resId;
	private Integer sn;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}
}
