/*
 * Declares the read endpoints for system resources under /auth/resources: tree and menu data per
 * system, lookups by id, url or parent, role and user check trees, XML export and paged favorites.
 * Most lookups combine a parent id or a role id with a systemId. The two user check trees take no
 * user argument.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import java.util.List;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * 描述：系统资源 查询接口
 * </pre>
 */
@RequestMapping("/auth/resources")
@ResponseBody
public interface IResourcesService {

	@RequestMapping("/findRoleResTreeChecked")
	APIResult<List<ResourcesPo>> findRoleResTreeChecked(String roleId, String systemId);

	@RequestMapping("/getTreeData")
	APIResult<List<ResourcesPo>> getTreeData(String systemId);

	@RequestMapping("/getMenuData")
	APIResult<List<ResourcesPo>> getMenuData(String systemId);

	@RequestMapping("/findByParentIdAndSystemId")
	APIResult<List<ResourcesPo>> findByParentIdAndSystemId(String parentId, String systemId);

	/**
	 * Returns a single resource for a parent id and a systemId, not a list as
	 * findByParentIdAndSystemId does.
	 */
	@RequestMapping("/findParentResourcesByParentId")
	APIResult<ResourcesPo> findParentResourcesByParentId(String parentId, String systemId);

	@RequestMapping("/getByUrl")
	APIResult<ResourcesPo> getByUrl(String url);

	@RequestMapping("/get")
	APIResult<ResourcesPo> get(String resourceId);

	/**
	 * Takes parentId, systemId and menuUrl and returns a single resource.
	 */
	@RequestMapping("/getDefaultResources")
	APIResult<ResourcesPo> getDefaultResources(String parentId, String systemId, String menuUrl);

	/**
	 * Returns void, so this path yields no APIResult body.
	 */
	@RequestMapping("/exportXml")
	void exportXml(String resourceId, String systemId);

	/**
	 * The paging and conditions come from the APIRequest, and the answer holds one page plus its
	 * paging numbers.
	 */
	@RequestMapping("/getMenuFavorites")
	APIResult<APIPageList<ResourcesPo>> getMenuFavorites(APIRequest request);

	/**
	 * Takes no arguments, so the user it concerns is not passed in; findUserResTreeCheckedBySys
	 * narrows the result by systemId.
	 */
	@RequestMapping("/findUserResTreeChecked")
	APIResult<List<ResourcesPo>> findUserResTreeChecked();

	@RequestMapping("/findUserResTreeCheckedBySys")
	APIResult<List<ResourcesPo>> findUserResTreeCheckedBySys(String systemId);
}
