/*
 * Declares the write endpoints for system resources under /auth/resources: role assignment, save,
 * ordering, moving, XML import, removal, favorites and node updates. Each answers with an
 * APIResult that carries no data. Unlike IAppresMgrService, moving and importing also take a
 * systemId.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * <pre>
 * 描述：系统资源 管理接口
 * </pre>
 */
@RequestMapping("/auth/resources")
@ResponseBody
public interface IResourcesMgrService {

	@RequestMapping("/updateResource")
	APIResult<Void> updateResource(String roleId, String systemId, String[] resIds);

	@RequestMapping("/save")
	APIResult<Void> save(ResourcesPo resourcesPo);

	@RequestMapping("/sortSave")
	APIResult<Void> sortSave(String[] resourceIds);

	@RequestMapping("/saveMove")
	APIResult<Void> saveMove(String resourceId, String systemId, String destinationId);

	/**
	 * cover is a primitive boolean here, so it cannot be null, whereas the Boolean in
	 * IAppresMgrService.importXml can.
	 */
	@RequestMapping("/importXml")
	APIResult<Void> importXml(MultipartFile file, String resourceId, String systemId, boolean cover);

	/**
	 * Takes several resource ids at once together with a cascade flag, whereas
	 * IAppresMgrService.remove takes a single id.
	 */
	@RequestMapping("/remove")
	APIResult<Void> remove(String[] resourceIds, boolean cascade);

	@RequestMapping("/saveFavorites")
	APIResult<Void> saveFavorites(String sign, String[] resourceIds);

	@RequestMapping("/removeFavorites")
	APIResult<Void> removeFavorites(String sign, String[] resourceIds);

	@RequestMapping("/sortFavorites")
	APIResult<Void> sortFavorites(String[] resourceIds, String sort);

	/**
	 * Takes a systemId, whereas IAppresMgrService.updateNode takes no arguments.
	 */
	@RequestMapping("/updateNode")
	APIResult<Void> updateNode(String systemId);
}
