/*
 * Builds service records from a WSDL document and runs services over HTTP through one shared
 * client. A run calls the before-event groups, then the service, then the after-event groups.
 * RequestHandlerUtil builds each request, and send turns any status of 400 or more into an
 * exception. executeForObject parses the main body with ResponseParserUtil, and executeForList
 * wraps that result as a list. Event failures can be made non-fatal either for the whole run or
 * for a single service.
 */
package com.lc.ibps.common.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.request.RequestHandlerUtil;
import com.lc.ibps.base.framework.response.ResponseParserUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

/**
 * <pre>
 * 描述：服务工具：服务树根节点、地址校验、WSDL 解析及服务执行（前置服务、服务本身、后置服务）
 * </pre>
 */
public class ServiceUtils {
	private static final Logger logger = LoggerFactory.getLogger(ServiceUtils.class);
	/**
	 * Shared by every call. The 10-second limit applies to opening connections.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/** 加上服务树的根节点 */
	public static void buildRoot(List<ServicePo> pos) {
		// Adds a synthetic node with id 0 and parent -1 to the caller's list, changing the list in
		// place.
		ServicePo root = new ServicePo();
		root.setId("0");
		root.setParentId("-1");
		root.setName("服务");
		pos.add(root);
	}

	/** 须为 http 或 https 地址 */
	public static void validateServiceUrl(String url) {
		try {
			URI uri = new URI(url);
			if (uri.getHost() == null || !"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
				throw new BaseException("服务地址【" + url + "】不合法");
			}
		} catch (URISyntaxException e) {
			throw new BaseException("服务地址【" + url + "】不合法", e);
		}
	}

	/** 校验 WSDL 地址，并把其中的服务放入 result */
	public static void validateServiceUrl(APIResult<List<ServicePo>> result, String url, String method, String parentId, String type) throws Exception {
		validateServiceUrl(url);
		// Validation runs first, so a bad URL throws before any request is sent. On success the
		// parsed services replace the result's data.
		result.setData(loadWsdl(url, parentId, type));
	}

	/** WSDL 的每个操作为一个服务（SOAP 请求处理器及解析器），放在 parentId 之下 */
	public static List<ServicePo> loadWsdl(String wsdl, String parentId, String type) throws Exception {
		// The WSDL is fetched by GET through send, so a status of 400 or more throws before any
		// parsing.
		Element definitions = DocumentHelper.parseText(send(HttpRequest.newBuilder(URI.create(wsdl)).GET().build(), wsdl)).getRootElement();
		String namespace = definitions.attributeValue("targetNamespace");
		String address = wsdl.replaceFirst("\\?.*$", "");
		for (Element service : definitions.elements("service")) {
			for (Element port : service.elements("port")) {
				// Each port with an address element overwrites address. With several ports, the
				// last one read wins and all services share it.
				if (port.element("address") != null) {
					address = port.element("address").attributeValue("location");
				}
			}
		}
		List<ServicePo> services = new ArrayList<ServicePo>();
		for (Element portType : definitions.elements("portType")) {
			for (Element operation : portType.elements("operation")) {
				ServicePo po = new ServicePo();
				po.setParentId(parentId);
				po.setType(type);
				// The operation name serves as key, name and SOAP operation. Operations with the
				// same name in different portTypes therefore produce records with equal keys.
				po.setKey(operation.attributeValue("name"));
				po.setName(operation.attributeValue("name"));
				po.setAddress(address);
				po.setMethod("POST");
				po.setRequestHandler(RequestHandlerUtil.SOAP);
				po.setResponseParser(ResponseParserUtil.SOAP);
				po.setNamespace(namespace);
				po.setOperation(operation.attributeValue("name"));
				po.setIgnoreException("N");
				services.add(po);
			}
		}
		return services;
	}

	public static String executeForString(String executeType, List<List<ServicePo>> allBeforeServices, ServicePo service, List<List<ServicePo>> allAfterServices,
			Map<String, Object> params, boolean executeEvents, boolean ignoreException) throws Exception {
		// If a non-ignored event fails, the run stops before the main call. If the main call
		// fails, the after groups are skipped.
		if (executeEvents) {
			executeEvents(allBeforeServices, params, ignoreException);
		}
		String body = call(service, params);
		if (executeEvents) {
			executeEvents(allAfterServices, params, ignoreException);
		}
		return body;
	}

	public static Object executeForObject(String executeType, List<List<ServicePo>> allBeforeServices, ServicePo service, List<List<ServicePo>> allAfterServices,
			Map<String, Object> params, boolean executeEvents, boolean ignoreException) throws Exception {
		return ResponseParserUtil.parse(service, executeForString(executeType, allBeforeServices, service, allAfterServices, params, executeEvents, ignoreException));
	}

	public static List<?> executeForList(String executeType, List<List<ServicePo>> allBeforeServices, ServicePo service, List<List<ServicePo>> allAfterServices,
			Map<String, Object> params, boolean executeEvents, boolean ignoreException) throws Exception {
		Object result = executeForObject(executeType, allBeforeServices, service, allAfterServices, params, executeEvents, ignoreException);
		// Any parse result that is not a List, including null, becomes a one-element list.
		return result instanceof List ? (List<?>) result : Collections.singletonList(result);
	}

	/** 依次执行各组事件服务；失败时若 ignoreException 或该事件忽略异常（Y）则记录后继续，否则抛出 */
	private static void executeEvents(List<List<ServicePo>> allServices, Map<String, Object> params, boolean ignoreException) throws Exception {
		for (List<ServicePo> services : allServices) {
			for (ServicePo service : services) {
				try {
					call(service, params);
				} catch (Exception e) {
					// Either flag lets the run continue: the run-wide ignoreException, or the
					// service's own value Y, which ServiceRepository copies from the event row.
					if (!ignoreException && !"Y".equals(service.getIgnoreException())) {
						throw new BaseException("事件服务【" + service.getKey() + "】调用异常", e);
					}
					logger.warn("事件服务【{}】调用异常", service.getKey(), e);
				}
			}
		}
	}

	private static String call(ServicePo service, Map<String, Object> params) throws Exception {
		// A null params map is replaced with an empty one before the request is built.
		return send(RequestHandlerUtil.build(service, params == null ? Collections.<String, Object>emptyMap() : params), service.getAddress());
	}

	private static String send(HttpRequest request, String address) throws Exception {
		HttpResponse<String> response = CLIENT.send(request, BodyHandlers.ofString(StandardCharsets.UTF_8));
		// Any status from 400 up raises an exception naming the address. Other statuses, including
		// redirects that are not followed, return the body decoded as UTF-8.
		if (response.statusCode() >= 400) {
			throw new BaseException("服务【" + address + "】返回状态 " + response.statusCode());
		}
		return response.body();
	}
}
