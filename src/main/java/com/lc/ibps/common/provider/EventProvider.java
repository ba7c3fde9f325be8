/*
 * Exposes service-event management as API operations that save, batch-save, sort, remove, fetch
 * and query events, and toggle their enabled and exception-handling flags. Each operation builds
 * its own APIResult, delegates to an Event domain object or to the shared EventRepository, and
 * sets a success message only when no exception escapes. Any exception is caught and turned into
 * an error result under the ERROR_EVENT code, so callers get a failure result instead of an
 * exception. No state is kept between calls beyond the injected repository.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IEventService;
import com.lc.ibps.common.serv.domain.Event;
import com.lc.ibps.common.serv.persistence.entity.EventPo;
import com.lc.ibps.common.serv.persistence.model.EventVo;
import com.lc.ibps.common.serv.repository.EventRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = { "服务事件管理" }, value = "服务事件管理")
@Service
public class EventProvider extends GenericProvider implements IEventService {
	// @Lazy on the injection point makes Spring inject a proxy that resolves the repository bean
	// on first use, not at construction; every method reaches persistence only through this field.
	@Lazy
	@Resource
	private EventRepository eventRepository;

	// Write operations carry the submitCtrl=Y extension; the read operations query and get do not.
	@ApiOperation(value = "保存服务事件", notes = "保存服务事件", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> save(
			@ApiParam(name = "eventPo", value = "服务事件", required = true) @RequestBody(required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The toString call sits inside the try, so a null eventPo from a direct caller ends
			// as an ERROR_EVENT result, not a thrown exception.
			logger.info("com.lc.ibps.common.provider.EventProvider.save()--->EventPo={}", eventPo.toString());
			// The domain object is built from the request Po, so save() acts on the submitted
			// data, not on a stored record.
			Event event = eventRepository.newInstance(eventPo);
			event.save();
			result.setMessage("保存服务事件成功");
		} catch (Exception e) {
			// Catching Exception here means repository and domain failures all map to the same
			// ERROR_EVENT code and text; the success message set before the failure point is left
			// to setExceptionResult to handle.
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	// Same wrap-then-act pattern as save, but calls changeIgnoreException on the event built from
	// the request, and nothing is logged first.
	@ApiOperation(value = "修改事件异常处理标识", notes = "修改事件异常处理标识", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> changeIgnoreException(
			@ApiParam(name = "eventPo", value = "服务事件", required = true) @RequestBody(required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			Event event = eventRepository.newInstance(eventPo);
			event.changeIgnoreException();
			result.setMessage("修改事件异常处理标识成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	// Calls changeEnabled on the submitted event; what is changed is up to that domain method and
	// the Po's fields.
	@ApiOperation(value = "修改事件状态", notes = "修改事件状态", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> changeEnabled(
			@ApiParam(name = "eventPo", value = "服务事件", required = true) @RequestBody(required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			Event event = eventRepository.newInstance(eventPo);
			event.changeEnabled();
			result.setMessage("修改事件状态成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	// Differs from changeEnabled only in calling changeEnabledBeforeEvent, the domain method for
	// the preceding events.
	@ApiOperation(value = "修改事件级联前置事件状态", notes = "修改事件级联前置事件状态", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> changeEnabledBeforeEvent(
			@ApiParam(name = "eventPo", value = "服务事件", required = true) @RequestBody(required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			Event event = eventRepository.newInstance(eventPo);
			event.changeEnabledBeforeEvent();
			result.setMessage("修改事件级联前置事件状态成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	// Mirror of changeEnabledBeforeEvent that calls changeEnabledAfterEvent instead.
	@ApiOperation(value = "修改事件级联后置事件状态", notes = "修改事件级联后置事件状态", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> changeEnabledAfterEvent(
			@ApiParam(name = "eventPo", value = "服务事件", required = true) @RequestBody(required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			Event event = eventRepository.newInstance(eventPo);
			event.changeEnabledAfterEvent();
			result.setMessage("修改事件级联后置事件状态成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "批量保存服务事件", notes = "批量保存服务事件", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> saveBatch(
			@ApiParam(name = "eventVo", value = "服务事件参数对象", required = true) @RequestBody(required = true) EventVo eventVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// For the batch path the domain object is created empty and the whole EventVo is
			// passed to save(eventVo), so the data comes from the argument rather than from the
			// instance.
			Event event = eventRepository.newInstance();
			event.save(eventVo);
			result.setMessage("批量保存服务事件成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取服务事件列表", notes = "获取服务事件列表")
	@Override
	public APIResult<APIPageList<EventPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<EventPo>> result = new APIResult<APIPageList<EventPo>>();
		try {
			// Logs an empty string when the request has no parameters, so the toString call is
			// skipped when there is nothing to print.
			logger.info("com.lc.ibps.common.provider.EventProvider.query()--->params={}",
					BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			// getQueryFilter turns the request into a filter; the repository's list is then
			// wrapped by getAPIPageList into the page result.
			QueryFilter queryFilter = getQueryFilter(request);
			List<EventPo> listData = eventRepository.query(queryFilter);
			APIPageList<EventPo> resultData = getAPIPageList(listData);
			result.setData(resultData);
			result.setMessage("获取服务事件成功列表");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取服务事件", notes = "获取服务事件")
	@Override
	public APIResult<EventPo> get(
			@ApiParam(name = "id", value = "服务事件id", required = true) @RequestParam(name = "id", required = true) String id) {
		APIResult<EventPo> result = new APIResult<EventPo>();
		try {
			logger.info("com.lc.ibps.common.provider.EventProvider.get()--->id={}", id);
			// The repository result is set as data without a check, so whatever get returns for an
			// unknown id is passed through with the success message.
			EventPo po = eventRepository.get(id);
			result.setData(po);
			result.setMessage("获取服务事件成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除服务事件", notes = "删除服务事件", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> remove(
			@ApiParam(name = "ids", value = "服务事件id数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Arrays.toString prints "null" for a null array, so the log call itself cannot fail
			// on missing ids.
			logger.info("com.lc.ibps.common.provider.EventProvider.remove()--->ids={}",Arrays.toString(ids));
			// Deletion goes through an empty domain instance that receives the id array, not
			// through a Po.
			Event event = eventRepository.newInstance();
			event.deleteByIds(ids);
			result.setMessage("删除服务事件成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "服务事件排序", notes = "服务事件排序", extensions = {
			@Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> saveSort(
			@ApiParam(name = "ids", value = "服务事件id数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.EventProvider.saveSort()--->EventIds={}",Arrays.toString(ids));
			Event event = eventRepository.newInstance();
			// The ids are handed to saveSort in the order received, with no reordering or
			// de-duplication here.
			event.saveSort(ids);
			result.setMessage("服务事件排序成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}
}
