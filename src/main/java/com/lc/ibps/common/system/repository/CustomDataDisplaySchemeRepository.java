/*
 * Looks up saved display schemes in CUSTOM_DATA_DISPLAY_SCHEME by data identity, type and user
 * account. No search here is case-folded or partial.
 */
package com.lc.ibps.common.system.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.system.domain.CustomDataDisplayScheme;
import com.lc.ibps.common.system.persistence.entity.CustomDataDisplaySchemePo;

/**
 * <pre>
 * 描述：数据展示方案 仓库
 * </pre>
 */
@Repository
public class CustomDataDisplaySchemeRepository extends AbstractRepository<CustomDataDisplaySchemePo, CustomDataDisplayScheme> {

	public CustomDataDisplaySchemeRepository() {
		super("CUSTOM_DATA_DISPLAY_SCHEME", CustomDataDisplaySchemePo.class, CustomDataDisplayScheme.class);
	}

	public CustomDataDisplaySchemePo getByIdentityTypeAccount(String identity, String type, String account) {
		// All three keys must match exactly, so one type's scheme for one account is looked up.
		return getOne("SELECT * FROM " + table + " WHERE IDENTITY_ = ? AND TYPE_ = ? AND ACCOUNT_ = ?", identity, type, account);
	}

	public List<CustomDataDisplaySchemePo> findByIdentityAccount(String identity, String account) {
		// Without the type filter, this returns the schemes of every type that one account saved
		// for the identity. There is no ORDER BY, so the order is not fixed.
		return find("SELECT * FROM " + table + " WHERE IDENTITY_ = ? AND ACCOUNT_ = ?", identity, account);
	}
}
