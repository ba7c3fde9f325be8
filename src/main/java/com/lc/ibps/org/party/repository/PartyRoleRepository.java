/*
 * Reads roles by joining PARTY_ROLE with the PARTY_USER_ROLE link table; no domain class is
 * passed, since roles are only read here.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;

/**
 * <pre>
 * 描述：角色 仓库（只读，角色及用户角色关系由 data.sql 提供）
 * </pre>
 */
@Repository
public class PartyRoleRepository extends AbstractRepository<PartyRolePo, AbstractDomain<PartyRolePo>> {

	public PartyRoleRepository() {
		super("PARTY_ROLE", PartyRolePo.class, null);
	}

	public List<PartyRolePo> findRoleByUID(String userId) {
		// Only role columns are selected (R.*), so no link-table column reaches PartyRolePo.
		return find("SELECT R.* FROM " + table + " R JOIN PARTY_USER_ROLE UR ON UR.ROLE_ID_ = R.ID_ WHERE UR.USER_ID_ = ?", userId);
	}
}
