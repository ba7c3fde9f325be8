/*
 * Stores role-to-resource links in ROLE_RESOURCE and hands the checked resource tree of a role
 * over to ResourcesRepository.
 */
package com.lc.ibps.org.auth.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.auth.domain.RoleResource;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;

/**
 * <pre>
 * 描述：角色资源 仓库
 * </pre>
 */
@Repository
public class RoleResourceRepository extends AbstractRepository<RoleResourcePo, RoleResource> {
	@Resource
	private ResourcesRepository resourcesRepository;

	public RoleResourceRepository() {
		super("ROLE_RESOURCE", RoleResourcePo.class, RoleResource.class);
	}

	/** 子系统的全部资源，角色拥有的选中 */
	public List<ResourcesPo> getRoleResTreeChecked(String roleId, String systemId) {
		// Only delegates; the tree query and its checked flags live in ResourcesRepository.
		return resourcesRepository.findRoleResTreeChecked(roleId, systemId);
	}

	public void deleteByRoleIdSystemId(String roleId, String systemId) {
		// Clears a role's links for one system only, so replacing a role's resources in one system
		// leaves its links in other systems untouched.
		jdbcTemplate.update("DELETE FROM " + table + " WHERE ROLE_ID_ = ? AND SYSTEM_ID_ = ?", roleId, systemId);
	}
}
