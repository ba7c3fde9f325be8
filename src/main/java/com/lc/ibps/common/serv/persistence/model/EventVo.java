/*
 * Carries a batch of EventPo records in one object; the list is stored and returned exactly as
 * given, with no copying.
 */
package com.lc.ibps.common.serv.persistence.model;

import java.util.List;

import com.lc.ibps.common.serv.persistence.entity.EventPo;

/**
 * <pre>
 * 描述：服务事件批量保存参数
 * </pre>
 */
public class EventVo {
	/** 要保存的服务事件 */
	private List<EventPo> eventPos;

	public List<EventPo> getEventPos() {
		return eventPos;
	}

	public void setEventPos(List<EventPo> eventPos) {
		this.eventPos = eventPos;
	}
}
