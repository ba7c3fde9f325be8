/*
 * Carries one service-run request: which service to run (by key, or a full ServicePo when
 * testing), its parameters, the run type and the shape of the result. The constants are the
 * accepted values of type and returnType.
 */
package com.lc.ibps.common.vo;

import java.util.Map;

import com.lc.ibps.common.serv.persistence.entity.ServicePo;

/**
 * <pre>
 * 描述：服务执行请求：按服务标识（或测试时给出的服务）执行，返回字符串、对象或列表
 * </pre>
 */
public class ServiceExecuteVo {
	public static final String TYPE_TEST = "test";
	public static final String TYPE_FORMAL = "formal";
	public static final String RETURN_TYPE_STRING = "string";
	public static final String RETURN_TYPE_OBJECT = "object";
	public static final String RETURN_TYPE_LIST = "list";
	/** 服务标识 */
	private String key;
	/** 请求参数 */
	private Map<String, Object> params;
	/** test 测试（不执行事件）/ formal 正式 */
	private String type;
	/** string / object / list */
	private String returnType;
	/** 测试时的服务数据 */
	private ServicePo servicePo;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public ServicePo getServicePo() {
		return servicePo;
	}

	public void setServicePo(ServicePo servicePo) {
		this.servicePo = servicePo;
	}

	@Override
	public String toString() {
		// Leaves out servicePo, so a logged request shows only the key, type, return type and
		// parameters.
		return "ServiceExecuteVo [key=" + key + ", type=" + type + ", returnType=" + returnType + ", params=" + params + "]";
	}
}
