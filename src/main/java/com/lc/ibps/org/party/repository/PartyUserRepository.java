/*
 * Looks up users in PARTY_USER, here by login account; no domain class is passed, since users are
 * only read here.
 */
package com.lc.ibps.org.party.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

/**
 * <pre>
 * 描述：用户 仓库（只读，用户由 data.sql 提供）
 * </pre>
 */
@Repository
public class PartyUserRepository extends AbstractRepository<PartyUserPo, AbstractDomain<PartyUserPo>> {

	public PartyUserRepository() {
		super("PARTY_USER", PartyUserPo.class, null);
	}

	public PartyUserPo getByAccount(String account) {
		// ACCOUNT_ is matched exactly, with no case folding in the SQL.
		return getOne("SELECT * FROM " + table + " WHERE ACCOUNT_ = ?", account);
	}
}
