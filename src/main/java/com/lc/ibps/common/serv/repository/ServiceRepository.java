/*
 * Loads service records from the SERVICE table and expands each service's before and after events
 * into ordered groups of services to call. Deleting services also deletes, through
 * EventRepository, every event row that names them. The expansion recurses into each event
 * service's own events of the same type. A chain of services is therefore flattened into one group
 * per top-level event.
 */
package com.lc.ibps.common.serv.repository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.serv.domain.Service;
import com.lc.ibps.common.serv.persistence.entity.EventPo;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.utils.ServiceUtils;

/**
 * <pre>
 * 描述：服务 仓库
 * </pre>
 */
@Repository
public class ServiceRepository extends AbstractRepository<ServicePo, Service> {
	@Resource
	private EventRepository eventRepository;

	public ServiceRepository() {
		super("SERVICE", ServicePo.class, Service.class);
	}

	/** 连同引用这些服务的事件一起删除 */
	@Override
	public void delete(String... ids) {
		// Service rows are deleted first, then the event rows that name any of the ids on either
		// side, so no event is left pointing at a deleted service.
		super.delete(ids);
		eventRepository.deleteByServiceIds(ids);
	}

	public ServicePo getByKey(String key) {
		return getOne("SELECT * FROM " + table + " WHERE KEY_ = ?", key);
	}

	/** 启用的前置事件按顺序各为一组：该事件服务自己的前置服务在前，事件服务在后 */
	public List<List<ServicePo>> findBeforeServices(String serviceId) {
		return findEventServices(serviceId, EventRepository.BEFORE);
	}

	/** 启用的后置事件按顺序各为一组：事件服务在前，其自己的后置服务在后 */
	public List<List<ServicePo>> findAfterServices(String serviceId) {
		return findEventServices(serviceId, EventRepository.AFTER);
	}

	private List<List<ServicePo>> findEventServices(String serviceId, String eventType) {
		List<List<ServicePo>> all = new ArrayList<List<ServicePo>>();
		for (EventPo event : eventRepository.findByServiceIdEventType(serviceId, eventType, true)) {
			ServicePo service = get(event.getEventServiceId());
			// 事件服务的异常处理取事件自己的标识
			service.setIgnoreException(event.getIgnoreException());
			List<ServicePo> services = new ArrayList<ServicePo>();
			for (List<ServicePo> cascade : findEventServices(service.getId(), eventType)) {
				services.addAll(cascade);
			}
			// Example: A has a before event to B, and B has a before event to C. The group for B
			// is [C, B], because B is inserted at the end. For after events the group becomes [B,
			// C], because B is inserted at index 0.
			services.add(EventRepository.BEFORE.equals(eventType) ? services.size() : 0, service);
			all.add(services);
		}
		return all;
	}

	public List<ServicePo> loadByWsdl(String parentId, String type, String wsdl) throws Exception {
		return ServiceUtils.loadWsdl(wsdl, parentId, type);
	}
}
