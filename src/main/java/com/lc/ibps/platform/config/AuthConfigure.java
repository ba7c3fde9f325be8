/*
 * Reads the two submit-limit switches from the Spring Environment on each call, so a change in the
 * property sources shows at once.
 */
package com.lc.ibps.platform.config;

import javax.annotation.Resource;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：接口授权配置：流程止动（auth.submit-limit-enabled 是否开启止动功能，auth.submit-limit 是否已止动），每次读取当前配置
 * </pre>
 */
@Component
public class AuthConfigure {
	@Resource
	private Environment environment;

	public boolean isSubmitLimitEnabled() {
		// A missing property counts as false, so each switch is off unless it is set.
		return environment.getProperty("auth.submit-limit-enabled", Boolean.class, false);
	}

	public boolean isSubmitLimit() {
		return environment.getProperty("auth.submit-limit", Boolean.class, false);
	}
}
