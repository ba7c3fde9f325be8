/*
 * Lets code outside Spring injection fetch beans and configuration through static methods. It uses
 * the context Spring passes in when it creates this component. Calls made before that point find a
 * null context.
 */
package com.lc.ibps.base.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * <pre>
 * 描述：静态取得 Spring 容器中的 bean 及配置
 * </pre>
 */
@Component
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static <T> T getBean(Class<T> cls) {
		return context.getBean(cls);
	}

	public static String getProperty(String key) {
		return context.getEnvironment().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		// Returns defaultValue when the key is not set in any property source.
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	/** 当前请求所到的本服务地址，如 http://localhost:8080 */
	public static String getBaseUrl() {
		// Builds scheme, host, port and context path from the request bound to the current thread,
		// so it throws outside request handling.
		return ServletUriComponentsBuilder.fromCurrentContextPath().build().toUriString();
	}
}
