/*
 * Shared domain logic for resource trees: sorting, moving, cascading delete and XML import. Every
 * operation goes through the repository returned by resourcesRepository, so a subclass's
 * repository must extend AbstractResourcesRepository. Import walks the XML depth first, saving or
 * reusing each node before its children so they can refer to its id.
 */
package com.lc.ibps.org.auth.domain;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.AbstractResourcesRepository;

/**
 * <pre>
 * 描述：资源树领域对象基类，桌面端资源与移动端资源共用：排序、移动、级联删除及 XML 导入
 * </pre>
 */
public abstract class AbstractResources<P extends ResourcesPo> extends AbstractDomain<P> {

	@SuppressWarnings("unchecked")
	protected AbstractResourcesRepository<P, ?> resourcesRepository() {
		// Unchecked cast; it works only when getRepository returns an AbstractResourcesRepository
		// for the same po type.
		return (AbstractResourcesRepository<P, ?>) getRepository();
	}

	public void saveSort(String[] ids) {
		resourcesRepository().saveSort(ids);
	}

	/** 移到 destinationId 之下 */
	public void move(String destinationId) {
		// Only parentId changes; sn keeps its old value in the new level.
		getData().setParentId(destinationId);
		update();
	}

	/** cascade 为 true 时连同全部下级一起删除 */
	public void deleteByIds(String[] ids, boolean cascade) {
		for (String id : ids) {
			if (cascade) {
				// Children are fetched by PARENT_ID_ and removed first, depth first, so a node is
				// deleted only after its whole subtree is gone.
				deleteByIds(resourcesRepository().findChildIds(id).toArray(new String[0]), true);
			}
			deleteByIds(id);
		}
	}

	/**
	 * 把 loadXml 导出的资源导入到子系统 systemId 的 parentId 之下。子系统中已有同别名的资源时：
	 * cover 为 true 用文件中的字段覆盖它并移到新位置，否则保留原资源；其下级照此导入到该资源之下。
	 */
	public void importRes(String xml, String systemId, String parentId, boolean cover) throws DocumentException {
		for (Element element : DocumentHelper.parseText(xml).getRootElement().elements("resource")) {
			importNode(element, systemId, parentId, cover);
		}
	}

	private void importNode(Element element, String systemId, String parentId, boolean cover) {
		AbstractResourcesRepository<P, ?> repository = resourcesRepository();
		P po = repository.fromXml(element);
		P old = repository.getByAlias(systemId, po.getAlias());
		// The alias match is made within systemId. Example: if alias menuA already exists and
		// cover is false, the stored row is kept unchanged, and its id becomes the parent of
		// menuA's children from the file.
		if (old != null && !cover) {
			po = old;
		} else {
			po.setId(old == null ? null : old.getId());
			po.setSystemId(systemId);
			po.setParentId(parentId);
			repository.newInstance(po).save();
		}
		for (Element child : element.elements("resource")) {
			importNode(child, systemId, po.getId(), cover);
		}
	}
}
