/*
 * Declares the endpoints for service events under /serv/event: saving one event or a batch,
 * switching single flags, a paged query, a lookup, removal and reordering. The change paths take a
 * whole EventPo, but the matching methods of the Event class read only its id and the flag being
 * changed.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.EventPo;
import com.lc.ibps.common.serv.persistence.model.EventVo;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * 描述：服务事件 接口
 * </pre>
 */
@RequestMapping("/serv/event")
@ResponseBody
public interface IEventService {

	@RequestMapping("/save")
	APIResult<Void> save(EventPo eventPo);

	@RequestMapping("/changeIgnoreException")
	APIResult<Void> changeIgnoreException(EventPo eventPo);

	@RequestMapping("/changeEnabled")
	APIResult<Void> changeEnabled(EventPo eventPo);

	/**
	 * In Event, the before and after variants also switch the events chained to the event's own
	 * service, level by level.
	 */
	@RequestMapping("/changeEnabledBeforeEvent")
	APIResult<Void> changeEnabledBeforeEvent(EventPo eventPo);

	@RequestMapping("/changeEnabledAfterEvent")
	APIResult<Void> changeEnabledAfterEvent(EventPo eventPo);

	/**
	 * The batch save takes an EventVo; Event.save(EventVo) saves the events in its list one by
	 * one.
	 */
	@RequestMapping("/saveBatch")
	APIResult<Void> saveBatch(EventVo eventVo);

	@RequestMapping("/query")
	APIResult<APIPageList<EventPo>> query(APIRequest request);

	@RequestMapping("/get")
	APIResult<EventPo> get(String id);

	@RequestMapping("/remove")
	APIResult<Void> remove(String[] ids);

	/**
	 * The array order becomes the sort order: in Event.saveSort the first id gets 1 and the second
	 * gets 2.
	 */
	@RequestMapping("/saveSort")
	APIResult<Void> saveSort(String[] ids);
}
