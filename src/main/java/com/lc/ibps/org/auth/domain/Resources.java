/*
 * Desktop resource domain object. Tree operations come from AbstractResources, and the favorites
 * calls go to the repository's favorites table.
 */
package com.lc.ibps.org.auth.domain;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

/**
 * <pre>
 * 描述：系统资源 领域对象；常用菜单的收藏者为用户ID，系统常用菜单为 -1
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Resources extends AbstractResources<ResourcesPo> {

	public void saveFavorites(String userId, String[] resIds) {
		// Resources that are already favorited are skipped. New ones go after the holder's highest
		// order.
		resourcesRepository().saveFavorites(userId, resIds);
	}

	public void removeFavorites(String userId, String[] resIds) {
		resourcesRepository().removeFavorites(userId, resIds);
	}

	public void sortFavorites(String userId, String sort, String[] resIds) {
		resourcesRepository().sortFavorites(userId, sort, resIds);
	}
}
