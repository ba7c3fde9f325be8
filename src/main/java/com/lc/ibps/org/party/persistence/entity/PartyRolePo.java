/*
 * Holds one role row with its display name and alias; the alias, not the id, is what the tests
 * expect role grants to be keyed by.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：角色
 * </pre>
 */
public class PartyRolePo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String name;
	private String roleAlias;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoleAlias() {
		return roleAlias;
	}

	public void setRoleAlias(String roleAlias) {
		this.roleAlias = roleAlias;
	}
}
