/*
 * Replaces a role's resource set within one subsystem by deleting the role's rows there and
 * inserting one row per id.
 */
package com.lc.ibps.org.auth.domain;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.framework.domain.AbstractDomain;

import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;
import com.lc.ibps.org.auth.repository.RoleResourceRepository;

/**
 * <pre>
 * 描述：角色资源 领域对象
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RoleResource extends AbstractDomain<RoleResourcePo> {

	/** 角色在该子系统的资源换为 resIds */
	public void updateRoleRes(String[] resIds) {
		RoleResourcePo data = getData();
		((RoleResourceRepository) getRepository()).deleteByRoleIdSystemId(data.getRoleId(), data.getSystemId());
		for (String resId : resIds) {
			RoleResourcePo po = new RoleResourcePo();
			po.setRoleId(data.getRoleId());
			po.setSystemId(data.getSystemId());
			po.setResId(resId);
			getRepository().newInstance(po).save();
		}
	}
}
