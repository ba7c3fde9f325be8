/*
 * Prototype-scoped domain object for API grants whose one operation rebuilds a role's grants from
 * resource grants. It works through the repository given to init. It first deletes every ROLE
 * grant keyed by the role alias. It then gathers resource aliases from the caller and from the
 * role's own PC and mobile resources. Finally it copies each RES grant under the role, keeping the
 * first grant seen per API key.
 */
package com.lc.ibps.auth.domain;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.auth.constants.ApiGrantType;
import com.lc.ibps.auth.persistence.entity.AuthApiGrantPo;
import com.lc.ibps.auth.repository.AuthApiGrantRepository;
import com.lc.ibps.base.framework.domain.AbstractDomain;

/**
 * <pre>
 * 描述：接口授权 领域对象
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AuthApiGrant extends AbstractDomain<AuthApiGrantPo> {

	/**
	 * 角色的接口授权改为所选资源及角色在各子系统（PC 端与移动端）拥有的全部资源的接口授权：
	 * 删除角色原有授权，再把各资源别名下的授权复制到角色别名下（同一接口只复制一次）。
	 */
	public void resSynToRole(String roleAlias, List<String> resAliases) {
		AuthApiGrantRepository repository = (AuthApiGrantRepository) getRepository();
		for (AuthApiGrantPo old : repository.findByGrantTypeGrantKey(ApiGrantType.ROLE.getValue(), roleAlias)) {
			repository.delete(old.getId());
		}
		// The LinkedHashSet keeps the caller's aliases first and drops repeats, so an alias both
		// passed in and held by the role is read once.
		Set<String> aliases = new LinkedHashSet<String>(resAliases);
		aliases.addAll(repository.findRoleResAliases(roleAlias));
		Set<String> apiKeys = new HashSet<String>();
		for (String resAlias : aliases) {
			for (AuthApiGrantPo grant : repository.findByGrantTypeGrantKey(ApiGrantType.RES.getValue(), resAlias)) {
				// The first grant for an API key wins; later grants with that key are skipped even
				// when their URL or limits differ.
				if (apiKeys.add(grant.getApiKey())) {
					// Clearing the id makes save insert a new row with a fresh id instead of
					// updating the resource grant just read.
					grant.setId(null);
					grant.setGrantType(ApiGrantType.ROLE.getValue());
					grant.setGrantKey(roleAlias);
					repository.newInstance(grant).save();
				}
			}
		}
	}
}
