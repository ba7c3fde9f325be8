/*
 * Maps the APPRES_FAVORITES table to AppResFavorites through the generic repository.
 * AppresRepository also reads and writes this same table with direct SQL.
 */
package com.lc.ibps.org.app.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.app.domain.AppResFavorites;
import com.lc.ibps.org.app.persistence.entity.AppResFavoritesPo;

/**
 * <pre>
 * 描述：移动端常用菜单 仓库
 * </pre>
 */
@Repository
public class AppResFavoritesRepository extends AbstractRepository<AppResFavoritesPo, AppResFavorites> {

	public AppResFavoritesRepository() {
		super("APPRES_FAVORITES", AppResFavoritesPo.class, AppResFavorites.class);
	}
}
