/*
 * Tests the custom data display scheme endpoints, where a scheme is keyed by identity, type and
 * account. Save acts as an upsert on that key. Reads go by id, by the full key, or by identity and
 * account; reset and remove delete, and query pages and filters. Each test uses its own identity
 * (s1 to s6), so rows from other tests never match.
 */
package com.lc.ibps.common.provider;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.DocumentContext;
import com.lc.ibps.ApiTestSupport;

class CustomDataDisplaySchemeProviderTest extends ApiTestSupport {
	private static final String BASE = "/system/customDataDisplayScheme";

	/**
	 * Saves a scheme for the key and returns the id the provider reports, whether the row was
	 * inserted or updated.
	 */
	private String save(String identity, String type, String account, String scheme) throws Exception {
		DocumentContext r = json(BASE + "/save", "{\"identity\":\"" + identity + "\",\"type\":\"" + type + "\",\"account\":\"" + account
				+ "\",\"scheme\":\"" + scheme + "\"}");
		assertThat(r.read("$.state", Integer.class)).isEqualTo(200);
		return r.read("$.variables.id");
	}

	private static String key(String identity, String type, String account) {
		return "{\"identity\":\"" + identity + "\",\"type\":\"" + type + "\",\"account\":\"" + account + "\"}";
	}

	@Test
	void saveTwiceUpdatesTheSameRow() throws Exception {
		String id = save("s1", "list", "u1", "a");
		// Saving the same key twice returns the first id and keeps the second scheme.
		assertThat(save("s1", "list", "u1", "b")).isEqualTo(id);
		assertThat(form(BASE + "/get", "id", id).read("$.data.scheme", String.class)).isEqualTo("b");
	}

	@Test
	void getByIdentityTypeAccountAndFindByIdentityAccount() throws Exception {
		String list = save("s2", "list", "u2", "l");
		String form = save("s2", "form", "u2", "f");
		save("s2", "list", "other", "o");
		assertThat(json(BASE + "/getByIdentityTypeAccount", key("s2", "form", "u2")).read("$.data.id", String.class)).isEqualTo(form);
		// A null type goes into the JSON as the text null. The lookup by identity and account
		// still returns both of u2's schemes and leaves out the other account's.
		List<String> ids = json(BASE + "/findByIdentityAccount", key("s2", null, "u2")).read("$.data[*].id");
		assertThat(ids).containsExactlyInAnyOrder(list, form);
	}

	@Test
	void resetDeletesAndSucceedsWhenNothingIsThere() throws Exception {
		String id = save("s3", "list", "u3", "a");
		assertThat(json(BASE + "/reset", key("s3", "list", "u3")).read("$.state", Integer.class)).isEqualTo(200);
		assertThat(form(BASE + "/get", "id", id).read("$.data", Object.class)).isNull();
		// A second reset finds nothing and still reports state 200.
		assertThat(json(BASE + "/reset", key("s3", "list", "u3")).read("$.state", Integer.class)).isEqualTo(200);
	}

	@Test
	void removeByIds() throws Exception {
		String a = save("s4", "a", "u4", "x");
		String b = save("s4", "b", "u4", "x");
		// The result is not checked; the find that follows shows both rows gone.
		form(BASE + "/remove", "ids", a, "ids", b);
		assertThat(json(BASE + "/findByIdentityAccount", key("s4", null, "u4")).read("$.data.length()", Integer.class)).isZero();
	}

	@Test
	void queryPagesWithTotalAndFiltersOnColumnsOnly() throws Exception {
		for (int i = 0; i < 3; i++) {
			save("s5", "t" + i, "u5", "x");
		}
		// Three rows at two per page: page 2 holds one row and the total stays 3. The key
		// identity_ filters even in lower case, while sign names no column and does not filter.
		DocumentContext page = json(BASE + "/query", "{\"parameters\":[{\"key\":\"identity_\",\"value\":\"s5\"},{\"key\":\"sign\",\"value\":\"x\"}],"
				+ "\"requestPage\":{\"pageNo\":2,\"limit\":2}}");
		assertThat(page.read("$.data.dataResult.length()", Integer.class)).isEqualTo(1);
		assertThat(page.read("$.data.pageResult.totalCount", Integer.class)).isEqualTo(3);
		assertThat(page.read("$.data.pageResult.page", Integer.class)).isEqualTo(2);
		DocumentContext byColumn = json(BASE + "/query", "{\"parameters\":[{\"key\":\"IDENTITY_\",\"value\":\"s5\"},{\"key\":\"TYPE_\",\"value\":\"t1\"}]}");
		assertThat(byColumn.read("$.data.pageResult.totalCount", Integer.class)).isEqualTo(1);
	}

	@Test
	void anErrorIsAResultWithTheProviderStateAndCause() throws Exception {
		// With identity missing the save fails, and the error comes back as a result with provider
		// state 6050004 and a cause naming IDENTITY_.
		DocumentContext r = json(BASE + "/save", "{\"type\":\"list\",\"account\":\"u6\"}");
		assertThat(r.read("$.state", Integer.class)).isEqualTo(6050004);
		assertThat(r.read("$.cause", String.class)).contains("IDENTITY_");
	}
}
