/*
 * Declares the endpoints for data display schemes under /system/customDataDisplayScheme: a paged
 * query, lookups by id or by identity type and account, reset, save and removal. A single-scheme
 * lookup uses CustomDataDisplaySchemeGetVo, while a list lookup uses
 * CustomDataDisplaySchemeFindVo.
 */
package com.lc.ibps.common.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.system.persistence.entity.CustomDataDisplaySchemePo;
import com.lc.ibps.common.vo.CustomDataDisplaySchemeFindVo;
import com.lc.ibps.common.vo.CustomDataDisplaySchemeGetVo;

/**
 * <pre>
 * 描述：数据展示方案 接口
 * </pre>
 */
@RequestMapping("/system/customDataDisplayScheme")
@ResponseBody
public interface ICustomDataDisplaySchemeService {

	/**
	 * Returns one page of schemes together with its paging numbers, with conditions and paging
	 * taken from the APIRequest.
	 */
	@RequestMapping("/query")
	APIResult<APIPageList<CustomDataDisplaySchemePo>> query(APIRequest request);

	@RequestMapping("/get")
	APIResult<CustomDataDisplaySchemePo> get(String id);

	@RequestMapping("/getByIdentityTypeAccount")
	APIResult<CustomDataDisplaySchemePo> getByIdentityTypeAccount(CustomDataDisplaySchemeGetVo customDataDisplaySchemeGetVo);

	@RequestMapping("/findByIdentityAccount")
	APIResult<List<CustomDataDisplaySchemePo>> findByIdentityAccount(CustomDataDisplaySchemeFindVo customDataDisplaySchemeFindVo);

	/**
	 * Takes the same lookup object as getByIdentityTypeAccount, so a reset names its scheme the
	 * same way a single lookup does.
	 */
	@RequestMapping("/reset")
	APIResult<Void> reset(CustomDataDisplaySchemeGetVo customDataDisplaySchemeGetVo);

	@RequestMapping("/save")
	APIResult<Void> save(CustomDataDisplaySchemePo customDataDisplaySchemePo);

	/**
	 * Removes by an array of ids, so one call can remove several schemes.
	 */
	@RequestMapping("/remove")
	APIResult<Void> remove(String[] ids);
}
