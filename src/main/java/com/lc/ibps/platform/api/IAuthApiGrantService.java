/*
 * Declares the HTTP contract for asking whether an API path may be called by anyone, or by a given
 * client and account. Both answers come wrapped in APIResult.
 */
package com.lc.ibps.platform.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * <pre>
 * 描述：接口授权验证 接口
 * </pre>
 */
@RequestMapping("/auth/api/grant")
@ResponseBody
public interface IAuthApiGrantService {

	@RequestMapping("/hasAnonymousApiGrant")
	APIResult<Boolean> hasAnonymousApiGrant(String uri);

	@RequestMapping("/hasApiGrant")
	APIResult<Boolean> hasApiGrant(String uri, String clientId, String account);
}
