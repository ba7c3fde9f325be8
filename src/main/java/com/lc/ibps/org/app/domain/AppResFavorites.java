/*
 * Domain object for mobile favorites. Each operation passes straight to AppresRepository, which
 * works on the APPRES_FAVORITES table, and this class adds no logic of its own.
 */
package com.lc.ibps.org.app.domain;

import javax.annotation.Resource;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.app.persistence.entity.AppResFavoritesPo;
import com.lc.ibps.org.app.repository.AppresRepository;

/**
 * <pre>
 * 描述：移动端常用菜单 领域对象
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AppResFavorites extends AbstractDomain<AppResFavoritesPo> {
	@Resource
	private AppresRepository appresRepository;

	public void saveFavorites(String userId, String[] resIds) {
		// Resources that are already favorited are skipped. New ones are appended after the
		// holder's highest order, and holder -1 is the system common menu.
		appresRepository.saveFavorites(userId, resIds);
	}

	public void removeFavorites(String userId, String[] resIds) {
		appresRepository.removeFavorites(userId, resIds);
	}

	public void sortFavorites(String userId, String sort, String[] resIds) {
		appresRepository.sortFavorites(userId, sort, resIds);
	}
}
