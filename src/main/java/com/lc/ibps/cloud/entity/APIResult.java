/*
 * Envelope returned by the service endpoints: a state code, a message, cause text, typed data and
 * an ordered map of extra variables.
 */
package com.lc.ibps.cloud.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.lc.ibps.api.base.constants.StateEnum;

/**
 * <pre>
 * 描述：接口返回结果
 * </pre>
 */
public class APIResult<T> {
	/**
	 * Starts at the success code, so a result counts as successful until setState changes it, as
	 * GenericProvider.setExceptionResult does.
	 */
	private int state = StateEnum.SUCCESS.getCode();
	private String message;
	private String cause;
	private T data;
	private Map<String, Object> variables = new LinkedHashMap<String, Object>();

	/**
	 * Excluded from JSON so the computed flag is not written as an extra property beside state.
	 */
	@JsonIgnore
	public boolean isSuccess() {
		return state == StateEnum.SUCCESS.getCode();
	}

	/**
	 * Returns this so calls can be chained. Adding a name that is already present replaces its
	 * value but keeps its original position in the LinkedHashMap.
	 */
	public APIResult<T> addVariable(String name, Object value) {
		variables.put(name, value);
		return this;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}
}
