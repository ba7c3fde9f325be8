/*
 * Checks whether a client holds a scope by reading the comma-separated SCOPE_ values of its
 * AUTH_CLIENT rows.
 */
package com.lc.ibps.auth.repository;

import java.util.Arrays;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：接入应用 仓库；应用的授权范围以逗号分隔，如 api,openid
 * </pre>
 */
@Repository
public class AuthClientRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/** 应用存在且其授权范围含 scope */
	public boolean isValidScope(String clientId, String scope) {
		for (String scopes : jdbcTemplate.queryForList("SELECT SCOPE_ FROM AUTH_CLIENT WHERE CLIENT_ID_ = ?", String.class, clientId)) {
			// Splitting on commas with any surrounding spaces turns 'api , openid' into api and
			// openid. Matching is exact and case-sensitive, and a null SCOPE_ is skipped.
			if (scopes != null && Arrays.asList(scopes.split("\\s*,\\s*")).contains(scope)) {
				return true;
			}
		}
		// An unknown client or a list without the scope gives false.
		return false;
	}
}
