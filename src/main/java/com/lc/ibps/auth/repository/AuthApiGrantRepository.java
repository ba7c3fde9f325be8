/*
 * Reads and writes AUTH_API_GRANT rows. It adds lookups by grant type with one or more grant keys,
 * and lists the resource aliases a role holds. A per-thread flag set by setSkipInternal filters
 * out rows whose INTERNAL_ is Y from every later lookup on that thread. The flag lasts until
 * removeSkipInternal, so the two calls belong together around the work that needs them; otherwise
 * a reused thread keeps filtering.
 */
package com.lc.ibps.auth.repository;

import java.util.ArrayList;
import java.util.Collections;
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

	/** 当前线程是否跳过内部授权（INTERNAL_ 为 Y） */
	private static final ThreadLocal<Boolean> SKIP_INTERNAL = new ThreadLocal<Boolean>();

	public AuthApiGrantRepository() {
		super("AUTH_API_GRANT", AuthApiGrantPo.class, AuthApiGrant.class);
	}

	/** 当前线程此后的查询不含内部授权，直到 removeSkipInternal */
	public void setSkipInternal() {
		SKIP_INTERNAL.set(true);
	}

	public void removeSkipInternal() {
		SKIP_INTERNAL.remove();
	}

	/** 角色在各子系统拥有的 PC 端（RESOURCES）与移动端（APPRES）资源的别名 */
	public List<String> findRoleResAliases(String roleAlias) {
		// The same join tail serves both resource tables, so the role alias is bound twice; UNION
		// also drops an alias present in both tables.
		String held = " RES JOIN ROLE_RESOURCE RR ON RR.RES_ID_ = RES.ID_ JOIN PARTY_ROLE R ON R.ID_ = RR.ROLE_ID_ WHERE R.ROLE_ALIAS_ = ?";
		return jdbcTemplate.queryForList("SELECT RES.ALIAS_ FROM RESOURCES" + held + " UNION SELECT RES.ALIAS_ FROM APPRES" + held, String.class, roleAlias, roleAlias);
	}

	public List<AuthApiGrantPo> findByGrantTypeGrantKey(String grantType, String grantKey) {
		return findByGrantTypeGrantKeys(grantType, Collections.singletonList(grantKey));
	}

	public List<AuthApiGrantPo> findByGrantTypeGrantKeys(String grantType, List<String> grantKeys) {
		List<Object> args = new ArrayList<Object>(grantKeys);
		// Putting grantType at index 0 lines it up with the first placeholder; keys ['a','b'] give
		// args [type,'a','b'] and IN (?, ?).
		args.add(0, grantType);
		// COALESCE treats a null INTERNAL_ as N, so unflagged rows stay in. Ordering by API_KEY_
		// decides which grant resSynToRole keeps first.
		return find("SELECT * FROM " + table + " WHERE GRANT_TYPE_ = ? AND GRANT_KEY_ IN (" + String.join(", ", Collections.nCopies(grantKeys.size(), "?")) + ")"
				+ (Boolean.TRUE.equals(SKIP_INTERNAL.get()) ? " AND COALESCE(INTERNAL_, 'N') <> 'Y'" : "") + " ORDER BY API_KEY_", args.toArray());
	}
}
