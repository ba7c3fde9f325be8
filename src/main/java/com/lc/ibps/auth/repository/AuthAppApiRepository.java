/*
 * Looks up registered APIs in AUTH_APP_API. getByApiUri returns the first row whose API_URI_
 * equals the argument exactly, or null when none matches.
 */
package com.lc.ibps.auth.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.auth.persistence.entity.AuthAppApiPo;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;

/**
 * <pre>
 * 描述：登记的接口 仓库（只读）
 * </pre>
 */
@Repository
public class AuthAppApiRepository extends AbstractRepository<AuthAppApiPo, AbstractDomain<AuthAppApiPo>> {

	public AuthAppApiRepository() {
		super("AUTH_APP_API", AuthAppApiPo.class, null);
	}

	public AuthAppApiPo getByApiUri(String uri) {
		return getOne("SELECT * FROM " + table + " WHERE API_URI_ = ?", uri);
	}
}
