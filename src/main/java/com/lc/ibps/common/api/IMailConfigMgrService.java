/*
 * Declares the write endpoints for a user's external mail settings under /mail/config: saving a
 * setting and removing one or more settings.
 */
package com.lc.ibps.common.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.mail.persistence.entity.MailConfigPo;

/**
 * <pre>
 * 描述：外部邮件用户设置 管理接口
 * </pre>
 */
@RequestMapping("/mail/config")
@ResponseBody
public interface IMailConfigMgrService {

	@RequestMapping("/save")
	APIResult<Void> save(MailConfigPo mailConfigPo);

	/**
	 * Takes an array of ids, so one call can remove several settings.
	 */
	@RequestMapping("/remove")
	APIResult<Void> remove(String[] mailConfigIds);
}
