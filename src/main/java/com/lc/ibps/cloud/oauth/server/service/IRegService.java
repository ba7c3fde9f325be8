/*
 * Declares a lookup of registration data by account that returns the data wrapped in an APIResult.
 */
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.register.persistence.entity.RegDataPo;

/**
 * <pre>
 * 描述：注册服务（属于登录服务）：按账号（手机号）取注册数据
 * </pre>
 */
public interface IRegService {
	APIResult<RegDataPo> get(String account);
}
