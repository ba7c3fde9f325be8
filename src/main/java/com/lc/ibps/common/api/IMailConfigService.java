/*
 * Declares the read endpoints for external mail settings under /mail/config: a connection test, a
 * paged query and a lookup by id. It shares its path prefix with IMailConfigMgrService.
 */
package com.lc.ibps.common.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.mail.persistence.entity.MailConfigPo;

/**
 * <pre>
 * 描述：外部邮件用户设置 查询接口
 * </pre>
 */
@RequestMapping("/mail/config")
@ResponseBody
public interface IMailConfigService {

	/**
	 * Takes a full settings object rather than an id and answers with a state only.
	 * MailConfigRepository.testConnection reads the protocol, hosts, ports, SSL flags and
	 * credentials from such an object.
	 */
	@RequestMapping("/test")
	APIResult<Void> test(MailConfigPo mailConfigPo);

	@RequestMapping("/query")
	APIResult<APIPageList<MailConfigPo>> query(APIRequest request);

	@RequestMapping("/get")
	APIResult<MailConfigPo> get(String mailConfigId);
}
