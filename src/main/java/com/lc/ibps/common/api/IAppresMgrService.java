/*
 * Declares the write endpoints for mobile resources under /auth/appres; each answers with an
 * APIResult that carries no data, so callers read only the state and message. It shares its path
 * prefix with IAppresService, so no method path may repeat across the two.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * <pre>
 * 描述：移动端资源 管理接口
 * </pre>
 */
@RequestMapping("/auth/appres")
@ResponseBody
public interface IAppresMgrService {

	@RequestMapping("/save")
	APIResult<Void> save(AppresPo appresPo);

	/**
	 * cascade is a primitive boolean and cannot be null.
	 */
	@RequestMapping("/remove")
	APIResult<Void> remove(String appresId, boolean cascade);

	@RequestMapping("/updateResource")
	APIResult<Void> updateResource(String roleId, String systemId, String[] resIds);

	/**
	 * cover is a Boolean object here and may arrive as null, unlike the primitive boolean in
	 * IResourcesMgrService.importXml.
	 */
	@RequestMapping("/importXml")
	APIResult<Void> importXml(String appresId, Boolean cover, MultipartFile file);

	@RequestMapping("/sortSave")
	APIResult<Void> sortSave(String[] appresIds);

	@RequestMapping("/saveMove")
	APIResult<Void> saveMove(String appresId, String destinationId);

	/**
	 * saveFavorites and removeFavorites take the same sign together with a list of ids;
	 * sortFavorites takes the ids with a sort string instead.
	 */
	@RequestMapping("/saveFavorites")
	APIResult<Void> saveFavorites(String sign, String[] appresIds);

	@RequestMapping("/removeFavorites")
	APIResult<Void> removeFavorites(String sign, String[] appresIds);

	@RequestMapping("/sortFavorites")
	APIResult<Void> sortFavorites(String[] appresIds, String sort);

	/**
	 * Takes no arguments, unlike IResourcesMgrService.updateNode, which is given a systemId.
	 */
	@RequestMapping("/updateNode")
	APIResult<Void> updateNode();
}
