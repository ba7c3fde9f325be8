/*
 * Decides whether a URI may be called, either anonymously or by a client id and/or user account,
 * and returns the answer in an APIResult whose data starts as false. For the account path, grants
 * are collected from the user's own grants, then their roles' grants, then their resources'
 * grants; a client's grants are collected separately. The two lists are then used alone or merged,
 * according to app.permission-mode. hasGrant finds the first grant whose URL matches the URI, then
 * applies the submit stop and per-API rate limiting. The rate limits use a static map of Guava
 * RateLimiters keyed by API key, so every instance and thread shares them.
 */
package com.lc.ibps.platform.provider;

import com.google.common.util.concurrent.RateLimiter;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.auth.constants.ApiGrantType;
import com.lc.ibps.auth.constants.ApiScope;
import com.lc.ibps.auth.constants.Scope;
import com.lc.ibps.auth.persistence.entity.AuthApiGrantPo;
import com.lc.ibps.auth.persistence.entity.AuthAppApiPo;
import com.lc.ibps.auth.repository.AuthApiGrantRepository;
import com.lc.ibps.auth.repository.AuthAppApiRepository;
import com.lc.ibps.auth.repository.AuthClientRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.helper.RegDataToUser;
import com.lc.ibps.cloud.oauth.server.service.IRegService;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyRoleRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.platform.api.IAuthApiGrantService;
import com.lc.ibps.platform.config.AuthConfigure;
import com.lc.ibps.register.persistence.entity.RegDataPo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.eclipse.collections.impl.map.mutable.ConcurrentHashMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @description: 接口授权验证<p>
 */
@Api(tags = "接口授权管理", value = "接口授权管理 ")
@Service
public class PlatformAuthApiGrantProvider extends GenericProvider implements IAuthApiGrantService {

    /**
     * Used only to check that a client id has the API scope before its grants are read.
     */
    @Resource
    private AuthClientRepository authClientRepository;
    /**
     * Looks up the registered API definition for a URI, whose scope, key and limits drive the
     * anonymous check.
     */
    @Resource
	private AuthAppApiRepository authApiRepository;

    /**
     * Source of grant rows, looked up by grant type plus one key or a list of keys.
     */
    @Resource
    private AuthApiGrantRepository authApiGrantRepository;
    /**
     * Supplies the user's resources, whose aliases are the keys for resource-type grants.
     */
    @Resource
    private ResourcesRepository resourcesRepository;
    /**
     * Supplies the user's roles, whose aliases are the keys for role-type grants.
     */
    @Resource
    private PartyRoleRepository partyRoleRepository;
    /**
     * Looks up a user by account when the registration lookup yields no user.
     */
    @Resource
    private PartyUserRepository partyUserRepository;

    /**
     * Provides the two submit-limit switches that hasGrant reads.
     */
    @Autowired
    private AuthConfigure authConfigure;

    /**
     * Lazily injected; queried first for accounts that are mobile numbers.
     */
    @Autowired
    @Lazy
    private IRegService regService;

    /**
     * key:app 中 接口的key<br>
     * value:App 中每个接口的令牌桶<br>
     */
    private static Map<String, RateLimiter> rateLimiterCache = new ConcurrentHashMap<String,RateLimiter>();

    /**
     * Answers true when the API registered for uri has a scope string containing the anonymous
     * scope value. Only in that case, and when app.limit is enabled, does the call also spend a
     * rate-limit permit.
     */
    @ApiOperation(value = "判断接口是否匿名访问", notes = "根据传入接口地址，判断是否存在接口授权匿名")
    @Override
    public APIResult<Boolean> hasAnonymousApiGrant(@ApiParam(name = "uri", value = "接口地址", required = true) @RequestParam(name = "uri", required = true) String uri) {
        APIResult<Boolean> result = new APIResult<Boolean>();
        // The default false means an unknown URI, a blank scope or a caught error all read as not
        // anonymous.
        result.setData(false);
        try {
            AuthAppApiPo po = authApiRepository.getByApiUri(uri);
            // contains is a substring test on the raw scope string, so a scope holding several
            // values still matches.
            if(BeanUtils.isNotEmpty(po) && StringUtil.isNotBlank(po.getScope()) && po.getScope().contains(ApiScope.ANONYMOUS.getValue())){
                result.setData(true);
                // 用来判断测试环境
    			String env = AppUtil.getProperty("spring.profiles.active");
    			// Boolean.valueOf yields true only for the text "true" in any case, so any other
    			// value turns limiting off; when the property is absent, the default keeps it on.
    			boolean isLimit = Boolean.valueOf(AppUtil.getProperty("app.limit", "true"));
                if(isLimit){
                	try {
                		limiting(env, po.getApiKey(), po.getLimit(), po.getTestLimit(), uri);
                	}
                	catch(Exception e) {
                		// A rejected permit is reported only through the limit variable set to 0.
                		result.addVariable("limit", 0);
                	}
                }
            }
        } catch (Exception e) {
            // Any failure, including a repository error, is turned into an ERROR_SYSTEM_AUTH
            // result.
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_AUTH.getCode(), StateEnum.ERROR_SYSTEM_AUTH.getText(), e);
        }
        return result;
    }

    /**
     * Collects the grants that apply to the account and/or client, then lets hasGrant decide the
     * URI. The result data stays false unless a matching grant is found and passes the submit and
     * rate checks.
     */
    @ApiOperation(value = "判断接口授权", notes = "根据传入接口地址，判断是否存在接口授权。应用接入标识、用户账号至少必填一个参数.")
    @Override
    public APIResult<Boolean> hasApiGrant(@ApiParam(name = "uri", value = "接口地址", required = true) @RequestParam(name = "uri", required = true) String uri,
                                          @ApiParam(name = "clientId", value = "应用接入标识", required = false) @RequestParam(name = "clientId", required = false) String clientId,
                                          @ApiParam(name = "account", value = "用户账号", required = false) @RequestParam(name = "account", required = false) String account) {
        APIResult<Boolean> result = new APIResult<Boolean>();
        result.setData(false);
        List<AuthApiGrantPo> userAuthApiGrants = null;
        List<AuthApiGrantPo> clientAuthApiGrants = null;
        try {
            logger.debug("Request grant parameter clientId={}, account={}.", clientId, account);
            // With both identifiers blank there is nothing to look grants up by, so the request
            // fails before any query.
            if (StringUtil.isBlank(clientId) && StringUtil.isBlank(account)) {
                throw new BaseException("应用接入标识clientId、用户账号account至少必填一个参数");
            }
            // Defaults to exclusion; any value other than exclusion or un-exclusion is rejected
            // after the grants have been loaded.
            String permissionMode = AppUtil.getProperty("app.permission-mode", "exclusion");
            if (StringUtil.isNotBlank(account)) {
                // Each grant query is wrapped by setSkipInternal and removeSkipInternal.
                authApiGrantRepository.setSkipInternal();
                userAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKey(ApiGrantType.USER.getValue(), account);
                authApiGrantRepository.removeSkipInternal();
                if (BeanUtils.isEmpty(userAuthApiGrants)) {
                    // Replaced with an empty list so that role and resource grants can still be
                    // merged into it.
                    userAuthApiGrants = new ArrayList<>();
                }
                PartyUserPo user = null;
                // A mobile-number account is resolved first through registration data, converted
                // into a user.
                if(StringValidator.isMobile(account)){// 如果是手机号吗
                	APIResult<RegDataPo> regResult = regService.get(account);
            		if(regResult.isSuccess() && BeanUtils.isNotEmpty(regResult.getData())){
            			user = RegDataToUser.toUser(regResult.getData());
            		}
                }
                if(BeanUtils.isEmpty(user)){
                	// Also reached when the registration lookup failed or returned no data.
                	user = partyUserRepository.getByAccount(account);
                }
                if (BeanUtils.isNotEmpty(user)) {
                    List<PartyRolePo> roles = partyRoleRepository.findRoleByUID(user.getUserId());
                    if (BeanUtils.isNotEmpty(roles)) {
                        List<String> roleAliases = new ArrayList<>();
                        for (PartyRolePo role : roles) {
                            roleAliases.add(role.getRoleAlias());
                        }
                        authApiGrantRepository.setSkipInternal();
                        List<AuthApiGrantPo> roleAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKeys(ApiGrantType.ROLE.getValue(), roleAliases);
                        authApiGrantRepository.removeSkipInternal();
                        if (BeanUtils.isNotEmpty(roleAuthApiGrants)) {
                            // Entries equal to incoming ones are removed before appending, so a
                            // grant held both directly and by role appears once, at the role
                            // position.
                            userAuthApiGrants.removeAll(roleAuthApiGrants);
                            userAuthApiGrants.addAll(roleAuthApiGrants);
                        }
                    }
                    List<ResourcesPo> resources = resourcesRepository.findByUserId(user.getUserId(), false);
                    if (BeanUtils.isNotEmpty(resources)) {
                        List<String> resAliases = new ArrayList<>();
                        for (ResourcesPo resource : resources) {
                            resAliases.add(resource.getAlias());
                        }
                        authApiGrantRepository.setSkipInternal();
                        List<AuthApiGrantPo> resAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKeys(ApiGrantType.RES.getValue(), resAliases);
                        authApiGrantRepository.removeSkipInternal();
                        if (BeanUtils.isNotEmpty(resAuthApiGrants)) {
                            // Same de-duplication as for roles, so resource grants end up after
                            // the direct and role grants.
                            userAuthApiGrants.removeAll(resAuthApiGrants);
                            userAuthApiGrants.addAll(resAuthApiGrants);
                        }
                    }
                }
            }
            if (StringUtil.isNotBlank(clientId)) {
                // A client without the API scope is refused outright, even if an account was also
                // given.
                if (!authClientRepository.isValidScope(clientId, Scope.API.getValue())) {
                    throw new BaseException("Auth client is not validated for api scope.");
                }
                authApiGrantRepository.setSkipInternal();
                clientAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKey(ApiGrantType.CLIENT.getValue(), clientId);
                authApiGrantRepository.removeSkipInternal();
                // Kept non-null so the un-exclusion merge can treat both lists the same way.
                if (BeanUtils.isEmpty(clientAuthApiGrants)) {
                    clientAuthApiGrants = new ArrayList<>();
                }
            }
            // The user's grants alone decide the result whenever there are any. The client's
            // grants are used only when the user list is null or empty; for example, an account
            // with no grants and a client with three grants checks those three.
            if ("exclusion".equalsIgnoreCase(permissionMode)) { // 排斥性：用户访问授权接口，应用接口不受控。
                if (BeanUtils.isNotEmpty(userAuthApiGrants)) {
                    hasGrant(uri, result, userAuthApiGrants);
                } else if (BeanUtils.isNotEmpty(clientAuthApiGrants)) {
                    hasGrant(uri, result, clientAuthApiGrants);
                }
            } else if ("un-exclusion".equalsIgnoreCase(permissionMode)) { // 非排斥性：用户访问授权接口的同时，应用接口同样有权限。
                // Account may have been blank, leaving the list null; an empty list lets the
                // client grants be merged in.
                if (userAuthApiGrants == null) {
                    userAuthApiGrants = new ArrayList<>();
                }
                if (clientAuthApiGrants != null) {
                    // The union of user and client grants is checked, with client entries placed
                    // last.
                    userAuthApiGrants.removeAll(clientAuthApiGrants);
                    userAuthApiGrants.addAll(clientAuthApiGrants);
                }
                if (BeanUtils.isNotEmpty(userAuthApiGrants)) {
                    hasGrant(uri, result, userAuthApiGrants);
                }
            } else {
                // The thrown error is caught below and reported as ERROR_SYSTEM_AUTH.
                throw new BaseException("Permission mode [" + permissionMode + "] is not validated.");
            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_AUTH.getCode(), StateEnum.ERROR_SYSTEM_AUTH.getText(), e);
        }
        return result;
    }

    /**
     * 授权匹配和限流校验
     *
     * @param uri
     * @param result
     * @param authApiGrants
     */
    private void hasGrant(String uri, APIResult<Boolean> result, List<AuthApiGrantPo> authApiGrants) {
        // 用来判断测试环境
        String env = AppUtil.getProperty("spring.profiles.active");
        // All switches are read once per call and are not re-read inside the loop.
        boolean isMatch = false;
        // 是否开启了流程止动
        boolean isLimitSubmitEnabled = authConfigure.isSubmitLimitEnabled();
        // 是否已被止动
        boolean isLimitSubmit = authConfigure.isSubmitLimit();
        // Same parsing as in the anonymous check: only "true" in any case enables limiting.
        boolean isLimit = Boolean.valueOf(AppUtil.getProperty("app.limit", "true"));
        // 是否忽略 url的风险
        boolean isRiskIgnore = Boolean.valueOf(AppUtil.getProperty("app.permission.risk.ignore", "true"));
        // Grants are tried in list order and the first URL match decides; with no match, data
        // keeps whatever value it already had.
        for (AuthApiGrantPo authApiGrant : authApiGrants) {
            if (StringUtil.isNotBlank(authApiGrant.getSubmitContrl())) {
                logger.debug("SubmitContrl => {}", authApiGrant.getSubmitContrl());
            }
            if (isRiskIgnore) {// 是否忽略 url的风险，既：url中带参数也可以匹配
                // Loose matching, which also accepts a URI carrying parameters; the strict branch
                // requires the whole URL to match.
                isMatch = StringValidator.isMatchUrl(uri, new String[]{authApiGrant.getApiUrl()});
            } else {
                isMatch = StringValidator.isMatchWholeUrl(uri, new String[]{authApiGrant.getApiUrl()});
            }
            if (isMatch) {
                // The stop applies only when it is enabled, currently active and the grant's
                // submit control is Y; it denies the call without spending a rate-limit permit.
                if (isLimitSubmitEnabled && isLimitSubmit && "Y".equalsIgnoreCase(authApiGrant.getSubmitContrl())) {// 是否开始止动订单
                    result.setData(false);
                    result.addVariable("submit.limit", 0);
                } else {
                    if (isLimit) {
                        try {
                            limiting(env, authApiGrant.getApiKey(), authApiGrant.getLimit(), authApiGrant.getTestLimit(), uri);
                        } catch (Exception e) {
                            result.setData(false);
                            result.addVariable("limit", 0);
                            // Returns early so that the later setData(true) cannot override the
                            // denial.
                            return;
                        }
                    }
                    result.setData(true);
                }
                // Stops at the first matching grant, so later grants for the same URL are never
                // consulted.
                break;
            }
        }
    }

    /**
     * 具体限流实现
     *
     * @param env
     * @param apiKey
     * @param limit
     * @param testLimit
     * @param uri
     */
    private void limiting(String env, String apiKey, Long limit, Long testLimit, String uri) {
        // The rate is requests per second, taken from the production or test limit.
        double limitReal = getLimit(env, limit, testLimit);
        logger.debug("Interface[{}] allowed {} requests for 1 second.", uri, limitReal);
        // The limiter is shared by every caller of the same API key.
        RateLimiter limiter = getRateLimiter(limitReal, apiKey);
        // tryAcquire returns at once instead of waiting for a permit.
        boolean ok = limiter.tryAcquire();
        logger.debug("Current limiting is {}.", ok);
        if(!ok) {
        	// Signals the rejection to callers, which catch it and set the limit variable.
        	throw new BaseException("Interface[" + uri + "] is limiting.");
        }
    }

    /**
     * 获得限流器
     *
     * @param limit
     * @param apiKey
     * @return
     */
	private RateLimiter getRateLimiter(double limit, String apiKey) {
		RateLimiter limiter = null;
		// The rate passed in is used only when a key is first seen; afterwards the cached limiter
		// keeps its original rate.
		if(rateLimiterCache.containsKey(apiKey)) {
			limiter = rateLimiterCache.get(apiKey);
			logger.debug("limiter ==> {}, {}, is old.", limiter, apiKey);
		}
		else {
			// RateLimiter.create takes permits per second; for example, 5.0 releases about one
			// permit every 200 ms.
			limiter = RateLimiter.create(limit);
			rateLimiterCache.put(apiKey, limiter);
			logger.debug("limiter ==> {}, {} is new, max requests is {} for 1 second.", limiter, apiKey, limit);
		}
		return limiter;
	}

    /**
     * 根据环境判断使用的限制
     *
     * @param env
     * @param limit
     * @param testLimit
     * @return
     */
    private double getLimit(String env, Long limit, Long testLimit){
    	// Only the exact profile text prod uses limit.
    	if("prod".equals(env)){
            return limit.doubleValue();
        }
        // Every other profile, or none at all, uses testLimit; for example, env dev with limit 100
        // and testLimit 10 gives 10.0.
        return testLimit.doubleValue();
    }

}
