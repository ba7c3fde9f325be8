/*
 * Exposes service-management operations as a Spring service bean: tree and paged listing, lookup
 * by id or key, save, delete, executing a stored service, and checking service or WSDL addresses.
 * Every method builds an empty APIResult, does its work inside a try, and on any exception calls
 * setExceptionResult with the ERROR_SERVICE code and text, so callers get an error result rather
 * than an exception. The only state shared between methods is the injected ServiceRepository.
 * execute is the most involved path: it resolves the service by key, chooses test or formal mode,
 * and in formal mode loads the before and after chains and dispatches on the requested return
 * type.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.ResourceEnum;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.framework.request.RequestHandlerUtil;
import com.lc.ibps.base.framework.response.ResponseParserUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.serv.repository.ServiceRepository;
import com.lc.ibps.common.utils.ServiceUtils;
import com.lc.ibps.common.vo.ServiceExecuteVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags="服务管理管理" , value="服务管理数据")
@Service
public class ServiceProvider extends GenericProvider implements IServiceService{
	
	/**
	 * Repository for ServicePo records; every lookup, query and domain-object factory call in this
	 * class goes through it.
	 */
	@Resource
	private ServiceRepository serviceRepository;
	
	/**
	 * Returns the response parser list from ResponseParserUtil as name/value maps, with no
	 * repository access.
	 */
	@ApiOperation(value = "获取解析器数据", notes = "获取解析器数据")
	@Override
	public APIResult<List<Map<String, String>>> findResponseParsers(){
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String,String>>>();
		try {
			result.setData(ResponseParserUtil.findResponseParsers());
			result.setMessage("获取解析器数据成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	
	/**
	 * Same pattern as findResponseParsers, but the list comes from RequestHandlerUtil.
	 */
	@ApiOperation(value = "获取处理器数据", notes = "获取处理器数据")
	public APIResult<List<Map<String, String>>> findRequestHandlers(){
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String,String>>>();
		try {
			result.setData(RequestHandlerUtil.findRequestHandlers());
			result.setMessage("获取处理器数据成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	
	/**
	 * Loads every stored service and hands the flat list to ServiceUtils.buildRoot before
	 * returning that same list instance as the data.
	 */
	@ApiOperation(value = "获取服务树", notes = "获取服务树")
	public APIResult<List<ServicePo>> getTreeData(){
		APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.getTreeData()--->");
			List<ServicePo> pos = serviceRepository.findAll();
			ServiceUtils.buildRoot(pos);
			result.setData(pos);
			result.setMessage("获取服务树成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}finally {
			// Runs on success and on failure, so the data source selection held by DbContextHolder
			// for this thread is cleared after the findAll; no other method here clears it.
			DbContextHolder.clearDataSource();
		}
		return result;
	}
	
	/**
	 * The request is turned into a QueryFilter by the inherited getQueryFilter, and getAPIPageList
	 * wraps the repository rows into the page structure; no success message is set.
	 */
	@ApiOperation(value = "服务管理列表(分页条件查询)数据", notes = "服务管理列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<ServicePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<ServicePo>> result = new APIResult<APIPageList<ServicePo>>();
		try {
			QueryFilter queryFilter = this.getQueryFilter(request);
			List<ServicePo> data = serviceRepository.query(queryFilter);
			APIPageList<ServicePo> apiPageData = this.getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	      
	/**
	 * Returns whatever the repository gives for the id; unlike findRelationServiceByKey there is
	 * no not-found check, so an unknown id is not reported as an error here.
	 */
	@ApiOperation(value = "根据id查询服务管理", notes = "根据id查询服务管理")
	@Override
	public APIResult<ServicePo> get(@ApiParam(name = "serviceId", value = "服务Id", required = true) @RequestParam(name = "serviceId", required = true)String serviceId) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		try {
			ServicePo servicePo = serviceRepository.get(serviceId);
			result.setData(servicePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据key查询服务管理", notes = "根据key查询服务管理")
	@Override
	public APIResult<ServicePo> getByKey(@ApiParam(name = "serviceKey", value = "服务key", required = true)@RequestParam(name = "serviceKey", required = true)String serviceKey) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		try {
			ServicePo servicePo = serviceRepository.getByKey(serviceKey);
			result.setData(servicePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	
	/**
	 * Besides the service itself, returns its before and after services as the result variables
	 * allBeforeServices and allAfterServices.
	 */
	@ApiOperation(value = "根据key查询关联服务（前后置+本身）", notes = "根据key查询关联服务（前后置+本身）")
	public APIResult<ServicePo> findRelationServiceByKey(@ApiParam(name = "serviceKey", value = "服务key", required = true)@RequestParam(name = "serviceKey", required = true)String serviceKey) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		try {
			ServicePo servicePo = serviceRepository.getByKey(serviceKey);
			// A missing key becomes a BaseException, which the catch below turns into an error
			// result carrying this message.
			if(BeanUtils.isEmpty(servicePo)) {
				throw new BaseException("服务【" + serviceKey + "】数据不存在！");
			}
			result.setData(servicePo);
			
			// Each chain is a list of lists of ServicePo, looked up by the service's id rather
			// than its key.
			List<List<ServicePo>> allBeforeServices = serviceRepository.findBeforeServices(servicePo.getId());
			List<List<ServicePo>> allAfterServices = serviceRepository.findAfterServices(servicePo.getId());
			result.addVariable("allBeforeServices", allBeforeServices);
			result.addVariable("allAfterServices", allAfterServices);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "保存", notes = "保存服务管理信息", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> save(@ApiParam(name = "servicePo", value = "服务管理对象", required = true) @RequestBody(required = true) ServicePo servicePo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info(" com.lc.ibps.serv.provider.ServiceProvider.save()--->servicePo: {}" ,servicePo.toString());
			// The posted PO is wrapped in a domain object, and saving goes through that domain
			// object rather than straight through the repository.
			com.lc.ibps.common.serv.domain.Service service = serviceRepository.newInstance(servicePo);
			service.save();
			result.setMessage("保存服务管理成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除", notes = "删除服务管理", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "服务管理ID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// A fresh domain instance with no PO is enough here, since deletion only needs the id
			// array.
			com.lc.ibps.common.serv.domain.Service domain = serviceRepository.newInstance();
			domain.deleteByIds(ids);
			result.setMessage("删除服务管理成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	
	/**
	 * Runs a stored service. A blank type means formal. In test mode the service may come from the
	 * request body, and it runs alone. In formal mode it runs with its before and after chains and
	 * the result is shaped by returnType.
	 */
	@ApiOperation(value = "运行服务", notes = "运行服务", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	public APIResult<Object> execute(@ApiParam(name="serviceExecuteVo", value="服务请求执行对象", required=true) @RequestBody(required=true) ServiceExecuteVo serviceExecuteVo){
		APIResult<Object> apiResult = new APIResult<Object>();
		Object result = null;
		// This runs before the try, so an exception thrown while logging is not turned into an
		// error result.
		logger.info("com.lc.ibps.common.provider.ServiceProvider.execute()--->serviceExecuteVo: {}", serviceExecuteVo.toString());
		try {
			String key = serviceExecuteVo.getKey();
			Map<String, Object> params = serviceExecuteVo.getParams();
			ServicePo service = serviceRepository.getByKey(key);
			// For example, type "" or null gives TYPE_FORMAL; the comparisons below ignore case.
			String executeType = StringUtil.isBlank(serviceExecuteVo.getType()) ? ServiceExecuteVo.TYPE_FORMAL : serviceExecuteVo.getType();
			
			if(ServiceExecuteVo.TYPE_TEST.equalsIgnoreCase(executeType)) {
				// In test mode an unsaved service can still be tried: when the key finds nothing,
				// the ServicePo sent in the request is used instead.
				if(BeanUtils.isEmpty(service)) {
					service = serviceExecuteVo.getServicePo();
				}
				if(BeanUtils.isEmpty(service)) {
					throw new BaseException("服务【" + key + "】不存在或服务数据参数为空，请检查服务管理数据！");
				}
				// The address is checked before the call, so a failed check ends in the outer
				// catch with nothing executed.
				ServiceUtils.validateServiceUrl(service.getAddress());
				// Test runs pass no before or after chain, no params and false for both flags, and
				// always return a string.
				result = ServiceUtils.executeForString(executeType, null, service, null, null, false, false);
				apiResult.setMessage("测试服务成功");
			}else {
				// Formal mode never falls back to the request's ServicePo; the service must
				// already be stored under the key.
				if(BeanUtils.isEmpty(service)) {
					throw new BaseException("服务【" + key + "】不存在，请检查服务管理数据！");
				}
				logger.debug("=========执行后置服务标识：{}，是否忽略异常：{}=========>", service.getKey(), service.getIgnoreException());
				try {
					List<List<ServicePo>> allBeforeServices = serviceRepository.findBeforeServices(service.getId());
					List<List<ServicePo>> allAfterServices = serviceRepository.findAfterServices(service.getId());
					// A blank return type means string, and any value that matches neither OBJECT
					// nor LIST also ends in the string branch.
					String returnType = StringUtil.isBlank(serviceExecuteVo.getReturnType()) ? ServiceExecuteVo.RETURN_TYPE_STRING : serviceExecuteVo.getReturnType();
					if(ServiceExecuteVo.RETURN_TYPE_OBJECT.equalsIgnoreCase(returnType)) {
						// The last argument is true only when ignoreException is exactly "Y", and
						// the same value is passed in all three branches.
						result = ServiceUtils.executeForObject(executeType, allBeforeServices, service, allAfterServices, params, true,  "Y".equals(service.getIgnoreException()));
					}else if(ServiceExecuteVo.RETURN_TYPE_LIST.equalsIgnoreCase(returnType)) {
						result = ServiceUtils.executeForList(executeType, allBeforeServices, service, allAfterServices, params, true,  "Y".equals(service.getIgnoreException()));
					}else {
						result = ServiceUtils.executeForString(executeType, allBeforeServices, service, allAfterServices, params, true, "Y".equals(service.getIgnoreException()));
					}
					apiResult.setMessage("执行服务成功");
				} catch (Exception e) {
					// Only "N" turns a failure into an error result. Any other value, including
					// "Y" or null, only logs a warning, so result stays null and the call still
					// counts as successful with null data and no message.
					if("N".equals(service.getIgnoreException())) {
						throw new BaseException("服务【"+ service.getAddress() +"】调用异常", e);
					}
					logger.warn("服务【{}】调用异常", service.getAddress(), e);
				}
		    }
			// Reached after either mode, or after a swallowed failure, in which case null is
			// stored as the data.
			apiResult.setData(result);
		} catch (Exception e) {
			setExceptionResult(apiResult, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		
		return apiResult;
	}

	/**
	 * Same lookup as getByKey, but the request parameter is named key.
	 */
	@ApiOperation(value = "加载服务", notes = "加载服务")
	public APIResult<ServicePo> loadByKey(@ApiParam(name = "key", value = "服务key", required = true)@RequestParam(name = "key", required = true)String key) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		try {
			ServicePo po = serviceRepository.getByKey(key);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	/**
	 * Checks that a service address passes ServiceUtils.validateServiceUrl; nothing is stored.
	 * Only url and type affect the check, while method and parentId appear only in the log line.
	 */
	@ApiOperation(value = "解析服务地址", notes = "解析服务地址")
	@Override
	public APIResult<Void> parseService(@ApiParam(name = "url", value = "服务地址", required = true)@RequestParam(name = "url", required = true)String url, 
											@ApiParam(name = "method", value = "请求方式", required = false)@RequestParam(name = "method", required = false, defaultValue = "POST")String method, 
											@ApiParam(name = "type", value = "类型", required = true)@RequestParam(name = "type", required = true)String type, 
											@ApiParam(name = "parentId", value = "父节点", required = false)@RequestParam(name = "parentId", required = false, defaultValue = "2")String parentId) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.parseService()--->url: {}, method: {}, type: {}, parentId: {}", url, method, type, parentId);
			// For a local service the given path is relative, so the application base URL is put
			// in front: a url of "/list" becomes getBaseUrl() followed by "/list".
			if(ResourceEnum.LOCAL.getCode().equals(type)) {// 本地微服务，需要拼接基础url
				url = AppUtil.getBaseUrl() + url;
			}
			ServiceUtils.validateServiceUrl(url);
			result.setMessage("解析服务地址成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	/**
	 * Validates the WSDL address, builds ServicePo entries from it under parentId with the given
	 * type, and saves them all in one call to the domain object.
	 */
	@ApiOperation(value = "添加wsdl服务", notes = "添加wsdl服务", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<List<ServicePo>> addWsdl(@ApiParam(name = "wsdl", value = "服务地址", required = true)@RequestParam(name = "wsdl", required = true)String wsdl,
											@ApiParam(name = "type", value = "类型", required = true)@RequestParam(name = "type", required = true, defaultValue = "remote")String type,
											@ApiParam(name = "parentId", value = "父节点", required = true)@RequestParam(name = "parentId", required = false, defaultValue = "2")String parentId) {
		APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.addWsdl()--->wsdl: {}, type: {}, parentId: {}", wsdl, type, parentId);
			// This method never calls setData itself; result is passed into validateServiceUrl,
			// and its data is whatever that call leaves in it.
			ServiceUtils.validateServiceUrl(result, wsdl, null, parentId, type);
			// Runs only after the check above returns without throwing, so a rejected address
			// stores nothing.
			List<ServicePo> services = serviceRepository.loadByWsdl(parentId, type, wsdl);
			com.lc.ibps.common.serv.domain.Service service = serviceRepository.newInstance();
			service.save(services);
			result.setMessage("添加wsdl服务");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
	
	/**
	 * Same check as addWsdl but stops after validation, so nothing is loaded from the repository
	 * or saved.
	 */
	@ApiOperation(value = "加载wsdl服务", notes = "加载wsdl服务")
	@Override
	public APIResult<List<ServicePo>> loadWsdl(@ApiParam(name = "wsdl", value = "服务地址", required = true)@RequestParam(name = "wsdl", required = true)String wsdl,
											@ApiParam(name = "type", value = "类型", required = true)@RequestParam(name = "type", required = true, defaultValue = "remote")String type, 
											@ApiParam(name = "parentId", value = "父节点", required = true)@RequestParam(name = "parentId", required = false, defaultValue = "2")String parentId) {
		APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.loadWsdl()--->wsdl: {}, type: {}, parentId: {}", wsdl, type, parentId);
			ServiceUtils.validateServiceUrl(result, wsdl, null, parentId, type);
			result.setMessage("加载wsdl服务");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
}
