/*
 * Turns a configured service and its parameters into a java.net.http request. requestHandler picks
 * plain HTTP or SOAP, and a blank value means http. HTTP parameters are URL-encoded into a query
 * string for GET, or into a form body for any other method. SOAP parameters become child elements
 * of an operation element inside an envelope posted as XML. The handler table also backs a list of
 * available handlers as key/name maps.
 */
package com.lc.ibps.base.framework.request;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

/**
 * <pre>
 * 描述：服务执行的请求处理器：按服务的 requestHandler（默认 http）把参数做成 HTTP 请求
 * </pre>
 */
public class RequestHandlerUtil {
	public static final String HTTP = "http";
	public static final String SOAP = "soap";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Insertion order here sets the order in which findRequestHandlers lists the handlers.
	 */
	private static final Map<String, String> HANDLERS = new LinkedHashMap<String, String>();

	static {
		HANDLERS.put(HTTP, "HTTP请求：GET 参数在查询串，POST 参数为表单");
		HANDLERS.put(SOAP, "SOAP请求：参数为操作元素的子元素");
	}

	public static List<Map<String, String>> findRequestHandlers() {
		return toKeyNames(HANDLERS);
	}

	/** 每项为 key 与 name */
	public static List<Map<String, String>> toKeyNames(Map<String, String> names) {
		// Also used by ResponseParserUtil, which turns each map entry into a {key, name} map in
		// iteration order.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> entry : names.entrySet()) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("key", entry.getKey());
			map.put("name", entry.getValue());
			list.add(map);
		}
		return list;
	}

	public static HttpRequest build(ServicePo service, Map<String, Object> params) {
		// Null or blank falls back to http; any other name that is neither soap nor http throws
		// BaseException.
		String handler = StringUtil.isBlank(service.getRequestHandler()) ? HTTP : service.getRequestHandler();
		if (SOAP.equals(handler)) {
			return soap(service, params);
		}
		if (HTTP.equals(handler)) {
			return http(service, params);
		}
		throw new BaseException("请求处理器【" + handler + "】不存在");
	}

	private static HttpRequest http(ServicePo service, Map<String, Object> params) {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Names and values are UTF-8 form-encoded, and a null value becomes the text null. {a:
			// 'x y', b: null} gives a=x+y&b=null.
			pairs.add(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
		}
		String query = String.join("&", pairs);
		String address = service.getAddress();
		// Any method other than GET, including a null one, is sent as a POST with a form body.
		if ("GET".equalsIgnoreCase(service.getMethod())) {
			// Uses & when the address already has a query, so /s?k=1 plus a=2 gives /s?k=1&a=2.
			// With no parameters the address is sent unchanged.
			String url = query.isEmpty() ? address : address + (address.contains("?") ? "&" : "?") + query;
			return HttpRequest.newBuilder(URI.create(url)).GET().build();
		}
		return HttpRequest.newBuilder(URI.create(address)).header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
				.POST(BodyPublishers.ofString(query)).build();
	}

	private static HttpRequest soap(ServicePo service, Map<String, Object> params) {
		// Envelope and Body share the soapenv prefix; the operation element gets prefix ns bound
		// to the service namespace.
		Element envelope = DocumentHelper.createElement(new QName("Envelope", new Namespace("soapenv", SOAP_ENV)));
		Element operation = envelope.addElement(new QName("Body", envelope.getNamespace()))
				.addElement(new QName(service.getOperation(), new Namespace("ns", service.getNamespace())));
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Each parameter becomes an unqualified child element holding String.valueOf of its
			// value.
			operation.addElement(param.getKey()).setText(String.valueOf(param.getValue()));
		}
		return HttpRequest.newBuilder(URI.create(service.getAddress())).header("Content-Type", "text/xml; charset=UTF-8")
				.header("SOAPAction", "\"" + service.getNamespace() + service.getOperation() + "\"").POST(BodyPublishers.ofString(envelope.asXML())).build();
	}
}
