/*
 * Reads and writes rows of the SERVICE_EVENT table, where each row links an owning service
 * (SERVICE_ID_) to an event service (EVENT_SERVICE_ID_) with an event type of before or after.
 * ServiceRepository uses the enabled-only lookup to build event chains, and uses the delete to
 * clear these links when services are removed.
 */
package com.lc.ibps.common.serv.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.serv.domain.Event;
import com.lc.ibps.common.serv.persistence.entity.EventPo;

/**
 * <pre>
 * 描述：服务事件 仓库
 * </pre>
 */
@Repository
public class EventRepository extends AbstractRepository<EventPo, Event> {
	public static final String BEFORE = "before";
	public static final String AFTER = "after";

	public EventRepository() {
		super("SERVICE_EVENT", EventPo.class, Event.class);
	}

	public List<EventPo> findByServiceIdEventType(String serviceId, String eventType, boolean enabledOnly) {
		// Rows come back in SN_ order, and that order decides the order in which events run. With
		// enabledOnly false, disabled rows are returned too.
		return find("SELECT * FROM " + table + " WHERE SERVICE_ID_ = ? AND EVENT_TYPE_ = ?" + (enabledOnly ? " AND ENABLED_ = 'Y'" : "") + " ORDER BY SN_",
				serviceId, eventType);
	}

	/** 删除服务或事件服务为其中之一的事件 */
	public void deleteByServiceIds(String... serviceIds) {
		for (String serviceId : serviceIds) {
			// Matching either column removes both the events a service owns and the events
			// elsewhere that call it. Each id gets its own statement.
			jdbcTemplate.update("DELETE FROM " + table + " WHERE SERVICE_ID_ = ? OR EVENT_SERVICE_ID_ = ?", serviceId, serviceId);
		}
	}

	/** column 只来自代码 */
	public void updateColumn(String id, String column, Object value) {
		jdbcTemplate.update("UPDATE " + table + " SET " + column + " = ? WHERE ID_ = ?", value, id);
	}
}
