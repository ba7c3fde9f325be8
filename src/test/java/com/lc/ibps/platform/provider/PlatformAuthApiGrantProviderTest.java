/*
 * Tests the API-grant checks for users, their roles, role resources, registration mobiles and
 * OAuth clients, plus the settings that change those checks. setUp puts the mutable `settings` map
 * first among the environment's property sources, so a settings.put partway through a test changes
 * the next request's outcome; tearDown takes that source away again. The user, role and client
 * fixtures use MERGE, so re-running setUp before each test does not duplicate them. `grant`
 * inserts grant rows directly with JDBC, and `check`/`has` call hasApiGrant as a form post.
 */
package com.lc.ibps.platform.provider;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;

import com.jayway.jsonpath.DocumentContext;
import com.lc.ibps.ApiTestSupport;

class PlatformAuthApiGrantProviderTest extends ApiTestSupport {
	static final String BASE = "/auth/api/grant";
	@Autowired
	JdbcTemplate jdbc;
	@Autowired
	ConfigurableEnvironment env;
	/**
	 * Held by reference in the property source, so later puts are seen without re-registering the
	 * source.
	 */
	final Map<String, Object> settings = new HashMap<String, Object>();

	@BeforeEach
	void setUp() {
		env.getPropertySources().addFirst(new MapPropertySource("test", settings));
		jdbc.update("MERGE INTO PARTY_USER (ID_, ACCOUNT_, IS_SUPER_) KEY (ID_) VALUES ('p9', 'p9', 'N')");
		jdbc.update("MERGE INTO PARTY_ROLE (ID_, ROLE_ALIAS_) KEY (ID_) VALUES ('rp9', 'roleP9')");
		jdbc.update("MERGE INTO PARTY_USER_ROLE (USER_ID_, ROLE_ID_) KEY (USER_ID_, ROLE_ID_) VALUES ('p9', 'rp9')");
		// cl9's scope list includes api and cl10's holds only openid; the client test relies on
		// that difference for its refusal message.
		jdbc.update("MERGE INTO AUTH_CLIENT (ID_, CLIENT_ID_, SCOPE_) KEY (ID_) VALUES ('c9', 'cl9', 'openid, api')");
		jdbc.update("MERGE INTO AUTH_CLIENT (ID_, CLIENT_ID_, SCOPE_) KEY (ID_) VALUES ('c10', 'cl10', 'openid')");
	}

	@AfterEach
	void tearDown() {
		env.getPropertySources().remove("test");
	}

	void grant(String type, String key, String url, String extra) {
		// The key comes from the current row count. For example, with 2 rows already present the
		// new key is "k2"; it also serves as the row id.
		String apiKey = "k" + jdbc.queryForObject("SELECT COUNT(*) FROM AUTH_API_GRANT", Integer.class);
		// Flags are matched as substrings of `extra`: "limit1" sets LIMIT_ to 1 and "test1" sets
		// TEST_LIMIT_ to 1 (otherwise both are 1000), while "submit" and "internal" set their
		// columns to Y.
		jdbc.update("INSERT INTO AUTH_API_GRANT (ID_, GRANT_TYPE_, GRANT_KEY_, API_KEY_, API_URL_, LIMIT_, TEST_LIMIT_, SUBMIT_CONTRL_, INTERNAL_) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				apiKey, type, key, apiKey, url, extra.contains("limit1") ? 1 : 1000, extra.contains("test1") ? 1 : 1000, extra.contains("submit") ? "Y" : "N",
				extra.contains("internal") ? "Y" : "N");
	}

	/**
	 * A null clientId or account is left out of the form entirely rather than sent empty.
	 */
	DocumentContext check(String uri, String clientId, String account) throws Exception {
		List<String> params = new ArrayList<String>(List.of("uri", uri));
		if (clientId != null) {
			params.addAll(List.of("clientId", clientId));
		}
		if (account != null) {
			params.addAll(List.of("account", account));
		}
		return form(BASE + "/hasApiGrant", params.toArray(new String[0]));
	}

	boolean has(String uri, String clientId, String account) throws Exception {
		return check(uri, clientId, account).read("$.data", Boolean.class);
	}

	@Test
	void anonymousApis() throws Exception {
		jdbc.update("INSERT INTO AUTH_APP_API (ID_, API_KEY_, API_URI_, SCOPE_, LIMIT_, TEST_LIMIT_) VALUES ('a1', 'anon1', '/anon', 'api,anonymous', 1000, 1)");
		jdbc.update("INSERT INTO AUTH_APP_API (ID_, API_KEY_, API_URI_, SCOPE_, LIMIT_, TEST_LIMIT_) VALUES ('a2', 'anon2', '/named', 'api', 1000, 1000)");
		// anon1 has TEST_LIMIT_ 1. The first call passes with empty variables, and the next one
		// reports a limit of 0.
		DocumentContext first = form(BASE + "/hasAnonymousApiGrant", "uri", "/anon");
		assertThat(first.read("$.data", Boolean.class)).isTrue();
		assertThat(first.read("$.variables", Map.class)).isEmpty();
		assertThat(form(BASE + "/hasAnonymousApiGrant", "uri", "/anon").read("$.variables.limit", Integer.class)).isZero();
		// /named lacks the anonymous scope, so it is refused just like an unknown uri.
		assertThat(form(BASE + "/hasAnonymousApiGrant", "uri", "/named").read("$.data", Boolean.class)).isFalse();
		assertThat(form(BASE + "/hasAnonymousApiGrant", "uri", "/unknown").read("$.data", Boolean.class)).isFalse();
	}

	@Test
	void grantsOfTheUserItsRolesAndItsResources() throws Exception {
		grant("user", "p9", "/u/**", "");
		grant("role", "roleP9", "/r/**", "");
		grant("res", "resP9", "/s/**", "");
		grant("user", "p9", "/int/**", "internal");
		jdbc.update("INSERT INTO RESOURCES (ID_, PARENT_ID_, SYSTEM_ID_, ALIAS_) VALUES ('res9', '0', 'g9', 'resP9')");
		jdbc.update("INSERT INTO ROLE_RESOURCE (ID_, ROLE_ID_, SYSTEM_ID_, RES_ID_) VALUES ('rr9', 'rp9', 'g9', 'res9')");
		assertThat(has("/u/a", null, "p9")).isTrue();
		assertThat(has("/r/a", null, "p9")).isTrue();
		assertThat(has("/s/a", null, "p9")).isTrue();
		// A grant marked internal does not count for this check.
		assertThat(has("/int/a", null, "p9")).isFalse();
		assertThat(has("/other", null, "p9")).isFalse();
		// An account given as a mobile number resolves to p9 only once a REG_DATA row maps that
		// number to the user.
		assertThat(has("/r/a", null, "13900000009")).isFalse();
		jdbc.update("INSERT INTO REG_DATA (ID_, MOBILE_, USER_ID_, ACCOUNT_) VALUES ('rg9', '13900000009', 'p9', 'p9')");
		assertThat(has("/r/a", null, "13900000009")).isTrue();
	}

	@Test
	void clientsNeedTheApiScopeAndTheirOwnGrants() throws Exception {
		grant("client", "cl9", "/c/**", "");
		grant("client", "cl10", "/c/**", "");
		assertThat(has("/c/a", "cl9", null)).isTrue();
		assertThat(has("/d/a", "cl9", null)).isFalse();
		DocumentContext refused = check("/c/a", "cl10", null);
		assertThat(refused.read("$.data", Boolean.class)).isFalse();
		assertThat(refused.read("$.cause", String.class)).isEqualTo("Auth client is not validated for api scope.");
		DocumentContext neither = check("/c/a", null, null);
		assertThat(neither.read("$.data", Boolean.class)).isFalse();
		assertThat(neither.read("$.state", Integer.class)).isEqualTo(6050003);
	}

	@Test
	void permissionModes() throws Exception {
		grant("client", "cl9", "/mc/**", "");
		grant("user", "p9", "/mu/**", "");
		// In the default mode, sending both a client and an account also needs the user's own
		// grant, and admin passes anyway. Under UN-EXCLUSION, either the client's grant or the
		// user's grant is enough.
		assertThat(has("/mc/a", "cl9", "p9")).isFalse();
		assertThat(has("/mc/a", "cl9", "admin")).isTrue();
		settings.put("app.permission-mode", "UN-EXCLUSION");
		assertThat(has("/mc/a", "cl9", "p9")).isTrue();
		assertThat(has("/mu/a", "cl9", "p9")).isTrue();
		settings.put("app.permission-mode", "other");
		assertThat(check("/mu/a", null, "p9").read("$.cause", String.class)).isEqualTo("Permission mode [other] is not validated.");
	}

	@Test
	void submitLimitNeedsBothSettings() throws Exception {
		// The submit control stops calls only when both settings are true; with just the first
		// setting, the call still passes.
		grant("user", "p9", "/sub/**", "submit");
		settings.put("auth.submit-limit-enabled", "true");
		assertThat(has("/sub/a", null, "p9")).isTrue();
		settings.put("auth.submit-limit", "true");
		DocumentContext stopped = check("/sub/a", null, "p9");
		assertThat(stopped.read("$.data", Boolean.class)).isFalse();
		assertThat(stopped.read("$.variables['submit.limit']", Integer.class)).isZero();
	}

	@Test
	void rateLimitUsesTestLimitOutsideProdAndLimitInIt() throws Exception {
		grant("user", "p9", "/rt/**", "test1");
		grant("user", "p9", "/rp/**", "limit1");
		assertThat(has("/rt/a", null, "p9")).isTrue();
		DocumentContext limited = check("/rt/a", null, "p9");
		assertThat(limited.read("$.data", Boolean.class)).isFalse();
		assertThat(limited.read("$.variables.limit", Integer.class)).isZero();
		settings.put("spring.profiles.active", "prod");
		assertThat(has("/rp/a", null, "p9")).isTrue();
		assertThat(has("/rp/a", null, "p9")).isFalse();
	}

	@Test
	void urlMatchingWithAndWithoutRiskIgnore() throws Exception {
		grant("user", "p9", "/url/item", "");
		// By default the query string is ignored when matching. With risk ignore set to false,
		// "/url/item?id=1" no longer matches the exact grant "/url/item".
		assertThat(has("/url/item?id=1", null, "p9")).isTrue();
		settings.put("app.permission.risk.ignore", "false");
		assertThat(has("/url/item?id=1", null, "p9")).isFalse();
		assertThat(has("/url/item", null, "p9")).isTrue();
	}
}
