/*
 * Binds the shared resource-tree repository to the APPRES table and the APPRES_FAVORITES favorites
 * table, so tree queries, XML export and favorites all work on mobile resources.
 */
package com.lc.ibps.org.app.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.org.app.domain.Appres;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.auth.repository.AbstractResourcesRepository;

/**
 * <pre>
 * 描述：移动端资源 仓库
 * </pre>
 */
@Repository
public class AppresRepository extends AbstractResourcesRepository<AppresPo, Appres> {

	public AppresRepository() {
		super("APPRES", "APPRES_FAVORITES", AppresPo.class, Appres.class);
	}
}
