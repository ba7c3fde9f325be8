/*
 * Entity for one node of the service tree. It holds the node's key and name, its address and
 * method, a local or remote type, request and response handling, WebService details and an
 * ignore-exception flag. Each node links to its parent through parentId.
 */
package com.lc.ibps.common.serv.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：服务：服务树中的 HTTP 或 WebService 地址；没有地址的节点为目录
 * </pre>
 */
public class ServicePo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	/** 上级节点ID，顶级为 0 */
	private String parentId;
	/** 服务标识 */
	private String key;
	/** 名称 */
	private String name;
	/** 服务地址 */
	private String address;
	/** 请求方式 GET/POST */
	private String method;
	/** local 本地微服务 / remote 远程服务 */
	private String type;
	/** 请求处理器，见 RequestHandlerUtil，默认 http */
	private String requestHandler;
	/** 响应解析器，见 ResponseParserUtil，默认 json */
	private String responseParser;
	/** WebService 的目标命名空间 */
	private String namespace;
	/** WebService 的操作名 */
	private String operation;
	/** 调用异常时是否忽略 Y/N */
	private String ignoreException;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * The value that IServiceService.getByKey and findRelationServiceByKey look up.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * parseService, addWsdl and loadWsdl each take a type and a parentId, which fit this field and
	 * parentId.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequestHandler() {
		return requestHandler;
	}

	public void setRequestHandler(String requestHandler) {
		this.requestHandler = requestHandler;
	}

	public String getResponseParser() {
		return responseParser;
	}

	public void setResponseParser(String responseParser) {
		this.responseParser = responseParser;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Kept as a Y/N string, like EventPo.ignoreException, not as a boolean.
	 */
	public String getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(String ignoreException) {
		this.ignoreException = ignoreException;
	}

	@Override
	public String toString() {
		// Leaves out parentId, type, the handler and parser names, namespace, operation and
		// ignoreException.
		return "ServicePo [id=" + id + ", key=" + key + ", name=" + name + ", address=" + address + ", method=" + method + "]";
	}
}
