/*
 * Reads and checks system resources (menus and folders) through plain SQL on the inherited table
 * name and jdbcTemplate. A user's menus come from the inherited checked-resource lookups. The two
 * count queries back the uniqueness checks made before a save.
 */
package com.lc.ibps.org.auth.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

/**
 * <pre>
 * 描述：系统资源 仓库
 * </pre>
 */
@Repository
public class ResourcesRepository extends AbstractResourcesRepository<ResourcesPo, Resources> {

	public ResourcesRepository() {
		// The first name is the main table that the queries below read through table; the second
		// is the favourites table, which is also handed to the base class.
		super("RESOURCES", "RESOURCES_FAVORITES", ResourcesPo.class, Resources.class);
	}

	/** 用户在子系统的菜单 */
	public List<ResourcesPo> getByUserIdSystemId(String userId, boolean isSuper, String systemId) {
		return findCheckedByUserId(userId, isSuper, systemId);
	}

	/** 用户可用的资源 */
	public List<ResourcesPo> findByUserId(String userId, boolean isSuper) {
		return findCheckedByUserId(userId, isSuper);
	}

	public List<ResourcesPo> getByParentIdAndSystemId(String parentId, String systemId) {
		return find("SELECT * FROM " + table + " WHERE PARENT_ID_ = ? AND SYSTEM_ID_ = ? ORDER BY SN_", parentId, systemId);
	}

	public ResourcesPo getByUrl(String url) {
		return getOne("SELECT * FROM " + table + " WHERE DEFAULT_URL_ = ?", url);
	}

	/** 子系统中其他资源已用此别名的个数 */
	public int isAliasExists(ResourcesPo po) {
		// COALESCE makes a new resource with a null id count every row; ID_ <> NULL would match no
		// row and always give 0.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE SYSTEM_ID_ = ? AND ALIAS_ = ? AND ID_ <> COALESCE(?, '')",
				Integer.class, po.getSystemId(), po.getAlias(), po.getId());
	}

	/** 同一上级下其他资源已用此顺序的个数 */
	public int isSnExists(ResourcesPo po) {
		// Order numbers clash only within one parent of one system. For example, sn 1 under a
		// folder that already holds a child with sn 1 counts 1.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE SYSTEM_ID_ = ? AND PARENT_ID_ = ? AND SN_ = ? AND ID_ <> COALESCE(?, '')",
				Integer.class, po.getSystemId(), po.getParentId(), po.getSn(), po.getId());
	}

	public List<ResourcesPo> findNullTypeBySystemId(String systemId) {
		// These are rows whose type was never set; they are the input for filling in missing
		// types.
		return find("SELECT * FROM " + table + " WHERE RESOURCE_TYPE_ IS NULL AND SYSTEM_ID_ = ?", systemId);
	}
}
