/*
 * SQL for resource trees, shared by desktop and mobile resources. Each subclass names its own
 * resource table and favorites table, while ROLE_RESOURCE and PARTY_USER_ROLE are shared. The
 * query methods mark rows with a CHECKED_ column for tree display. loadXml and fromXml turn nodes
 * into attribute-only XML and back again for AbstractResources.importRes. The favorites methods
 * keep an SN_ order per holder and append new rows at the highest order plus one.
 */
package com.lc.ibps.org.auth.repository;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.org.auth.domain.AbstractResources;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

/**
 * <pre>
 * 描述：资源树仓库基类，桌面端资源与移动端资源共用：树、角色选中、用户可用资源、XML 导出及常用菜单。
 * 角色资源表 ROLE_RESOURCE 两者共用；常用菜单各有一张表。
 * </pre>
 */
public abstract class AbstractResourcesRepository<P extends ResourcesPo, D extends AbstractResources<P>> extends AbstractRepository<P, D> {
	/** 某用户经其角色可用的资源ID */
	private static final String USER_RES_IDS = "SELECT RR.RES_ID_ FROM ROLE_RESOURCE RR JOIN PARTY_USER_ROLE UR ON UR.ROLE_ID_ = RR.ROLE_ID_ WHERE UR.USER_ID_ = ?";
	/**
	 * Favorites table for this resource type; like the resource table, its name is placed directly
	 * into the SQL text.
	 */
	private final String favoritesTable;

	protected AbstractResourcesRepository(String table, String favoritesTable, Class<P> poClass, Class<D> domainClass) {
		super(table, poClass, domainClass);
		this.favoritesTable = favoritesTable;
	}

	/** parentId 为 0 时给出该子系统的根节点，否则为该上级资源 */
	public P getParentResourcesByParentId(String systemId, String parentId) {
		// Example: parentId 0 with systemId s1 returns an unsaved root with id 0, parent -1, name
		// 资源 and sn 0, instead of a database row.
		if (!"0".equals(parentId)) {
			return get(parentId);
		}
		P root = newPo();
		root.setId("0");
		root.setParentId("-1");
		root.setSystemId(systemId);
		root.setName("资源");
		root.setIsFolder("Y");
		root.setSn(0);
		return root;
	}

	/** 子系统的全部资源，角色拥有的选中 */
	public List<P> findRoleResTreeChecked(String roleId, String systemId) {
		// The LEFT JOIN keeps every resource of the subsystem, and CHECKED_ is true only where a
		// ROLE_RESOURCE row for this role matched. roleId binds first, inside the join, then
		// systemId.
		return find("SELECT R.*, RR.ID_ IS NOT NULL AS CHECKED_ FROM " + table + " R LEFT JOIN ROLE_RESOURCE RR ON RR.RES_ID_ = R.ID_ AND RR.ROLE_ID_ = ?"
				+ " WHERE R.SYSTEM_ID_ = ? ORDER BY R.SN_", roleId, systemId);
	}

	/** 用户可用的资源（超级用户为全部），均为选中 */
	public List<P> findCheckedByUserId(String userId, boolean isSuper) {
		// The boolean parameter short-circuits the filter. With isSuper true every row of the
		// table matches; otherwise only ids reached through the user's roles match.
		return find("SELECT R.*, TRUE AS CHECKED_ FROM " + table + " R WHERE (? OR R.ID_ IN (" + USER_RES_IDS + ")) ORDER BY R.SN_", isSuper, userId);
	}

	/** 用户在某子系统可用的资源（超级用户为全部），均为选中 */
	public List<P> findCheckedByUserId(String userId, boolean isSuper, String systemId) {
		// Parameters bind in text order: systemId, then isSuper, then userId for the nested role
		// query.
		return find("SELECT R.*, TRUE AS CHECKED_ FROM " + table + " R WHERE R.SYSTEM_ID_ = ? AND (? OR R.ID_ IN (" + USER_RES_IDS + ")) ORDER BY R.SN_",
				systemId, isSuper, userId);
	}

	public List<P> findNullType() {
		return find("SELECT * FROM " + table + " WHERE RESOURCE_TYPE_ IS NULL");
	}

	public P getByAlias(String systemId, String alias) {
		return getOne("SELECT * FROM " + table + " WHERE SYSTEM_ID_ = ? AND ALIAS_ = ?", systemId, alias);
	}

	public List<String> findChildIds(String parentId) {
		// Returns direct children only; AbstractResources.deleteByIds recurses to reach deeper
		// levels.
		return jdbcTemplate.queryForList("SELECT ID_ FROM " + table + " WHERE PARENT_ID_ = ?", String.class, parentId);
	}

	/** 按数组顺序设同层顺序 1、2、3… */
	public void saveSort(String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			// Example: ids [x, y, z] give x sn 1, y sn 2 and z sn 3. Ids that are not in the table
			// update nothing.
			jdbcTemplate.update("UPDATE " + table + " SET SN_ = ? WHERE ID_ = ?", i + 1, ids[i]);
		}
	}

	/** 资源子树的 XML：resources 下为 resource 元素，属性为资源字段（不含 id、parentId、systemId）；resourceId 为 0 时为整个子系统 */
	public String loadXml(String systemId, String resourceId) {
		List<P> all = find("SELECT * FROM " + table + " WHERE SYSTEM_ID_ = ? ORDER BY SN_", systemId);
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("resources");
		for (P po : all) {
			// The walk starts at the named resource or, when resourceId is 0, at every top-level
			// node (parentId 0). Each node then appears under its parent.
			if (resourceId.equals(po.getId()) || "0".equals(resourceId) && "0".equals(po.getParentId())) {
				addXml(root, po, all);
			}
		}
		return doc.asXML();
	}

	private void addXml(Element parent, P po, List<P> all) {
		Element element = parent.addElement("resource");
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		for (String column : getColumns()) {
			String property = getProperty(column);
			Object value = property == null ? null : bean.getPropertyValue(property);
			// Null values and the three position fields are skipped, so an import can place the
			// nodes anywhere.
			if (value != null && !"id".equals(property) && !"parentId".equals(property) && !"systemId".equals(property)) {
				element.addAttribute(property, value.toString());
			}
		}
		for (P child : all) {
			// Children are found by scanning the whole list, which is already in SN_ order, so
			// they are written in sibling order.
			if (po.getId().equals(child.getParentId())) {
				addXml(element, child, all);
			}
		}
	}

	/** loadXml 的一个 resource 元素转为资源（不含下级） */
	public P fromXml(Element element) {
		P po = newPo();
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		for (Attribute attribute : element.attributes()) {
			// Attributes without a writable property are ignored. BeanWrapper converts the text
			// values, for example turning sn "3" into the Integer 3.
			if (bean.isWritableProperty(attribute.getName())) {
				bean.setPropertyValue(attribute.getName(), attribute.getValue());
			}
		}
		return po;
	}

	/**
	 * 常用菜单：命名参数 favoritesUserId 为收藏者（无则不限），isSuper 为 false 时只含当前用户经角色可用的资源；按收藏顺序。
	 */
	public List<P> queryByFavorites(QueryFilter queryFilter) {
		Object userId = queryFilter.getParams().get("favoritesUserId");
		List<Object> args = new ArrayList<Object>();
		// WHERE 1=1 lets each optional filter be appended with AND.
		StringBuilder select = new StringBuilder("SELECT AR.* FROM " + table + " AR JOIN " + favoritesTable + " F ON F.RES_ID_ = AR.ID_ WHERE 1=1");
		if (userId != null) {
			select.append(" AND F.USER_ID_ = ?");
			args.add(userId);
		}
		// Only a Boolean TRUE skips the role filter; a missing value or the string "true" keeps
		// it. The role filter applies to the current user, not to favoritesUserId.
		if (!Boolean.TRUE.equals(queryFilter.getParams().get("isSuper"))) {
			select.append(" AND AR.ID_ IN (" + USER_RES_IDS + ")");
			args.add(ContextUtil.getCurrentUserId());
		}
		// Adds the favorites order to the caller's filter object, which is changed in place.
		queryFilter.getFieldSortList().add(new DefaultFieldSort("F.SN_"));
		return query(select.toString(), "AR.", queryFilter, args.toArray());
	}

	/** 收藏尚未收藏的资源，排在最后 */
	public void saveFavorites(String userId, String[] resIds) {
		for (String resId : resIds) {
			// A pair that is already present is skipped, so repeating a resource id does nothing.
			if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + favoritesTable + " WHERE USER_ID_ = ? AND RES_ID_ = ?", Integer.class, userId, resId) == 0) {
				// The order is computed in the same statement: a holder with orders 1 and 2 gets
				// 3, and a holder with none gets 1 through COALESCE.
				jdbcTemplate.update("INSERT INTO " + favoritesTable + " (ID_, USER_ID_, RES_ID_, SN_) SELECT ?, ?, ?, COALESCE(MAX(SN_), 0) + 1 FROM "
						+ favoritesTable + " WHERE USER_ID_ = ?", newId(), userId, resId, userId);
			}
		}
	}

	public void removeFavorites(String userId, String[] resIds) {
		for (String resId : resIds) {
			jdbcTemplate.update("DELETE FROM " + favoritesTable + " WHERE USER_ID_ = ? AND RES_ID_ = ?", userId, resId);
		}
	}

	/** 按数组顺序排列收藏：up 为正序，down 为倒序 */
	public void sortFavorites(String userId, String sort, String[] resIds) {
		for (int i = 0; i < resIds.length; i++) {
			// Example with three ids: up, or any value other than down, gives 1, 2, 3, while down
			// gives 3, 2, 1. Ids the user has not favorited update nothing.
			int sn = "down".equals(sort) ? resIds.length - i : i + 1;
			jdbcTemplate.update("UPDATE " + favoritesTable + " SET SN_ = ? WHERE USER_ID_ = ? AND RES_ID_ = ?", sn, userId, resIds[i]);
		}
	}
}
