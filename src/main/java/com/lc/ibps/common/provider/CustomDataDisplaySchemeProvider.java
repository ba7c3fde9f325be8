/*
 * Exposes data display schemes as a Spring service: each method calls
 * CustomDataDisplaySchemeRepository and wraps the outcome in an APIResult. Reads put the
 * repository's return value into the result data. Writes go through a domain object made by the
 * repository's newInstance and report success with a message. Each method catches any exception
 * and turns it into an error result with the same StateEnum code and text, so callers must check
 * the result state rather than expect an exception. Save and reset find a scheme by its identity,
 * type and account together.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.ICustomDataDisplaySchemeService;
import com.lc.ibps.common.system.domain.CustomDataDisplayScheme;
import com.lc.ibps.common.system.persistence.entity.CustomDataDisplaySchemePo;
import com.lc.ibps.common.system.repository.CustomDataDisplaySchemeRepository;
import com.lc.ibps.common.vo.CustomDataDisplaySchemeFindVo;
import com.lc.ibps.common.vo.CustomDataDisplaySchemeGetVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * Description: 数据展示方案 对外服务
 * </pre>
 */
@Api(tags = "数据展示方案", value = "数据展示方案")
@Service
public class CustomDataDisplaySchemeProvider extends GenericProvider implements ICustomDataDisplaySchemeService{
	/**
	 * Injected repository that every method uses, both for lookups and to create the domain
	 * objects that save and delete.
	 */
	@Resource
	private CustomDataDisplaySchemeRepository customDataDisplaySchemeRepository;

	@ApiOperation(value = "数据展示方案列表", notes = "数据展示方案列表数据")
	@Override
	public APIResult<APIPageList<CustomDataDisplaySchemePo>> query(
			@ApiParam(name="request", value="传入查询请求json字符串", required=true) @RequestBody(required=true) APIRequest request) {
		APIResult<APIPageList<CustomDataDisplaySchemePo>> result=new APIResult<APIPageList<CustomDataDisplaySchemePo>>();
		try {
			// getQueryFilter, from GenericProvider, builds the filter from the request;
			// getAPIPageList then wraps the returned list as the page payload.
			QueryFilter queryFilter=getQueryFilter(request);
			List<CustomDataDisplaySchemePo> list=customDataDisplaySchemeRepository.query(queryFilter);
			APIPageList<CustomDataDisplaySchemePo> pageList=getAPIPageList(list);
			result.setData(pageList);
		} catch (Exception e) {
			// Any failure leaves the data unset and records the scheme error code and text
			// together with the exception.
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getCode(), StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getText(), e);
		}
		return result;
	}
	
	
	@ApiOperation(value = "查询", notes = "根据id查询")
	@Override
	public APIResult<CustomDataDisplaySchemePo> get(
			@ApiParam(name="id", value="id", required=true) @RequestParam(name="id",required=true) String id) {
			APIResult<CustomDataDisplaySchemePo> result=new APIResult<CustomDataDisplaySchemePo>();
			try {
				// The repository's return value is passed through unchecked, so this method does
				// not report a missing id as an error.
				CustomDataDisplaySchemePo po=customDataDisplaySchemeRepository.get(id);
				result.setData(po);
			} catch (Exception e) {
				setExceptionResult(result, StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getCode(), StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getText(), e);
			}
			return result;
		}

	@ApiOperation(value = "查询", notes = "根据数据标识、数据类型及用户账号查询")
	@Override
	public APIResult<CustomDataDisplaySchemePo> getByIdentityTypeAccount(
			@ApiParam(name="customDataDisplaySchemeGetVo", value="数据展示方案值对象", required=true) @RequestBody(required=true) CustomDataDisplaySchemeGetVo customDataDisplaySchemeGetVo) {
		APIResult<CustomDataDisplaySchemePo> result=new APIResult<CustomDataDisplaySchemePo>();
		try {
			// Looks up one scheme by all three keys. A null value object would throw inside the
			// try and end up as the error result.
			CustomDataDisplaySchemePo po= customDataDisplaySchemeRepository.getByIdentityTypeAccount(customDataDisplaySchemeGetVo.getIdentity(), customDataDisplaySchemeGetVo.getType(), customDataDisplaySchemeGetVo.getAccount());
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getCode(), StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "查询", notes = "根据数据标识及用户账号查询")
	@Override
	public APIResult<List<CustomDataDisplaySchemePo>> findByIdentityAccount(
			@ApiParam(name="customDataDisplaySchemeFindVo", value="数据展示方案值对象", required=true) @RequestBody(required=true) CustomDataDisplaySchemeFindVo customDataDisplaySchemeFindVo) {
		APIResult<List<CustomDataDisplaySchemePo>> result=new APIResult<List<CustomDataDisplaySchemePo>>();
		try {
			// Uses only identity and account, with no type, so the list can hold one scheme for
			// each type stored under that pair.
			List<CustomDataDisplaySchemePo> pos= customDataDisplaySchemeRepository.findByIdentityAccount(customDataDisplaySchemeFindVo.getIdentity(), customDataDisplaySchemeFindVo.getAccount());
			result.setData(pos);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getCode(), StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "重置默认", notes = "根据数据标识、数据类型及用户账号重置默认", extensions = {@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> reset(
			@ApiParam(name="customDataDisplaySchemeGetVo", value="数据展示方案值对象", required=true) @RequestBody(required=true) CustomDataDisplaySchemeGetVo customDataDisplaySchemeGetVo) {
		APIResult<Void> result=new APIResult<Void>();
		try {
			// Resetting to the default means deleting the stored scheme for these three keys. If
			// nothing matches, nothing is deleted and the success message is still set.
			CustomDataDisplaySchemePo po = customDataDisplaySchemeRepository.getByIdentityTypeAccount(customDataDisplaySchemeGetVo.getIdentity(), customDataDisplaySchemeGetVo.getType(), customDataDisplaySchemeGetVo.getAccount());
			if(BeanUtils.isNotEmpty(po)) {
	   			// A domain instance with no data is enough here, because deleteByIds works from
	   			// the id array it is given.
	   			CustomDataDisplayScheme customDataDisplayScheme=customDataDisplaySchemeRepository.newInstance();
				customDataDisplayScheme.deleteByIds(new String[]{po.getId()});
	   		}
			result.setMessage("重置默认数据展示方案成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getCode(), StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "保存", notes = "保存数据展示方案", extensions = {@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> save(
			@ApiParam(name="customDataDisplaySchemePo", value="数据展示方案对象", required=true) @RequestBody(required=true) CustomDataDisplaySchemePo customDataDisplaySchemePo) {
		APIResult<Void> result=new APIResult<Void>();
		try {
			// Makes save an upsert on the three keys. If a scheme already exists, its id is copied
			// onto the incoming object, so the same record is saved again instead of a second one
			// being added. For example, an existing id "A" for keys (x, t, u) makes the incoming
			// object carry id "A".
			CustomDataDisplaySchemePo po = customDataDisplaySchemeRepository.getByIdentityTypeAccount(customDataDisplaySchemePo.getIdentity(), customDataDisplaySchemePo.getType(), customDataDisplaySchemePo.getAccount());
	   		if(BeanUtils.isNotEmpty(po)) {
	   			customDataDisplaySchemePo.setId(po.getId());
	   		}
	   		// The domain object is built from the incoming object after its id may have been set,
	   		// so save sees the matched id.
	   		CustomDataDisplayScheme customDataDisplayScheme=customDataDisplaySchemeRepository.newInstance(customDataDisplaySchemePo);
			customDataDisplayScheme.save();
			result.setMessage("保存数据展示方案成功");
			// The id is read from the incoming object after save, so on a match it is the existing
			// record's id.
			result.addVariable("id", customDataDisplaySchemePo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getCode(), StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除", notes = "批量删除【用户密码安全设置】记录", extensions = {@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> remove(
			@ApiParam(name="ids", value="数据展示方案ID数组", required=true) @RequestParam(name="ids",required=true) String[] ids) {
		APIResult<Void> result=new APIResult<Void>();
		try {
			CustomDataDisplayScheme customDataDisplayScheme=customDataDisplaySchemeRepository.newInstance();
			// The ids are passed unchanged to the domain delete in one call. No lookup by
			// identity, type or account is made first.
			customDataDisplayScheme.deleteByIds(ids);
			result.setMessage("删除数据展示方案成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getCode(), StateEnum.ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME.getText(), e);
		}
		return result;
	}

}
