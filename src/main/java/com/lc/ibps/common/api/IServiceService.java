/*
 * Declares the endpoints for managing services under /serv/service. They list the available
 * request handlers and response parsers, run tree and paged queries, look services up by id or
 * key, save, remove and execute them, and create them from an address or a WSDL. The handler and
 * parser lists come back as string maps, and execution returns untyped data.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.vo.ServiceExecuteVo;
import java.util.List;
import java.util.Map;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * 描述：服务管理 接口
 * </pre>
 */
@RequestMapping("/serv/service")
@ResponseBody
public interface IServiceService {

	/**
	 * Each handler or parser comes back as a map of strings to strings rather than as a typed
	 * object.
	 */
	@RequestMapping("/findResponseParsers")
	APIResult<List<Map<String, String>>> findResponseParsers();

	@RequestMapping("/findRequestHandlers")
	APIResult<List<Map<String, String>>> findRequestHandlers();

	@RequestMapping("/getTreeData")
	APIResult<List<ServicePo>> getTreeData();

	@RequestMapping("/query")
	APIResult<APIPageList<ServicePo>> query(APIRequest request);

	@RequestMapping("/get")
	APIResult<ServicePo> get(String serviceId);

	@RequestMapping("/getByKey")
	APIResult<ServicePo> getByKey(String serviceKey);

	@RequestMapping("/findRelationServiceByKey")
	APIResult<ServicePo> findRelationServiceByKey(String serviceKey);

	@RequestMapping("/save")
	APIResult<Void> save(ServicePo servicePo);

	@RequestMapping("/remove")
	APIResult<Void> remove(String[] ids);

	/**
	 * The data is typed Object, so callers must know the shape that the executed service returns.
	 */
	@RequestMapping("/execute")
	APIResult<Object> execute(ServiceExecuteVo serviceExecuteVo);

	@RequestMapping("/loadByKey")
	APIResult<ServicePo> loadByKey(String key);

	/**
	 * parseService answers with a state only, while addWsdl and loadWsdl return a ServicePo list.
	 * All three take a type and a parentId, which match fields of ServicePo.
	 */
	@RequestMapping("/parseService")
	APIResult<Void> parseService(String url, String method, String type, String parentId);

	@RequestMapping("/addWsdl")
	APIResult<List<ServicePo>> addWsdl(String wsdl, String type, String parentId);

	@RequestMapping("/loadWsdl")
	APIResult<List<ServicePo>> loadWsdl(String wsdl, String type, String parentId);
}
