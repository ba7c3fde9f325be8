/*
 * Node of a resource menu tree, shared by desktop resources and, through AppresPo, by mobile ones.
 * Nodes link to their parent by parentId within one systemId, and sn orders siblings. alias
 * identifies a node within its subsystem when XML is imported. checked is filled from the CHECKED_
 * column computed by the tree queries. It is true where the role holds the resource, and always
 * true in the user-available lists.
 */
package com.lc.ibps.org.auth.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：系统资源（菜单树的节点）
 * </pre>
 */
public class ResourcesPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	/** 上级资源ID，顶级为 0 */
	private String parentId;
	/** 所属子系统ID */
	private String systemId;
	/** 名称 */
	private String name;
	/** 别名 */
	private String alias;
	/** 同层顺序 */
	private Integer sn;
	/** 图标 */
	private String icon;
	/** 是否文件夹 Y/N */
	private String isFolder;
	/** 是否在菜单显示 Y/N */
	private String displayInMenu;
	/** 默认URL */
	private String defaultUrl;
	/** 是否展开 Y/N */
	private String isOpen;
	/** 是否系统常用菜单 Y/N */
	private String isCommon;
	/** 资源类型 dir/menu */
	private String resourceType;
	/** 树中是否选中（查询时给出，不存库） */
	private Boolean checked;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * saveSort writes 1, 2, 3 and so on here by array position, and the synthetic root uses 0.
	 */
	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(String isFolder) {
		this.isFolder = isFolder;
	}

	public String getDisplayInMenu() {
		return displayInMenu;
	}

	public void setDisplayInMenu(String displayInMenu) {
		this.displayInMenu = displayInMenu;
	}

	public String getDefaultUrl() {
		return defaultUrl;
	}

	public void setDefaultUrl(String defaultUrl) {
		this.defaultUrl = defaultUrl;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getIsCommon() {
		return isCommon;
	}

	public void setIsCommon(String isCommon) {
		this.isCommon = isCommon;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		// Prints only id, parentId, systemId, name, alias and sn; the display flags and URL are
		// left out.
		return "ResourcesPo [id=" + id + ", parentId=" + parentId + ", systemId=" + systemId + ", name=" + name + ", alias=" + alias + ", sn=" + sn + "]";
	}
}
