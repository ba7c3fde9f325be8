/*
 * Manages a user's outgoing and incoming mail settings through API operations that save, test the
 * server connection, query, fetch and remove MailConfigPo records. Each operation wraps its work
 * in an APIResult and converts any exception into an ERROR_MAIL_CONFIG result, so none of them
 * throws to the caller. Save and remove go through a MailConfig domain object made by
 * MailConfigRepository, while test, query and get call the repository directly. The list query is
 * always narrowed to rows whose user_id_ equals the logged-in user's id.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.ArrayUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IMailConfigMgrService;
import com.lc.ibps.common.api.IMailConfigService;
import com.lc.ibps.common.mail.domain.MailConfig;
import com.lc.ibps.common.mail.persistence.entity.MailConfigPo;
import com.lc.ibps.common.mail.repository.MailConfigRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 
 * <pre> 
 * 描述：外部邮件用户设置 服务实现类
 * </pre>
 */
@Service
@Api(tags = { "外部邮件用户设置" }, value = "外部邮件用户设置")
public class MailConfigProvider extends GenericProvider implements IMailConfigService,IMailConfigMgrService{
	
	// Injected eagerly, unlike the lazily injected repository in the event provider.
	@Resource
	private MailConfigRepository mailConfigRepository;

	@ApiOperation(value = "保存外部邮件用户设置", notes = "保存外部邮件用户设置", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> save(@ApiParam(name = "mailConfigPo", value = "外部邮件用户设置对象", required = true) @RequestBody(required = true) MailConfigPo mailConfigPo) {
		APIResult<Void> result=new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.MailConfigProvider.save()--->mailConfigPo: {}",mailConfigPo.toString());
			MailConfig mailConfig= mailConfigRepository.newInstance(mailConfigPo);
			mailConfig.save();
			result.setMessage("保存外部邮件用户设置成功");
			// The id is read from the request Po after save() returns and is skipped when save
			// throws, so a caller only sees it with the success message.
			result.addVariable("id", mailConfigPo.getId());
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_MAIL_CONFIG.getCode(), StateEnum.ERROR_MAIL_CONFIG.getText(), e);
		}
		return  result;
	}


	@ApiOperation(value = "测试接收/发送 服务器连接", notes = "测试接收/发送 服务器连接")
	public APIResult<Void> test(@ApiParam(name = "mailConfigPo", value = "外部邮件用户设置对象", required = true) @RequestBody(required = true) MailConfigPo mailConfigPo) {
		APIResult<Void> result=new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.MailConfigProvider.test()--->mailConfigPo: {}",mailConfigPo.toString());
			
			// The connection test uses the submitted settings directly, without building a domain
			// object or saving anything; success is simply the absence of an exception.
			mailConfigRepository.testConnection(mailConfigPo);
			result.setMessage("测试接收/发送 服务器连接成功");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_MAIL_CONFIG.getCode(), StateEnum.ERROR_MAIL_CONFIG.getText(), e);
		}
		return  result;
	}

	@ApiOperation(value = "查询外部邮件用户设置列表", notes = "查询外部邮件用户设置列表")
	public APIResult<APIPageList<MailConfigPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<MailConfigPo>> result=new APIResult<APIPageList<MailConfigPo>>();
		try {
			logger.info("com.lc.ibps.common.provider.MailConfigProvider.query()--->params={}",BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			QueryFilter queryFilter= getQueryFilter(request);
			// The current user's id is appended as an EQUAL filter after the request's own filters
			// are built, so each list call returns only that user's settings.
			queryFilter.addFilter("user_id_", ContextUtil.getCurrentUserId(), QueryOP.EQUAL);
			List<MailConfigPo> mailConfigList= mailConfigRepository.query(queryFilter);
			
			APIPageList<MailConfigPo> pageList = getAPIPageList(mailConfigList);
			result.setMessage("查询外部邮件用户设置列表成功");
			result.setData(pageList);
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_MAIL_CONFIG.getCode(), StateEnum.ERROR_MAIL_CONFIG.getText(), e);
		}
		return  result;
	}

	// Looks up by the mailConfigId request parameter and returns the repository result as is.
	@ApiOperation(value = "查询外部邮件用户设置", notes = "查询外部邮件用户设置")
	public APIResult<MailConfigPo> get(@ApiParam(name = "mailConfigId", value = "外部邮件用户设置id", required = true) @RequestParam(name = "mailConfigId", required = true) String mailConfigId) {
		APIResult<MailConfigPo> result=new APIResult<MailConfigPo>();
		try {
			logger.info("com.lc.ibps.common.provider.MailConfigProvider.get()--->mailConfigId={}",mailConfigId);
			MailConfigPo mailConfigPo= mailConfigRepository.get(mailConfigId);
			result.setData(mailConfigPo);
			result.setMessage("获取外部邮件用户设置成功");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_MAIL_CONFIG.getCode(), StateEnum.ERROR_MAIL_CONFIG.getText(), e);
		}
		return  result;
	}

	@ApiOperation(value = "删除外部邮件用户设置", notes = "删除外部邮件用户设置", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> remove(@ApiParam(name = "mailConfigIds",value = "外部邮件用户设置id数组",required = true) @RequestParam(name = "mailConfigIds",required = true) String[] mailConfigIds) {
		APIResult<Void> result=new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.MailConfigProvider.remove()--->mailConfigId={}",ArrayUtil.toString(mailConfigIds));
			// As in the event provider, removal uses an empty domain instance that receives the id
			// array.
			MailConfig mailConfig = mailConfigRepository.newInstance();
			mailConfig.deleteByIds(mailConfigIds);
			result.setMessage("删除外部邮件用户设置记录成功");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_MAIL_CONFIG.getCode(), StateEnum.ERROR_MAIL_CONFIG.getText(), e);
		}
		return  result;
	}
}
