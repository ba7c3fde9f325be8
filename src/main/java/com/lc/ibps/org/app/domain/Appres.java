/*
 * Mobile resource domain object. All tree operations come from AbstractResources, and this class
 * adds a single-id delete.
 */
package com.lc.ibps.org.app.domain;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.auth.domain.AbstractResources;

/**
 * <pre>
 * 描述：移动端资源 领域对象
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Appres extends AbstractResources<AppresPo> {

	public void deleteById(String id, boolean cascade) {
		// With cascade true, every descendant is removed first, then the resource itself.
		deleteByIds(new String[] { id }, cascade);
	}
}
