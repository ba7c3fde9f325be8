/*
 * Entity linking a service to an event service that runs before or after it, with a sort order, an
 * enabled flag and an ignore-exception flag. Event cascades enabling through eventServiceId and
 * writes sn in array order.
 */
package com.lc.ibps.common.serv.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：服务事件：服务 serviceId 执行之前（before）或之后（after）执行服务 eventServiceId
 * </pre>
 */
public class EventPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	/** 所属服务ID */
	private String serviceId;
	/** 事件执行的服务ID */
	private String eventServiceId;
	/** before 前置 / after 后置 */
	private String eventType;
	/** 顺序 */
	private Integer sn;
	/** 是否启用 Y/N */
	private String enabled;
	/** 事件服务异常时是否忽略 Y/N */
	private String ignoreException;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * Event.changeEnabled passes this id to findByServiceIdEventType to find the next level of
	 * events to switch.
	 */
	public String getEventServiceId() {
		return eventServiceId;
	}

	public void setEventServiceId(String eventServiceId) {
		this.eventServiceId = eventServiceId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Event.saveSort sets this to 1-based positions.
	 */
	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

	/**
	 * Stored as a string flag. Event writes it as is to ENABLED_, including for each chained event
	 * in a cascade.
	 */
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(String ignoreException) {
		this.ignoreException = ignoreException;
	}

	@Override
	public String toString() {
		// Leaves out sn and ignoreException.
		return "EventPo [id=" + id + ", serviceId=" + serviceId + ", eventServiceId=" + eventServiceId + ", eventType=" + eventType + ", enabled=" + enabled + "]";
	}
}
