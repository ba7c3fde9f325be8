package com.lc.ibps.auth.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.auth.domain.AuthApiGrant;
import com.lc.ibps.auth.persistence.entity.AuthApiGrantPo;
import com.lc.ibps.base.framework.repository.AbstractRepository;

/**
 * <pre>
 * 描述：接口授权 仓库
 * </pre>
 */
@Repository
public class AuthApiGrantRepository extends AbstractRepository<AuthApiGrantPo, AuthApiGrant> {

	public AuthApiGrantRepository() {
		super("AUTH_API_GRANT", AuthApiGrantPo.class, AuthApiGrant.class);
	}

	public List<AuthApiGrantPo> findByGrantTypeGrantKey(String grantType, String grantKey) {
		return find("SELECT * FROM " + table + " WHERE GRANT_TYPE_ = ? AND GRANT_KEY_ = ? ORDER BY API_KEY_", grantType, grantKey);
	}
}
