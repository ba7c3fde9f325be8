/*
 * Links one role to one resource within one subsystem. updateRoleRes replaces all rows of a role
 * and subsystem at once, and the user-resource queries reach this table through the user's roles.
 */
package com.lc.ibps.org.auth.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：角色资源：角色在某子系统可用的资源（移动端资源的子系统为 app）
 * </pre>
 */
public class RoleResourcePo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	/** 角色ID */
	private String roleId;
	/** 子系统ID */
	private String systemId;
	/** 资源ID */
	private String resId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
}
