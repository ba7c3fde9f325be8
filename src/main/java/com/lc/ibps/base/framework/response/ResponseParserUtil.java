/*
 * Parses a service response body according to responseParser, with blank meaning json. JSON goes
 * through Jackson into generic maps, lists and values. SOAP becomes a map from each child of the
 * first element under Body to that child's trimmed text. Parser keys and descriptions are listed
 * through the key/name helper shared with RequestHandlerUtil.
 */
package com.lc.ibps.base.framework.response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.request.RequestHandlerUtil;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

/**
 * <pre>
 * 描述：服务执行的响应解析器：按服务的 responseParser（默认 json）把响应内容解析为对象
 * </pre>
 */
public class ResponseParserUtil {
	public static final String JSON = "json";
	public static final String SOAP = "soap";
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final Map<String, String> PARSERS = new LinkedHashMap<String, String>();

	static {
		PARSERS.put(JSON, "JSON解析器：JSON 对象或数组");
		PARSERS.put(SOAP, "SOAP解析器：响应元素的子元素为键值");
	}

	public static List<Map<String, String>> findResponseParsers() {
		return RequestHandlerUtil.toKeyNames(PARSERS);
	}

	public static Object parse(ServicePo service, String body) throws Exception {
		String parser = StringUtil.isBlank(service.getResponseParser()) ? JSON : service.getResponseParser();
		if (JSON.equals(parser)) {
			// Reading into Object makes Jackson build a LinkedHashMap for an object and an
			// ArrayList for an array.
			return MAPPER.readValue(body, Object.class);
		}
		if (!SOAP.equals(parser)) {
			throw new BaseException("响应解析器【" + parser + "】不存在");
		}
		// Only the first child of Body is read. A document with no Body or an empty Body throws
		// here.
		Element response = DocumentHelper.parseText(body).getRootElement().element("Body").elements().get(0);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Element child : response.elements()) {
			// The value is each child's own trimmed text; a repeated child name keeps the last
			// value.
			map.put(child.getName(), child.getTextTrim());
		}
		return map;
	}
}
