/*
 * Serves the mobile ("app") menu resources as a Spring service. It covers create, tree queries,
 * delete, role assignment, XML export and import, ordering, moving and favourites. Each method
 * builds an APIResult and hands the work to an injected repository or to a domain object from
 * newInstance or load. Any exception is turned into an error result by setExceptionResult with a
 * StateEnum code, so callers get a result instead of a thrown error. The exception is exportXml,
 * which writes straight to the HTTP response. Several tree reads append a root record, found by
 * getParentResourcesByParentId with parent id "0", after the other rows. The class keeps no
 * mutable state beyond the injected repositories.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.auth.domain.AuthApiGrant;
import com.lc.ibps.auth.repository.AuthApiGrantRepository;
import com.lc.ibps.base.core.util.ArrayUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.string.StringEscaper;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.QueryFilterUtil;
import com.lc.ibps.common.api.IAppresMgrService;
import com.lc.ibps.common.api.IAppresService;
import com.lc.ibps.org.app.domain.AppResFavorites;
import com.lc.ibps.org.app.domain.Appres;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.app.repository.AppResFavoritesRepository;
import com.lc.ibps.org.app.repository.AppresRepository;
import com.lc.ibps.org.auth.domain.RoleResource;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;
import com.lc.ibps.org.auth.repository.RoleResourceRepository;
import com.lc.ibps.org.party.repository.PartyRoleRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "移动端系统资源管理", value = "移动端系统资源管理")
@Service
public class AppresProvider extends GenericProvider implements IAppresService, IAppresMgrService {

	@Resource
	private AppresRepository appresRepository;
	@Resource
	private PartyRoleRepository partyRoleRepository;
	@Resource
	private RoleResourceRepository roleResourceRepository;
	@Resource
	@Lazy
	private AppResFavoritesRepository appResFavoritesRepository;
	/**
	 * Also lazy, so the grant repository is only resolved when updateResource first calls it.
	 */
	@Lazy
	@Resource
	private AuthApiGrantRepository authApiGrantRepository;

	@ApiOperation(value = "保存移动端资源菜单", notes = "保存移动端资源菜单", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> save(
			@ApiParam(name = "appresPo", value = "app资源信息对象", required = true) @RequestBody(required = true) AppresPo appresPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.save()--->appresPo: {}", appresPo.toString());
			// The posted object is wrapped in an Appres domain object, and save() on that wrapper
			// does the persisting.
			Appres resources = appresRepository.newInstance(appresPo);
			resources.save();

			result.setMessage("保存资源菜单成功");
			// The id comes from the same appresPo that was handed to newInstance, so the result
			// carries whatever id that object holds once save() has run.
			result.addVariable("id", appresPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取移动端资源菜单", notes = "获取移动端资源菜单")
	@Override
	public APIResult<List<AppresPo>> getTreeData(
			@ApiParam(name = "systemId", value = "所属子系统Id", required = false) @RequestParam(required = false, defaultValue = "app", name = "systemId") String systemId) {
		APIResult<List<AppresPo>> result = new APIResult<List<AppresPo>>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.getTreeData()--->systemId: {}", systemId);
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			// Only rows whose system_id_ equals the requested subsystem are read; the parameter
			// defaults to "app" when it is omitted.
			queryFilter.addFilter("system_id_", systemId, QueryOP.EQUAL);
			// The page is set to null rather than to a page object, so no page size or offset is
			// given to this query.
			queryFilter.setPage(null);
			List<FieldSort> fieldSorts = new ArrayList<FieldSort>();
			// Rows come back ordered on the sn_ column, which is the order sortSave stores.
			fieldSorts.add(new DefaultFieldSort("sn_"));
			queryFilter.setFieldSortList(fieldSorts);
			List<AppresPo> appresList = appresRepository.query(queryFilter);
			// The root record for this subsystem is looked up with parent id "0" and appended
			// after the sorted rows, so it is always the last element. For example, systemId "app"
			// gives all "app" rows by sn_, followed by the app root.
			AppresPo parent = appresRepository.getParentResourcesByParentId(systemId, "0");
			appresList.add(parent);

			result.setData(appresList);
			result.setMessage("获取移动端资源菜单成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取移动端资源", notes = "获取移动端资源")
	@Override
	public APIResult<AppresPo> get(
			@ApiParam(name = "appresId", value = "移动端资源Id", required = true) @RequestParam(name = "appresId", required = true) String appresId) {
		APIResult<AppresPo> result = new APIResult<AppresPo>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.getTreeData()--->appresId: {}", appresId);
			AppresPo appresPo = appresRepository.get(appresId);
			result.setData(appresPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除移动端资源", notes = "删除移动端资源", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> remove(
			@ApiParam(name = "appresId", value = "菜单资源Id", required = true) @RequestParam(name = "appresId", required = true) String appresId,
			@ApiParam(name = "cascade", value = "是否级联删除下级节点", required = false) @RequestParam(required = false, defaultValue = "false", name = "cascade") boolean cascade) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.getTreeData()--->appresId: {}, cascade: {}",
					appresId, cascade);
			// A blank domain instance is created only to call deleteById; the resource is never
			// loaded first.
			Appres appres = appresRepository.newInstance();
			// cascade defaults to false when the request does not send it, and it is passed
			// through unchanged to choose whether child nodes are removed as well.
			appres.deleteById(appresId, cascade);

			result.setMessage("删除移动端资源成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据角色获取选中的移动端资源", notes = "根据角色获取选中的移动端资源", hidden= true)
	@Override
	public APIResult<List<AppresPo>> getRolResTreeChecked(
			@ApiParam(name = "roleId", value = "角色Id", required = true) @RequestParam(name = "roleId", required = true) String roleId) {
		APIResult<List<AppresPo>> result = new APIResult<List<AppresPo>>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.getRolResTreeChecked()--->roleId: {}", roleId);
			// The subsystem is fixed to "app" here, so this call behaves like
			// findRolResTreeChecked with systemId "app".
			String systemId = "app";
			List<AppresPo> resourcesList = new ArrayList<AppresPo>();
			List<AppresPo> checkedList = appresRepository.findRoleResTreeChecked(roleId, systemId);
			// The guard skips addAll when the repository returns nothing. The root is still
			// appended, so the list always has at least one element.
			if (BeanUtils.isNotEmpty(checkedList)) {
				resourcesList.addAll(checkedList);
			}
			AppresPo root = appresRepository.getParentResourcesByParentId(systemId, "0");
			resourcesList.add(root);
			result.setData(resourcesList);
			result.setMessage("根据角色获取选中的移动端资源成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据角色获取选中的移动端资源", notes = "根据角色获取选中的移动端资源")
	@Override
	public APIResult<List<AppresPo>> findRolResTreeChecked(
			@ApiParam(name = "roleId", value = "角色Id", required = true) @RequestParam(name = "roleId", required = true) String roleId,
			@ApiParam(name = "systemId", value = "系统Id", required = false) @RequestParam(name = "systemId", required = false, defaultValue="app") String systemId) {
		APIResult<List<AppresPo>> result = new APIResult<List<AppresPo>>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.findRolResTreeChecked()--->roleId: {}", roleId);
			List<AppresPo> resourcesList = new ArrayList<AppresPo>();
			// Same lookup as getRolResTreeChecked, but for the subsystem given by the caller,
			// which defaults to "app".
			List<AppresPo> checkedList = appresRepository.findRoleResTreeChecked(roleId, systemId);
			if (BeanUtils.isNotEmpty(checkedList)) {
				resourcesList.addAll(checkedList);
			}
			// The root of the chosen subsystem is appended last, even when the role has no checked
			// resources.
			AppresPo root = appresRepository.getParentResourcesByParentId(systemId, "0");
			resourcesList.add(root);
			result.setData(resourcesList);
			result.setMessage("根据角色获取选中的移动端资源成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "更新角色移动端资源", notes = "更新角色移动端资源",extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> updateResource(
			@ApiParam(name = "roleId", value = "角色Id", required = true) @RequestParam(name = "roleId", required = true) String roleId,
			@ApiParam(name = "systemId", value = "系统Id", required = false) @RequestParam(name = "systemId", required = false, defaultValue="app") String systemId,
			@ApiParam(name = "resIds", value = "资源Id数组", required = true) @RequestParam(name = "resIds", required = true) String[] resIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info(
					"com.lc.ibps.common.provider.ResourcesProvider.updateResource()--->roleId={}, systemId={}, resIds={}",
					roleId, systemId, resIds);
			// The role-to-resource links are rewritten through a RoleResource domain object keyed
			// by role id and subsystem id. updateRoleRes receives the full new set of resource
			// ids.
			RoleResourcePo po = new RoleResourcePo();
			po.setRoleId(roleId);
			po.setSystemId(systemId);
			RoleResource roleResource = roleResourceRepository.newInstance(po);
			roleResource.updateRoleRes(resIds);
			
			// The role's alias is looked up only after updateRoleRes has run. An exception from
			// this point on is still reported as an error result, with the resources error code.
			String roleAlias = partyRoleRepository.get(roleId).getRoleAlias();
			List<String> grantKeys = new ArrayList<String>();
			for (String id : resIds) {
				// Id "0" is skipped; it matches the parent id used for roots elsewhere. Every
				// other id is loaded to read its alias. For example, resIds ["0","a1","a2"] gives
				// grantKeys [alias of a1, alias of a2].
				if (!"0".equals(id)) {
					String alias = appresRepository.get(id).getAlias();
					grantKeys.add(alias);
				}
			}
			AuthApiGrant authApiGrant = authApiGrantRepository.newInstance();
			// The collected resource aliases are passed to resSynToRole together with the role
			// alias, so the role's API grants follow the menu resources just saved.
			authApiGrant.resSynToRole(roleAlias, grantKeys);
			result.setMessage("更新角色移动端资源成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "导出移动端资源", notes = "导出移动端资源")
	@Override
	public void exportXml(
			@ApiParam(name = "appresId", value = "资源Id", required = true) @RequestParam(name = "appresId", required = true)String appresId, 
			@ApiParam(name = "systemId", value = "子系统Id", required = true) @RequestParam(name = "systemId", required = true)String systemId) {
		try {
			// If either id is empty, the method returns without writing a body or setting a
			// status.
			if (BeanUtils.isEmpty(appresId) || BeanUtils.isEmpty(systemId)) {
				return;
			}
			logger.info("com.lc.ibps.common.provider.AppresProvider.exportXml()--->appresId: {}, systemId: {}", appresId, systemId);
			// This default file name is used when no resource exists for appresId; otherwise the
			// resource's own name is used.
			String fileName = "菜单资源";
			AppresPo app = appresRepository.get(appresId);
			if (BeanUtils.isNotEmpty(app)) {
				fileName = app.getName();
			}
			// The XML text is built by the repository from the subsystem id and the resource id.
			String strXml = appresRepository.loadXml(systemId, appresId);
			
			// An octet-stream content type plus an attachment Content-Disposition header make the
			// client treat the response as a file download.
			getResponse().setContentType("application/octet-stream");
			// The file name goes through StringEscaper.changeEncode with the charsets "GBK" and
			// "ISO-8859-1" before it is put in the header, and ".xml" is appended after it.
			getResponse().setHeader("Content-Disposition", "attachment;filename=" + StringEscaper.changeEncode(fileName, "GBK", "ISO-8859-1") + ".xml");
			// getResponse() is called for each step, so all steps depend on it returning the same
			// response object within this request. The writer is flushed and then closed after the
			// XML is written.
			getResponse().getWriter().write(strXml);
			getResponse().getWriter().flush();
			getResponse().getWriter().close();
		} catch (Exception e) {
			// No APIResult exists here, so failures are only logged and reported as HTTP status
			// 500.
			logger.error("/auth/appres/exportXml", e);
			getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@ApiOperation(value = "导入移动端资源", notes = "导入移动端资源", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> importXml(
			@ApiParam(name = "appresId", value = "资源Id", required = true) @RequestParam(name = "appresId", required = true)String appresId, 
			@ApiParam(name = "cover", value = "是否覆盖", required = false) @RequestParam(required = false, defaultValue = "false", name = "cover") Boolean cover,
			@ApiParam(name = "file", value = "文件", required = true) MultipartFile file) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.importXml()--->appresId: {}, cover: {}", appresId, cover);
			// Imports always go into the "app" subsystem, whatever subsystem the file came from.
			String subSysId = "app";
			// Parsing the upload with dom4j and serialising it again with asXML means input that
			// is not well-formed XML fails here. That failure is reported as an error result
			// before importRes runs.
			Document doc = Dom4jUtil.loadXml(file.getInputStream());
			Appres resDomain = appresRepository.newInstance();
			// cover defaults to false when it is omitted and is passed through unchanged to decide
			// whether existing resources are overwritten.
			resDomain.importRes(doc.asXML(), subSysId, appresId, cover);
			result.setMessage("导入移动端资源成功!");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(), StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存移动端资源排序", notes = "保存移动端资源排序", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> sortSave(
			@ApiParam(name = "appresIds", value = "app菜单资源id数组", required = true) @RequestParam(name = "appresIds", required = true) String[] appresIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.sortSave()--->appresIds: {}",
					ArrayUtil.toString(appresIds));
			Appres appres = appresRepository.newInstance();
			// The ids are handed over in request order; saveSort receives exactly that order as
			// the new sequence.
			appres.saveSort(appresIds);
			result.setMessage("保存移动端资源排序成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存移动端资源移动", notes = "保存移动端资源移动", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> saveMove(
			@ApiParam(name = "appresIds", value = "资源id", required = true) @RequestParam(name = "appresIds", required = true) String appresId,
			@ApiParam(name = "destinationId", value = "目标资源id", required = true) @RequestParam(name = "destinationId", required = true) String destinationId) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info(
					"com.lc.ibps.common.provider.AppresProvider.saveMove()--->appresIds: {}, destinationId: {}",
					appresId, destinationId);
			// Unlike delete, a move loads the existing resource so that its current data is
			// available to move().
			Appres appres = appresRepository.load(appresId);
			// The loaded data is forced into the "app" subsystem before the move, whatever
			// systemId the stored record holds.
			appres.getData().setSystemId("app");
			appres.move(destinationId);
			result.setMessage("保存移动端资源移动成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "菜单收藏", notes = "菜单资源", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> saveFavorites(
			@ApiParam(name = "sign", value = "常用菜单级别;'sys'为系统级常用菜单标识;'personal'为个人常用菜单标识") @RequestParam(required = false, name = "sign") String sign,
			@ApiParam(name = "appresIds", value = "菜单资源Id数组", required = true) @RequestParam(name = "appresIds", required = true)String[] appresIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.saveFavorites()--->appresIds={}", ArrayUtil.toString(appresIds));
			AppResFavorites appResFavorites = appResFavoritesRepository.newInstance();
			// Only the exact value "sys" stores system-level favourites, under the fixed user id
			// "-1". Any other sign, including null or "personal", stores them under the current
			// user's id.
			if ("sys".equals(sign)) {
				appResFavorites.saveFavorites("-1", appresIds);
			} else {
				appResFavorites.saveFavorites(ContextUtil.getCurrentUserId(), appresIds);
			}
			result.setMessage("菜单收藏成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
		}
		return result;
	}

	@Override
	public APIResult<Void> removeFavorites(
			@ApiParam(name = "sign", value = "常用菜单级别;'sys'为系统级常用菜单标识;'personal'为个人常用菜单标识") @RequestParam(required = false, name = "sign") String sign,
			@ApiParam(name = "appresIds", value = "菜单资源Id数组", required = true) @RequestParam(name = "appresIds", required = true) String[] appresIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.removeFavorites()--->appresIds={}", ArrayUtil.toString(appresIds));
			AppResFavorites appResFavorites = appResFavoritesRepository.newInstance();
			// Uses the same sign rule as saveFavorites: "sys" removes from the shared "-1" list,
			// and anything else removes from the current user's list.
			if ("sys".equals(sign)) {
				appResFavorites.removeFavorites("-1", appresIds);
			} else {
				appResFavorites.removeFavorites(ContextUtil.getCurrentUserId(), appresIds);
			}
			
			result.setMessage("取消菜单收藏成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "常用菜单排序", notes = "常用菜单排序", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> sortFavorites(
			@ApiParam(name = "appresIds", value = "菜单资源Id数组", required = true) @RequestParam(name = "appresIds", required = true) String[] appresIds,
			@ApiParam(name = "sort", value = "排序", required = false) @RequestParam(required = false, defaultValue = "up", name = "sort")String sort) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.ResourcesProvider.sortFavorites()--->appresIds={}, sort={}", ArrayUtil.toString(appresIds), sort);
			AppResFavorites appResFavorites = appResFavoritesRepository.newInstance();
			// Ordering applies only to the current user's favourites; there is no sign parameter.
			// sort defaults to "up" when it is omitted.
			appResFavorites.sortFavorites(ContextUtil.getCurrentUserId(), sort, appresIds);
			result.setMessage("常用菜单排序成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "更新移动端资源", notes = "更新移动端资源", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> updateNode() {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.saveMove()");
			// Only resources that findNullType returns are visited. An empty result updates
			// nothing and still reports success.
			List<AppresPo> resList = appresRepository.findNullType();
			for(AppresPo po : resList){
				// isFolder "Y" gives type "dir"; any other value, including null, gives "menu".
				if("Y".equals(po.getIsFolder())) {
					po.setResourceType("dir");
				}else {
					po.setResourceType("menu");
				}
				Appres appres = appresRepository.newInstance(po);
				// Each record is updated on its own as the loop reaches it. An exception partway
				// through ends the loop and is reported as an error result.
				appres.update();
			}
			result.setMessage("更新移动端资源");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取移动端菜单的数据", notes = "获取移动端菜单的数据")
	@Override
	public APIResult<List<AppresPo>> getMenuData() {
		APIResult<List<AppresPo>> result = new APIResult<List<AppresPo>>();
		try {
			// The menu is limited to resources visible to the current user. The super-user flag
			// goes to the repository with the user id.
			List<AppresPo> appresPoList = appresRepository.findCheckedByUserId(ContextUtil.getCurrentUserId(), ContextUtil.isSuper());
			// A missing or empty result is replaced by a fresh list so that the root can still be
			// appended. A non-empty list from the repository has the root added to it directly.
			if (BeanUtils.isEmpty(appresPoList)) {
				appresPoList = new ArrayList<AppresPo>();
			}
			
			// 添加根节点（顶级菜单显示）
			AppresPo root = appresRepository.getParentResourcesByParentId("0", "0");
			appresPoList.add(root);
			result.setData(appresPoList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_APPRES.getCode(),
					StateEnum.ERROR_SYSTEM_APPRES.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取常用菜单资源", notes = "获取常用菜单资源")
	@Override
	public APIResult<APIPageList<AppresPo>> getMenuFavorites(
			@ApiParam(name = "sign", value = "常用菜单级别;'sys'为系统级常用菜单标识;'personal'为个人常用菜单标识") @RequestBody(required = false) APIRequest request) {
		APIResult<APIPageList<AppresPo>> result = new APIResult<APIPageList<AppresPo>>();
		try {
			logger.info("com.lc.ibps.common.provider.AppresProvider.getMenuFavorites()--->request={}", request);
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			// The body is optional, but a missing body leaves request null. The first call on it
			// then throws, and the catch returns an error result.
			queryFilter.setPage(QueryFilterUtil.getQueryFilterPage(request.getRequestPage()));
			
			List<APIRequestParameter> params = request.getParameters();
			// The field logic is taken from the request parameters before the loop reads the same
			// parameters for "sign".
			queryFilter.setFieldLogic(QueryFilterUtil.getFieldLogic(params));
			for(APIRequestParameter param : params) {
				// Only the "sign" parameter is acted on. "sys" filters on the shared user id "-1"
				// and "personal" on the current user; any other value adds no favoritesUserId
				// filter.
				if("sign".equals(param.getKey())){
					String paramValue = param.getValue();
					// 系统常用菜单
					if("sys".equals(paramValue)){
						queryFilter.addParamsFilter("favoritesUserId", "-1");
					// 个人常用菜单
					} else if("personal".equals(paramValue)){
						queryFilter.addParamsFilter("favoritesUserId", ContextUtil.getCurrentUserId());
					}
				}
			}
			// The super-user flag and an "app" subsystem filter are always added. The column is
			// written with the AR. prefix, which the favourites query is expected to alias.
			queryFilter.addParamsFilter("isSuper", ContextUtil.isSuper());
			queryFilter.addFilter("AR.SYSTEM_ID_", "app", QueryOP.EQUAL);

			List<AppresPo> listData = appresRepository.queryByFavorites(queryFilter);
			// getAPIPageList wraps the rows returned for the requested page into the paged result
			// type.
			APIPageList<AppresPo> pageList = getAPIPageList(listData);
			result.setData(pageList);
			result.setMessage("获取常用菜单资源成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(),
					StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
		}
		return result;
	}
	
}
