/*
 * Serves the resource (menu) tree of each subsystem as remote operations: reading trees for a
 * system, a role or the current user, creating, sorting, moving and deleting entries, keeping
 * favorites, exporting and importing XML, and assigning resources to roles. Each operation builds
 * its own APIResult and passes the work to a repository query or to a domain object from
 * newInstance or load. Any exception is caught and turned into an error state through
 * setExceptionResult, so callers read failures from the result instead of catching them. The tree
 * readers add a root node, looked up with parent id "0", at the end of the list they return. The
 * only state kept between calls is the injected repositories, and exportXml writes its output
 * straight to the HTTP response instead of returning a result.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.auth.domain.AuthApiGrant;
import com.lc.ibps.auth.repository.AuthApiGrantRepository;
import com.lc.ibps.base.core.util.ArrayUtil;
import com.lc.ibps.base.core.util.BeanUtils;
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
import com.lc.ibps.common.api.IResourcesMgrService;
import com.lc.ibps.common.api.IResourcesService;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.domain.RoleResource;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.auth.repository.RoleResourceRepository;
import com.lc.ibps.org.party.repository.PartyRoleRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 系统资源管理
 *
 */
@Api(tags = "系统资源管理", value = "系统资源管理")
@Service
public class ResourcesProvider extends GenericProvider implements IResourcesService, IResourcesMgrService {

    /**
     * Used by nearly every operation: plain lookups, tree and favorites queries, XML loading, and
     * the Resources domain objects that do the writes.
     */
    @Resource
    private ResourcesRepository resourcesRepository;
    /**
     * Used to replace a role's resource set in updateResource and to read the checked tree in
     * findRoleResTreeChecked.
     */
    @Resource
    private RoleResourceRepository roleResourceRepository;
    /**
     * Used only by updateResource, to copy a role's resource aliases into its API grants.
     */
    @Resource
    private AuthApiGrantRepository authApiGrantRepository;
    /**
     * Read only to get the role alias that keys the API grant sync in updateResource.
     */
    @Resource
    private PartyRoleRepository partyRoleRepository;

    /**
     * Replaces the resources a role holds in one system, then syncs the role's API grants from the
     * aliases of those resources. The two steps run in this order inside one try block, and any
     * failure in either is reported with the resource error state.
     */
    @ApiOperation(value = "更新角色资源", notes = "更新角色资源", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> updateResource(@ApiParam(name = "roleId", value = "角色Id", required = true) @RequestParam(name = "roleId", required = true) String roleId,
                                          @ApiParam(name = "systemId", value = "系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId,
                                          @ApiParam(name = "resIds", value = "资源Id数组", required = true) @RequestParam(name = "resIds", required = true) String[] resIds) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.updateResource()--->roleId={}, systemId={}, resIds={}", roleId, systemId, resIds);
            // The persistence object holds only the role and system ids. The new resource ids go
            // to updateRoleRes as an argument, not as fields.
            RoleResourcePo po = new RoleResourcePo();
            po.setRoleId(roleId);
            po.setSystemId(systemId);
            RoleResource roleResource = roleResourceRepository.newInstance(po);
            roleResource.updateRoleRes(resIds);
            // 同步角色的API授权
            String roleAlias = partyRoleRepository.get(roleId).getRoleAlias();
            List<String> grantKeys = new ArrayList<>();
            // Id "0" is skipped because it is the parent id that marks root nodes, and it has no
            // resource alias. For example, resIds {"0","12","15"} gives grantKeys [alias of 12,
            // alias of 15], in the same order as the request.
            for (String id : resIds) {
                if (!"0".equals(id)) {
                    String alias = resourcesRepository.get(id).getAlias();
                    grantKeys.add(alias);
                }
            }
            // A fresh grant domain object receives the whole alias list at once, so the role's
            // grants follow the full submitted set rather than single changes.
            AuthApiGrant authApiGrant = authApiGrantRepository.newInstance();
            authApiGrant.resSynToRole(roleAlias, grantKeys);
            result.setMessage("更新角色资源成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Returns the resources checked for a role in a system, with the system's root node added last
     * so a client can build the tree. For example, three checked resources give a list of four,
     * with the root at index 3.
     */
    @ApiOperation(value = "通过角色，系统，获取资源，并选中", notes = "通过角色，系统，获取资源，并选中")
    @Override
    public APIResult<List<ResourcesPo>> findRoleResTreeChecked(@ApiParam(name = "roleId", value = "角色Id", required = true) @RequestParam(name = "roleId", required = true) String roleId,
                                                               @ApiParam(name = "systemId", value = "系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId) {
        APIResult<List<ResourcesPo>> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.findRoleResTreeChecked()--->roleId={}, systemId={}", roleId, systemId);
            List<ResourcesPo> resourcesList = new ArrayList<ResourcesPo>();
            List<ResourcesPo> checkedList = roleResourceRepository.getRoleResTreeChecked(roleId, systemId);
            // A null or empty checked list leaves resourcesList empty, so the result then holds
            // only the root.
            if (BeanUtils.isNotEmpty(checkedList)) {
                resourcesList.addAll(checkedList);
            }
            // The repository takes the system id first and the parent id second. Parent "0"
            // selects the root of this system.
            ResourcesPo root = resourcesRepository.getParentResourcesByParentId(systemId, "0");
            resourcesList.add(root);
            result.setData(resourcesList);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Returns every resource of one system, sorted by sn_, with the root node added last. When
     * systemId is left out of the request it defaults to "1".
     */
    @ApiOperation(value = "获取资源下拉树", notes = "获取资源下拉树")
    @Override
    public APIResult<List<ResourcesPo>> getTreeData(
            @ApiParam(name = "systemId", value = "所属子系统Id", required = false) @RequestParam(required = false, defaultValue = "1", name = "systemId") String systemId) {
        APIResult<List<ResourcesPo>> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.getTreeData()--->systemId={} ", systemId);
            // The filter keeps rows whose system_id_ equals systemId. The next lines turn paging
            // off so all rows come back, and sort the rows by sn_.
            DefaultQueryFilter queryFilter = new DefaultQueryFilter();
            queryFilter.addFilter("system_id_", systemId, QueryOP.EQUAL);
            // 不分页
            queryFilter.setPage(null);
            List<FieldSort> fieldSorts = new ArrayList<>();
            fieldSorts.add(new DefaultFieldSort("sn_"));
            queryFilter.setFieldSortList(fieldSorts);
            List<ResourcesPo> list = resourcesRepository.query(queryFilter);
            // An empty or null query result is replaced by a new ArrayList so the root can be
            // appended below.
            if (BeanUtils.isEmpty(list)) {
                list = new ArrayList<ResourcesPo>();
            }
            // The root is appended after the sort has run, so it sits at the end of the list and
            // not in sn_ order.
            ResourcesPo po = resourcesRepository.getParentResourcesByParentId(systemId, "0");
            list.add(po);
            result.setData(list);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Returns the menu entries of one system for the user of the current request. The user's id,
     * the user's super-user flag and the system id all go to the repository query.
     */
    @ApiOperation(value = "获取菜单资源数据-列表", notes = "获取菜单资源数据-列表")
    @Override
    public APIResult<List<ResourcesPo>> getMenuData(@ApiParam(name = "systemId", value = "所属子系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId) {
        APIResult<List<ResourcesPo>> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.findByParentIdAndSystemId()--->systemId={} ", systemId);
            // The user comes from the request context. If no user can be read there, the failure
            // is reported as a resource error.
            User user = ContextUtil.getCurrentUser();
            List<ResourcesPo> list = resourcesRepository.getByUserIdSystemId(user.getUserId(), user.isSuper(), systemId);
            result.setData(list);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Passes the parent id and system id straight to the repository and returns its list without
     * adding a root.
     */
    @ApiOperation(value = "获取菜单资源数据-列表", notes = "获取菜单资源数据-列表")
    @Override
    public APIResult<List<ResourcesPo>> findByParentIdAndSystemId(@ApiParam(name = "parentId", value = "父节点ID", required = true) @RequestParam(name = "parentId", required = true) String parentId,
                                                                  @ApiParam(name = "systemId", value = "所属子系统ID", required = true) @RequestParam(name = "systemId", required = true) String systemId) {
        APIResult<List<ResourcesPo>> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.findByParentIdAndSystemId()--->parentId: {}，systemId={} ", parentId, systemId);
            List<ResourcesPo> list = resourcesRepository.getByParentIdAndSystemId(parentId, systemId);
            result.setData(list);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }


    /**
     * The repository call takes systemId first and parentId second, the reverse of this method's
     * parameters. Failures here are reported with the ERROR_ROLE state, while the other operations
     * in this class use ERROR_SYSTEM_RESOURCES.
     */
    @ApiOperation(value = "获取菜单资源数据-对象", notes = "获取菜单资源数据-对象")
    @Override
    public APIResult<ResourcesPo> findParentResourcesByParentId(
            @ApiParam(name = "parentId", value = "父节点ID", required = true) @RequestParam(name = "parentId", required = true) String parentId,
            @ApiParam(name = "systemId", value = "所属子系统ID", required = true) @RequestParam(name = "systemId", required = true) String systemId) {
        APIResult<ResourcesPo> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.findParentResourcesByParentId()--->parentId: {}, systemId={} ", parentId, systemId);
            ResourcesPo resourcesPo = resourcesRepository.getParentResourcesByParentId(systemId, parentId);
            result.setData(resourcesPo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(), StateEnum.ERROR_ROLE.getText(), e);
        }
        return result;
    }

    /**
     * Looks up a single resource by the URL given for a desktop column and returns whatever the
     * repository finds.
     */
    @ApiOperation(value = "获取桌面栏目对应模块的更多信息", notes = "根据传入url查询，并返回系统资源信息")
    @Override
    public APIResult<ResourcesPo> getByUrl(@ApiParam(name = "url", value = "桌面栏目url", required = true) @RequestParam(name = "url", required = true) String url) {
        APIResult<ResourcesPo> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.getByUrl()--->url: {}", url);
            ResourcesPo po = resourcesRepository.getByUrl(url);
            result.setData(po);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Plain lookup of one resource by id. The repository result is returned as is.
     */
    @ApiOperation(value = "查询系统资源信息", notes = "根据传入id查询，并返回系统资源信息")
    @Override
    public APIResult<ResourcesPo> get(@ApiParam(name = "resourceId", value = "资源Id", required = true) @RequestParam(name = "resourceId", required = true) String resourceId) {
        APIResult<ResourcesPo> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.get()--->resourceId: {}", resourceId);
            ResourcesPo po = resourcesRepository.get(resourceId);
            result.setData(po);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Builds an unsaved template for a new folder entry from the request values plus fixed
     * defaults. It makes no repository call, and parentId and systemId are copied even when they
     * are null.
     */
    @ApiOperation(value = "获取默认资源", notes = "获取默认子系统")
    @Override
    public APIResult<ResourcesPo> getDefaultResources(
            @ApiParam(name = "parentId", value = "父节点Id", required = false) @RequestParam(name = "parentId", required = false) String parentId,
            @ApiParam(name = "systemId", value = "子系统Id", required = false) @RequestParam(name = "systemId", required = false) String systemId,
            @ApiParam(name = "menuUrl", value = "菜单URL", required = true) @RequestParam(name = "menuUrl", required = true) String menuUrl) {
        APIResult<ResourcesPo> result = new APIResult<>();
        try {
            ResourcesPo resources = new ResourcesPo();
            // 文件夹
            resources.setIsFolder("Y");
            // 在菜单显示
            resources.setDisplayInMenu("Y");
            // 默认URL
            resources.setDefaultUrl(menuUrl);
            // New entries start closed ("N"), are shown in the menu, use the cog icon and get sn
            // 1.
            resources.setIsOpen("N");
            // 设置所属系统
            resources.setSystemId(systemId);
            // 父节点
            resources.setParentId(parentId);
            // 图标
            resources.setIcon("ibps-icon-cog");
            // 顺序
            resources.setSn(1);
            result.setData(resources);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Saves a resource only after two uniqueness checks. The alias is checked first, so a request
     * that clashes on both alias and sn reports only the alias message.
     */
    @ApiOperation(value = "保存", notes = "保存资源菜单", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> save(@ApiParam(name = "resourcesPo", value = "资源信息对象", required = true) @RequestBody(required = true) ResourcesPo resourcesPo) {
        APIResult<Void> result = new APIResult<>();
        try {
            // Calling toString on the body means a missing body fails right here, inside the try,
            // and is reported as a resource error.
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.save()--->resourcesPo: {}", resourcesPo.toString());
            // Each exists check returns a count, and any value above zero counts as a clash. The
            // OrgException thrown here is caught below and handed to setExceptionResult, so the
            // caller gets an error result, not a thrown exception.
            if (resourcesRepository.isAliasExists(resourcesPo) > 0) {
                throw new OrgException("输入的资源别名系统中已存在!");
            }
            if (resourcesRepository.isSnExists(resourcesPo) > 0) {
                throw new OrgException("输入的资源同层顺序系统中已存在!");
            }
            // The domain object wraps the same resourcesPo instance.
            Resources resources = resourcesRepository.newInstance(resourcesPo);
            resources.save();
            result.setMessage("保存资源菜单成功");
            // The id returned to the caller is read from resourcesPo after save has run, so it is
            // whatever id that object holds at this point.
            result.addVariable("id", resourcesPo.getId());
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Passes the ids in the order the client sent them. The domain object's saveSort works out the
     * new sequence from that order.
     */
    @ApiOperation(value = "保存资源排序", notes = "保存资源排序", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> sortSave(@ApiParam(name = "resourceIds", value = "菜单资源id数组", required = true) @RequestParam(name = "resourceIds", required = true) String[] resourceIds) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.sortSave()--->resourceIds={}", ArrayUtil.toString(resourceIds));
            Resources resources = resourcesRepository.newInstance();
            resources.saveSort(resourceIds);
            result.setMessage("保存资源排序成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Moves one resource under a destination in the tree. It first loads the resource's domain
     * object, then sets the request's system id on the loaded data.
     */
    @ApiOperation(value = "保存资源移动", notes = "保存资源移动", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> saveMove(
            @ApiParam(name = "resourceId", value = "资源Id", required = true) @RequestParam(name = "resourceId", required = true) String resourceId,
            @ApiParam(name = "systemId", value = "子系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId,
            @ApiParam(name = "destinationId", value = "移动到菜单的位置", required = true) @RequestParam(name = "destinationId", required = true) String destinationId) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.saveMove()--->resourceId={}, systemId={}, destinationId={}", resourceId, systemId, destinationId);
            Resources resources = resourcesRepository.load(resourceId);
            // The system id is set on the in-memory data before move runs, so the move uses the
            // system given in the request rather than the stored one.
            resources.getData().setSystemId(systemId);
            resources.move(destinationId);
            result.setMessage("保存资源移动成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Sends the XML of a resource subtree as a download, writing straight to the response instead
     * of returning an APIResult. On failure it logs the error and only sets status 500.
     */
    @ApiOperation(value = "导出菜单资源XML", notes = "导出菜单资源XML")
    @Override
    public void exportXml(@ApiParam(name = "resourceId", value = "资源Id", required = true) @RequestParam(name = "resourceId", required = true) String resourceId,
                          @ApiParam(name = "systemId", value = "子系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId) {
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.exportXml()--->resourceId={}, systemId={}", resourceId, systemId);
            // The file name falls back to this fixed name when the resource id matches nothing.
            // Otherwise the resource's own name is used, and ".xml" is added in both cases. For
            // example, a resource named "系统管理" gives "系统管理.xml".
            String filename = "菜单资源";
            ResourcesPo res = resourcesRepository.get(resourceId);
            if (BeanUtils.isNotEmpty(res)) {
                filename = res.getName();
            }
            filename = filename + ".xml";
            String strXml = resourcesRepository.loadXml(systemId, resourceId);
            getResponse().setContentType("application/octet-stream");
            // The header carries the name twice: once as filename, with the GBK bytes re-read as
            // ISO-8859-1, and once as filename*, percent-encoded in UTF-8. A client can use
            // whichever form it supports.
            getResponse().setHeader("Content-Disposition", "attachment;filename=" + StringEscaper.changeEncode(filename, "GBK", "ISO-8859-1") + ";filename*=utf-8''" + URLEncoder.encode(filename, "UTF-8"));
            // The writer is written, then flushed, then closed, which ends the response body.
            getResponse().getWriter().write(strXml);
            getResponse().getWriter().flush();
            getResponse().getWriter().close();
        } catch (Exception e) {
            logger.error("/auth/resources/exportXml", e);
            getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Imports a resource subtree from an uploaded XML file under resourceId in systemId. When
     * cover is not given it defaults to false.
     */
    @ApiOperation(value = "导入菜单资源", notes = "导入菜单资源", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> importXml(@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file,
                                     @ApiParam(name = "resourceId", value = "资源Id", required = true) @RequestParam(name = "resourceId", required = true) String resourceId,
                                     @ApiParam(name = "systemId", value = "子系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId,
                                     @ApiParam(name = "cover", value = "是否覆盖", required = false) @RequestParam(required = false, defaultValue = "false", name = "cover") boolean cover) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.importXml()--->resourceId={}, systemId={}, cover={}", resourceId, systemId, cover);
            // The upload is parsed before any domain object is created, so malformed XML fails
            // here and importRes never runs. The parsed document is turned back into a string with
            // asXML for importRes.
            Document doc = readXml(file.getInputStream());
            Resources resDomain = resourcesRepository.newInstance();
            resDomain.importRes(doc.asXML(), systemId, resourceId, cover);
            result.setMessage("导入菜单资源成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Parses an XML stream with a SAX reader that has external general entities, external
     * parameter entities and external DTD loading turned off, so only the content of the stream
     * itself is read.
     */
    private Document readXml(InputStream in) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(in);
    }

    /**
     * Deletes resources by id, including lower nodes when cascade is true (the default is false).
     * Any resource marked as common is first taken out of the system-level favorites.
     */
    @ApiOperation(value = "删除菜单资源", notes = "删除菜单资源", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> remove(@ApiParam(name = "resourceIds", value = "菜单资源Id数组", required = true) @RequestParam(name = "resourceIds", required = true) String[] resourceIds,
                                  @ApiParam(name = "cascade", value = "是否级联删除下级节点", required = false) @RequestParam(required = false, defaultValue = "false", name = "cascade") boolean cascade) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.remove()--->resourceIds={}, cascade={}", ArrayUtil.toString(resourceIds), cascade);
            Resources resources = resourcesRepository.newInstance();
            // This loop runs before deleteByIds, while each record can still be read by id. Each
            // id costs one extra lookup.
            for (String resourceId : resourceIds) {
                if ("Y".equals(resourcesRepository.get(resourceId).getIsCommon()))
                    resources.removeFavorites("-1", new String[]{resourceId});
            }
            resources.deleteByIds(resourceIds, cascade);
            result.setMessage("删除菜单资源成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Returns a page of favorite menu entries. Paging, field logic and filters are built from the
     * request's page and parameters.
     */
    @ApiOperation(value = "获取常用菜单资源", notes = "获取常用菜单资源")
    @Override
    public APIResult<APIPageList<ResourcesPo>> getMenuFavorites(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = false) APIRequest request) {
        APIResult<APIPageList<ResourcesPo>> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.getMenuFavorites()--->request={}", request);
            DefaultQueryFilter queryFilter = new DefaultQueryFilter();
            queryFilter.setPage(QueryFilterUtil.getQueryFilterPage(request.getRequestPage()));
            List<APIRequestParameter> params = request.getParameters();
            queryFilter.setFieldLogic(QueryFilterUtil.getFieldLogic(params));
            String systemId = null;
            // A "sign" of "sys" filters on the system favorites owner "-1", "personal" filters on
            // the current user, and any other value adds no owner filter. When "systemId" is given
            // more than once, the last value wins.
            for (APIRequestParameter param : params) {
                if ("sign".equals(param.getKey())) {
                    String paramValue = param.getValue();
                    if ("sys".equals(paramValue)) {
                        queryFilter.addParamsFilter("favoritesUserId", "-1");
                    } else if ("personal".equals(paramValue)) {
                        queryFilter.addParamsFilter("favoritesUserId", ContextUtil.getCurrentUserId());
                    }
                } else if ("systemId".equals(param.getKey())) {
                    systemId = param.getValue();
                }
            }
            // The current user's super-user flag is passed as a query parameter next to the owner
            // filter, and the system filter goes on column AR.SYSTEM_ID_.
            queryFilter.addParamsFilter("isSuper", ContextUtil.isSuper());
            queryFilter.addFilter("AR.SYSTEM_ID_", systemId, QueryOP.EQUAL);

            List<ResourcesPo> listData = resourcesRepository.queryByFavorites(queryFilter);
            // The list from the favorites query is wrapped into the page structure by
            // getAPIPageList.
            APIPageList<ResourcesPo> pageList = getAPIPageList(listData);
            result.setData(pageList);
            result.setMessage("获取常用菜单资源成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Adds resources to favorites. A sign of "sys" stores them under the system owner "-1", and
     * any other value, null included, stores them under the current user.
     */
    @ApiOperation(value = "菜单收藏", notes = "菜单资源", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> saveFavorites(@ApiParam(name = "sign", value = "常用菜单级别;'sys'为系统级常用菜单标识;'personal'为个人常用菜单标识") @RequestParam(name = "sign", required = false) String sign,
                                         @ApiParam(name = "resourceIds", value = "菜单资源Id数组", required = true) @RequestParam(name = "resourceIds", required = true) String[] resourceIds) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.saveFavorites()--->resourceIds={}", ArrayUtil.toString(resourceIds));
            Resources resources = resourcesRepository.newInstance();
            if ("sys".equals(sign)) {
                resources.saveFavorites("-1", resourceIds);
            } else {
                resources.saveFavorites(ContextUtil.getCurrentUserId(), resourceIds);
            }
            result.setMessage("菜单收藏成功！");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Removes favorites with the same owner choice as saveFavorites: "sys" maps to "-1", and
     * anything else, null included, maps to the current user.
     */
    @ApiOperation(value = "取消菜单收藏", notes = "取消菜单资源", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> removeFavorites(@ApiParam(name = "sign", value = "常用菜单级别;'sys'为系统级常用菜单标识;'personal'为个人常用菜单标识") @RequestParam(name = "sign", required = false) String sign,
                                           @ApiParam(name = "resourceIds", value = "菜单资源Id数组", required = true) @RequestParam(name = "resourceIds", required = true) String[] resourceIds) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.removeFavorites()--->resourceIds={}", ArrayUtil.toString(resourceIds));
            Resources resources = resourcesRepository.newInstance();
            if ("sys".equals(sign)) {
                resources.removeFavorites("-1", resourceIds);
            } else {
                resources.removeFavorites(ContextUtil.getCurrentUserId(), resourceIds);
            }
            result.setMessage("取消菜单收藏成功！");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Reorders favorites for the current user's id only; no "sys" choice exists here. The
     * direction string defaults to "up" and is passed to sortFavorites unchanged.
     */
    @ApiOperation(value = "常用菜单排序", notes = "常用菜单排序", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> sortFavorites(@ApiParam(name = "resourceIds", value = "菜单资源Id数组", required = true) @RequestParam(name = "resourceIds", required = true) String[] resourceIds,
                                         @ApiParam(name = "sort", value = "排序", required = false) @RequestParam(required = false, defaultValue = "up", name = "sort") String sort) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.sortFavorites()--->resourceIds={}, sort={}", ArrayUtil.toString(resourceIds), sort);
            Resources resources = resourcesRepository.newInstance();
            resources.sortFavorites(ContextUtil.getCurrentUserId(), sort, resourceIds);
            result.setMessage("常用菜单排序成功！");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Fills in the resource type of every resource in a system whose type is null. Folders marked
     * "Y" become "dir", and everything else, including a null folder flag, becomes "menu".
     */
    @ApiOperation(value = "更新资源类型字段为null的数据", notes = "更新资源类型字段为null的数据", extensions = @io.swagger.annotations.Extension(properties = {
            @io.swagger.annotations.ExtensionProperty(name = "submitCtrl", value = "Y")}))
    @Override
    public APIResult<Void> updateNode(@ApiParam(name = "systemId", value = "系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId) {
        APIResult<Void> result = new APIResult<>();
        try {
            logger.info("com.lc.ibps.common.provider.ResourcesProvider.updateNode()--->systemId={}", systemId);
            List<ResourcesPo> resList = resourcesRepository.findNullTypeBySystemId(systemId);
            for (ResourcesPo po : resList) {
                if ("Y".equals(po.getIsFolder())) {
                    po.setResourceType("dir");
                } else {
                    po.setResourceType("menu");
                }
                // Each record is wrapped and updated on its own inside the loop, one update call
                // per resource.
                Resources resource = resourcesRepository.newInstance(po);
                resource.update();
            }
            result.setMessage("更新菜单成功！");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Returns the current user's checked resources across systems, plus the root looked up with
     * system id "0" and parent id "0", added last.
     */
    @ApiOperation(value = "获取当前用户菜单资源", notes = "获取当前用户菜单资源")
    @Override
    public APIResult<List<ResourcesPo>> findUserResTreeChecked() {
        APIResult<List<ResourcesPo>> result = new APIResult<>();
        try {
            List<ResourcesPo> resourcesList = resourcesRepository.findCheckedByUserId(ContextUtil.getCurrentUserId(), ContextUtil.isSuper());
            // An empty or null result is replaced by a new list so the root can still be appended.
            if (BeanUtils.isEmpty(resourcesList)) {
                resourcesList = new ArrayList<ResourcesPo>();
            }
            ResourcesPo root = resourcesRepository.getParentResourcesByParentId("0", "0");
            resourcesList.add(root);
            result.setData(resourcesList);
            result.setMessage("获取当前用户资源成功！");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }

    /**
     * Same as findUserResTreeChecked but limited to one system in the query. The root appended to
     * the list is still looked up with system id "0", not with systemId.
     */
    @ApiOperation(value = "根据系统id获取当前用户菜单资源", notes = "根据系统id获取当前用户菜单资源")
    @Override
    public APIResult<List<ResourcesPo>> findUserResTreeCheckedBySys(@ApiParam(name = "systemId", value = "系统Id", required = true) @RequestParam(name = "systemId", required = true) String systemId) {
        APIResult<List<ResourcesPo>> result = new APIResult<>();
        try {
            List<ResourcesPo> resourcesList = resourcesRepository.findCheckedByUserId(ContextUtil.getCurrentUserId(), ContextUtil.isSuper(), systemId);
            if (BeanUtils.isEmpty(resourcesList)) {
                resourcesList = new ArrayList<ResourcesPo>();
            }
            ResourcesPo root = resourcesRepository.getParentResourcesByParentId("0", "0");
            resourcesList.add(root);
            result.setData(resourcesList);
            result.setMessage("获取当前用户资源成功！");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_RESOURCES.getCode(), StateEnum.ERROR_SYSTEM_RESOURCES.getText(), e);
        }
        return result;
    }
}
