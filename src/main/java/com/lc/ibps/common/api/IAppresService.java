/*
 * Declares the read endpoints for mobile resources under /auth/appres: tree and menu lists, single
 * lookups, role check trees, XML export and favorites. The tree and role queries return plain
 * lists, while getMenuFavorites returns a paged list built from an APIRequest.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import java.util.List;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * 描述：移动端资源 查询接口
 * </pre>
 */
@RequestMapping("/auth/appres")
@ResponseBody
public interface IAppresService {

	@RequestMapping("/getTreeData")
	APIResult<List<AppresPo>> getTreeData(String systemId);

	@RequestMapping("/get")
	APIResult<AppresPo> get(String appresId);

	@RequestMapping("/getRolResTreeChecked")
	APIResult<List<AppresPo>> getRolResTreeChecked(String roleId);

	@RequestMapping("/findRolResTreeChecked")
	APIResult<List<AppresPo>> findRolResTreeChecked(String roleId, String systemId);

	/**
	 * Returns void, so this path yields no APIResult body.
	 */
	@RequestMapping("/exportXml")
	void exportXml(String appresId, String systemId);

	@RequestMapping("/getMenuData")
	APIResult<List<AppresPo>> getMenuData();

	/**
	 * The paging and conditions come from the APIRequest, and the answer holds one page plus its
	 * paging numbers.
	 */
	@RequestMapping("/getMenuFavorites")
	APIResult<APIPageList<AppresPo>> getMenuFavorites(APIRequest request);
}
