/*
 * Gives each API test a full application on an in-memory H2 database in MySQL mode, driven through
 * MockMvc. Each helper builds a POST, optionally adds the X-Account header, performs it and parses
 * the body with JsonPath, so tests can read fields such as $.state and $.data. DB_CLOSE_DELAY=-1
 * keeps the database alive between connections for the life of the context, and tests share its
 * rows.
 */
package com.lc.ibps;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

/** Started context with MockMvc; calls return the APIResult body for JsonPath reads. */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:ibps;MODE=MySQL;DB_CLOSE_DELAY=-1")
@AutoConfigureMockMvc
public abstract class ApiTestSupport {
	@Autowired
	protected MockMvc mvc;

	protected DocumentContext call(MockHttpServletRequestBuilder request) throws Exception {
		// Reads the body as UTF-8 so that Chinese error messages parse intact.
		return JsonPath.parse(mvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** POST with a JSON body. */
	protected DocumentContext json(String path, String body) throws Exception {
		return jsonAs(null, path, body);
	}

	/** POST with a JSON body as the user of the account (the X-Account header). */
	protected DocumentContext jsonAs(String account, String path, String body) throws Exception {
		return call(as(account, post(path).contentType(MediaType.APPLICATION_JSON).content(body)));
	}

	/** POST with request parameters given as name, value pairs. */
	protected DocumentContext form(String path, String... params) throws Exception {
		return formAs(null, path, params);
	}

	protected DocumentContext formAs(String account, String path, String... params) throws Exception {
		return call(as(account, params(post(path), params)));
	}

	protected static MockHttpServletRequestBuilder params(MockHttpServletRequestBuilder request, String... params) {
		// Names and values alternate: (a, 1, b, 2) adds a=1 and b=2. A repeated name adds another
		// value to it, and an odd count throws on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

	private static MockHttpServletRequestBuilder as(String account, MockHttpServletRequestBuilder request) {
		// With a null account the header is left off, so the call carries no account.
		return account == null ? request : request.header("X-Account", account);
	}

	protected static void assertOk(DocumentContext result) {
		// The whole body is the failure description, so a wrong state shows the cause.
		org.assertj.core.api.Assertions.assertThat(result.read("$.state", Integer.class)).as(result.jsonString()).isEqualTo(200);
	}
}
