/*
 * Domain object for a user's external mail settings. Its save checks that an existing id is
 * visible and fills in the owner before the inherited save runs. Prototype scope gives each
 * injection or lookup a new instance, so data set on one instance does not reach another.
 */
package com.lc.ibps.common.mail.domain;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.common.mail.persistence.entity.MailConfigPo;

/**
 * <pre>
 * 描述：外部邮件用户设置 领域对象
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class MailConfig extends AbstractDomain<MailConfigPo> {

	/** 未指定所属用户时属于当前用户；只能更新当前用户的设置 */
	@Override
	public void save() {
		// A non-blank id must already exist. MailConfigRepository.get also filters by the current
		// user, so an id owned by another user counts as missing and the save fails.
		if (StringUtil.isNotBlank(getData().getId()) && getRepository().get(getData().getId()) == null) {
			throw new BaseException("外部邮件用户设置不存在！");
		}
		// A blank userId is filled with the current user's id; when there is no current user it
		// stays null.
		if (StringUtil.isBlank(getData().getUserId())) {
			getData().setUserId(ContextUtil.getCurrentUserId());
		}
		// The inherited save runs only after both checks have passed.
		super.save();
	}
}
