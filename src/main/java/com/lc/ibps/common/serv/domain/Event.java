/*
 * Domain object for service events. It saves batches, switches single flags by writing one column,
 * cascades enabling through chained events and stores a sort order. Flag changes and sorting go
 * straight through EventRepository.updateColumn.
 */
package com.lc.ibps.common.serv.domain;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.common.serv.persistence.entity.EventPo;
import com.lc.ibps.common.serv.persistence.model.EventVo;
import com.lc.ibps.common.serv.repository.EventRepository;

/**
 * <pre>
 * 描述：服务事件 领域对象；修改标识时数据只需 id 及该标识
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Event extends AbstractDomain<EventPo> {

	/**
	 * The inherited repository is cast to EventRepository for updateColumn and the lookups by
	 * service and event type.
	 */
	private EventRepository eventRepository() {
		return (EventRepository) getRepository();
	}

	/**
	 * Each event in the batch gets its own domain object from the repository and saves itself;
	 * this object's own data is not used.
	 */
	public void save(EventVo eventVo) {
		for (EventPo po : eventVo.getEventPos()) {
			getRepository().newInstance(po).save();
		}
	}

	/**
	 * Writes only IGNORE_EXCEPTION_ for the id and leaves the other columns unchanged.
	 */
	public void changeIgnoreException() {
		eventRepository().updateColumn(getData().getId(), "IGNORE_EXCEPTION_", getData().getIgnoreException());
	}

	public void changeEnabled() {
		eventRepository().updateColumn(getData().getId(), "ENABLED_", getData().getEnabled());
	}

	/** 连同事件服务的全部前置事件（逐级）一起启用或停用 */
	public void changeEnabledBeforeEvent() {
		changeEnabled(getData().getId(), getData().getEnabled(), EventRepository.BEFORE);
	}

	/** 连同事件服务的全部后置事件（逐级）一起启用或停用 */
	public void changeEnabledAfterEvent() {
		changeEnabled(getData().getId(), getData().getEnabled(), EventRepository.AFTER);
	}

	/**
	 * Sets the column, then loads the event to find its event service and recurses into that
	 * service's events of the same type. For example, disabling before-event A whose event service
	 * is S also disables each before-event of S, then those of their event services, and so on
	 * down the chain.
	 */
	private void changeEnabled(String id, String enabled, String eventType) {
		eventRepository().updateColumn(id, "ENABLED_", enabled);
		for (EventPo cascade : eventRepository().findByServiceIdEventType(eventRepository().get(id).getEventServiceId(), eventType, false)) {
			changeEnabled(cascade.getId(), enabled, eventType);
		}
	}

	/** 按数组顺序设顺序 1、2、3… */
	public void saveSort(String[] ids) {
		// Position i becomes SN_ i+1: for example, [a, b, c] gives a 1, b 2 and c 3.
		for (int i = 0; i < ids.length; i++) {
			eventRepository().updateColumn(ids[i], "SN_", i + 1);
		}
	}
}
