/*
 * Tests the desktop resource endpoints under /auth/resources against the RESOURCES table. It
 * covers tree reads, uniqueness checks, ordering and moves, removal with favourite cleanup, XML
 * export and import, role grants and their API-key sync, per-user menus, favourites and type
 * backfill. Each test uses its own system id (t1 to t9) so rows in the shared database stay apart.
 * Trees list the resources first and end with the root id 0.
 */
package com.lc.ibps.common.provider;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

import com.jayway.jsonpath.DocumentContext;
import com.lc.ibps.ApiTestSupport;

class ResourcesProviderTest extends ApiTestSupport {
	static final String BASE = "/auth/resources";
	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Saves one resource whose name equals its alias, asserts success and returns the new id. The
	 * extra argument is raw JSON with its own leading comma.
	 */
	String save(String system, String parentId, String alias, int sn, String extra) throws Exception {
		DocumentContext r = json(BASE + "/save", "{\"systemId\":\"" + system + "\",\"parentId\":\"" + parentId + "\",\"name\":\"" + alias
				+ "\",\"alias\":\"" + alias + "\",\"sn\":" + sn + extra + "}");
		assertOk(r);
		return r.read("$.variables.id");
	}

	static List<String> ids(DocumentContext r) {
		return r.read("$.data[*].id");
	}

	static List<String> aliases(DocumentContext r) {
		return r.read("$.data[*].alias");
	}

	@Test
	void buildAndReadATree() throws Exception {
		String folder = save("t1", "0", "t1Folder", 1, ",\"isFolder\":\"Y\"");
		String menu = save("t1", folder, "t1Menu", 1, ",\"defaultUrl\":\"/t1/menu\"");
		// Reusing the alias t1Menu in system t1 fails even under a different parent, since an
		// alias must be unique within its system.
		assertThat(json(BASE + "/save", "{\"systemId\":\"t1\",\"parentId\":\"0\",\"alias\":\"t1Menu\",\"sn\":5}").read("$.cause", String.class))
				.isEqualTo("输入的资源别名系统中已存在!");
		// sn 1 is already used under the folder, so a new sibling with sn 1 is rejected.
		assertThat(json(BASE + "/save", "{\"systemId\":\"t1\",\"parentId\":\"" + folder + "\",\"alias\":\"t1Other\",\"sn\":1}").read("$.cause", String.class))
				.isEqualTo("输入的资源同层顺序系统中已存在!");
		save("t1", "0", "t1Second", 2, "");
		// The same alias is accepted in system other, so the alias rule is scoped to the system.
		save("other", "0", "t1Menu", 1, "");
		assertThat(form(BASE + "/get", "resourceId", menu).read("$.data.parentId", String.class)).isEqualTo(folder);
		assertThat(form(BASE + "/getByUrl", "url", "/t1/menu").read("$.data.id", String.class)).isEqualTo(menu);
		DocumentContext tree = form(BASE + "/getTreeData", "systemId", "t1");
		// The first three entries are t1's resources in some order, then comes the root; the next
		// check pins t1Second as the third.
		assertThat(aliases(tree).subList(0, 3)).containsExactlyInAnyOrder("t1Folder", "t1Menu", "t1Second");
		assertThat(tree.read("$.data[3].id", String.class)).isEqualTo("0");
		assertThat(tree.read("$.data[2].alias", String.class)).isEqualTo("t1Second");
		// Only direct children of 0 come back, ordered by SN_: the folder (sn 1) before t1Second
		// (sn 2).
		assertThat(aliases(form(BASE + "/findByParentIdAndSystemId", "parentId", "0", "systemId", "t1"))).containsExactly("t1Folder", "t1Second");
		// Parent 0 resolves to the root node itself, and a real parent resolves to its own row.
		assertThat(form(BASE + "/findParentResourcesByParentId", "parentId", "0", "systemId", "t1").read("$.data.id", String.class)).isEqualTo("0");
		assertThat(form(BASE + "/findParentResourcesByParentId", "parentId", folder, "systemId", "t1").read("$.data.alias", String.class)).isEqualTo("t1Folder");
		// Returns an unsaved template prefilled with the parent and the menu URL.
		DocumentContext template = form(BASE + "/getDefaultResources", "parentId", folder, "systemId", "t1", "menuUrl", "/x");
		assertThat(template.read("$.data.defaultUrl", String.class)).isEqualTo("/x");
		assertThat(template.read("$.data.parentId", String.class)).isEqualTo(folder);
	}

	@Test
	void sortSaveAndSaveMove() throws Exception {
		String a = save("t2", "0", "t2a", 1, "");
		String b = save("t2", "0", "t2b", 2, "");
		String c = save("t2", "0", "t2c", 3, "");
		// The order numbers follow the listed order c, a, b, which replaces the sn values 1, 2, 3
		// given at save.
		assertOk(form(BASE + "/sortSave", "resourceIds", c, "resourceIds", a, "resourceIds", b));
		assertThat(aliases(form(BASE + "/findByParentIdAndSystemId", "parentId", "0", "systemId", "t2"))).containsExactly("t2c", "t2a", "t2b");
		// After the move b is a's only child.
		assertOk(form(BASE + "/saveMove", "resourceId", b, "systemId", "t2", "destinationId", a));
		assertThat(ids(form(BASE + "/findByParentIdAndSystemId", "parentId", a, "systemId", "t2"))).containsExactly(b);
	}

	@Test
	void removeWithAndWithoutCascade() throws Exception {
		String a = save("t3", "0", "t3a", 1, "");
		String a1 = save("t3", a, "t3a1", 1, "");
		String b = save("t3", "0", "t3b", 2, ",\"isCommon\":\"Y\"");
		String b1 = save("t3", b, "t3b1", 1, "");
		// b is made a sys favourite so the later cascade removal can be checked to drop its
		// favourite row.
		assertOk(form(BASE + "/saveFavorites", "sign", "sys", "resourceIds", b));
		// Without cascade the child a1 can still be read after a is gone.
		assertOk(form(BASE + "/remove", "resourceIds", a, "cascade", "false"));
		assertThat(form(BASE + "/get", "resourceId", a1).read("$.data.id", String.class)).isEqualTo(a1);
		// With cascade b1 goes too, and no RESOURCES_FAVORITES row for b is left.
		assertOk(form(BASE + "/remove", "resourceIds", b, "cascade", "true"));
		assertThat(form(BASE + "/get", "resourceId", b1).read("$.data", Object.class)).isNull();
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM RESOURCES_FAVORITES WHERE RES_ID_ = ?", Integer.class, b)).isZero();
	}

	@Test
	void exportAndImportWithAndWithoutCover() throws Exception {
		String top = save("t4", "0", "t4Top", 1, "");
		save("t4", top, "t4Child", 1, "");
		String xml = mvc.perform(params(post(BASE + "/exportXml"), "resourceId", top, "systemId", "t4")).andReturn().getResponse().getContentAsString();
		// Aliases appear as XML attributes, and the string replaces below rely on that.
		assertThat(xml).contains("alias=\"t4Top\"").contains("alias=\"t4Child\"");
		String target = save("t4b", "0", "t4bTarget", 1, "");
		// Importing into system t4b under target adds only the top resource as a direct child of
		// target.
		assertOk(importXml(xml, target, "t4b", false));
		DocumentContext tree = form(BASE + "/findByParentIdAndSystemId", "parentId", target, "systemId", "t4b");
		assertThat(aliases(tree)).containsExactly("t4Top");
		String renamed = xml.replace("name=\"t4Child\"", "name=\"renamed\"");
		// Without cover the existing alias keeps its old name.
		assertOk(importXml(renamed, target, "t4b", false));
		assertThat(jdbc.queryForObject("SELECT NAME_ FROM RESOURCES WHERE SYSTEM_ID_ = 't4b' AND ALIAS_ = 't4Child'", String.class)).isEqualTo("t4Child");
		// With cover the same import overwrites the name and leaves exactly one t4Child row.
		assertOk(importXml(renamed, target, "t4b", true));
		assertThat(jdbc.queryForList("SELECT NAME_ FROM RESOURCES WHERE SYSTEM_ID_ = 't4b' AND ALIAS_ = 't4Child'", String.class)).containsExactly("renamed");
	}

	@Test
	void exportHeadersStayValidForAChineseFileName() throws Exception {
		// An unknown resource id still produces a download header. The header must be encodable as
		// ISO-8859-1, so the Chinese file name appears only percent-encoded in the filename* form.
		String header = mvc.perform(params(post(BASE + "/exportXml"), "resourceId", "none", "systemId", "t4")).andReturn().getResponse().getHeader("Content-Disposition");
		assertThat(StandardCharsets.ISO_8859_1.newEncoder().canEncode(header)).as(header).isTrue();
		assertThat(header).endsWith("filename*=utf-8''" + URLEncoder.encode("菜单资源.xml", "UTF-8"));
	}

	DocumentContext importXml(String xml, String resourceId, String systemId, boolean cover) throws Exception {
		return call(params(multipart(BASE + "/importXml").file(new MockMultipartFile("file", "r.xml", "text/xml", xml.getBytes("UTF-8"))),
				"resourceId", resourceId, "systemId", systemId, "cover", String.valueOf(cover)));
	}

	@Test
	void roleResourcesAndGrantSync() throws Exception {
		String a = save("t5", "0", "t5a", 1, "");
		String b = save("t5", "0", "t5b", 2, "");
		// Each res grant is keyed by a resource alias and carries an API key; role grants are
		// built from the resources the role holds.
		jdbc.update("INSERT INTO AUTH_API_GRANT (ID_, GRANT_TYPE_, GRANT_KEY_, API_KEY_, API_URL_) VALUES ('g5a', 'res', 't5a', 'k5a', '/a')");
		jdbc.update("INSERT INTO AUTH_API_GRANT (ID_, GRANT_TYPE_, GRANT_KEY_, API_KEY_, API_URL_) VALUES ('g5b', 'res', 't5b', 'k5b', '/b')");
		jdbc.update("INSERT INTO PARTY_ROLE (ID_, NAME_, ROLE_ALIAS_) VALUES ('r5', 'r5', 'role5')");
		// The second update replaces the first, leaving only b for r5 in t5.
		assertOk(form(BASE + "/updateResource", "roleId", "r5", "systemId", "t5", "resIds", "0", "resIds", a, "resIds", b));
		assertOk(form(BASE + "/updateResource", "roleId", "r5", "systemId", "t5", "resIds", b));
		DocumentContext tree = form(BASE + "/findRoleResTreeChecked", "roleId", "r5", "systemId", "t5");
		assertThat(tree.read("$.data[?(@.checked == true)].id", List.class)).containsExactly(b);
		// Every t5 resource is listed, checked or not, with root 0 last.
		assertThat(ids(tree)).containsExactly(a, b, "0");
		// Only k5b is left under role5, so the key of a resource taken away from the role is
		// dropped.
		assertThat(jdbc.queryForList("SELECT API_KEY_ FROM AUTH_API_GRANT WHERE GRANT_TYPE_ = 'role' AND GRANT_KEY_ = 'role5'", String.class))
				.containsExactly("k5b");
	}

	@Test
	void grantSyncKeepsTheRoleResourcesOfEverySystem() throws Exception {
		String a = save("t9a", "0", "t9a", 1, "");
		String d = save("t9d", "0", "t9d", 1, "");
		String m = json("/auth/appres/save", "{\"systemId\":\"app\",\"parentId\":\"0\",\"name\":\"t9m\",\"alias\":\"t9m\",\"sn\":9}").read("$.variables.id");
		for (String alias : new String[] { "t9a", "t9d", "t9m" }) {
			jdbc.update("INSERT INTO AUTH_API_GRANT (ID_, GRANT_TYPE_, GRANT_KEY_, API_KEY_, API_URL_) VALUES (?, 'res', ?, ?, '/x')", "g" + alias, alias, "k" + alias);
		}
		jdbc.update("INSERT INTO PARTY_ROLE (ID_, NAME_, ROLE_ALIAS_) VALUES ('r9', 'r9', 'role9')");
		// The role gets one resource in each of three systems, the mobile app among them; each
		// update must keep the grant keys that come from the other systems.
		assertOk(form("/auth/appres/updateResource", "roleId", "r9", "systemId", "app", "resIds", m));
		assertOk(form(BASE + "/updateResource", "roleId", "r9", "systemId", "t9a", "resIds", a));
		assertOk(form(BASE + "/updateResource", "roleId", "r9", "systemId", "t9d", "resIds", d));
		assertThat(jdbc.queryForList("SELECT API_KEY_ FROM AUTH_API_GRANT WHERE GRANT_TYPE_ = 'role' AND GRANT_KEY_ = 'role9'", String.class))
				.containsExactlyInAnyOrder("kt9a", "kt9d", "kt9m");
	}

	@Test
	void menusOfTheCurrentUserByRole() throws Exception {
		String a = save("t6", "0", "t6a", 1, "");
		String b = save("t6", "0", "t6b", 2, "");
		// The test relies on the account user holding role r1; admin is expected to see every t6
		// resource.
		assertOk(form(BASE + "/updateResource", "roleId", "r1", "systemId", "t6", "resIds", a));
		assertThat(aliases(formAs("admin", BASE + "/getMenuData", "systemId", "t6"))).containsExactly("t6a", "t6b");
		assertThat(aliases(formAs("user", BASE + "/getMenuData", "systemId", "t6"))).containsExactly("t6a");
		// A call with no account header gets state 6050001 instead of menus.
		assertThat(formAs(null, BASE + "/getMenuData", "systemId", "t6").read("$.state", Integer.class)).isEqualTo(6050001);
		assertThat(ids(formAs("user", BASE + "/findUserResTreeCheckedBySys", "systemId", "t6"))).containsExactly(a, "0");
		// Without a systemId, user's tree still holds a and the root but not b, and admin's tree
		// has more than two nodes.
		assertThat(ids(formAs("user", BASE + "/findUserResTreeChecked"))).contains(a, "0").doesNotContain(b);
		assertThat(ids(formAs("admin", BASE + "/findUserResTreeChecked"))).hasSizeGreaterThan(2);
	}

	@Test
	void favourites() throws Exception {
		String a = save("t7", "0", "t7a", 1, "");
		String b = save("t7", "0", "t7b", 2, "");
		String c = save("t7", "0", "t7c", 3, "");
		assertOk(formAs("admin", BASE + "/saveFavorites", "sign", "personal", "resourceIds", a, "resourceIds", b, "resourceIds", c));
		assertOk(formAs("admin", BASE + "/saveFavorites", "sign", "sys", "resourceIds", c));
		// No sign is given here; the next read checks that b has left the personal list.
		assertOk(formAs("admin", BASE + "/removeFavorites", "resourceIds", b));
		assertThat(favoriteAliases(favorites("admin", "personal", 1, 10))).containsExactly("t7a", "t7c");
		assertOk(formAs("admin", BASE + "/sortFavorites", "resourceIds", c, "resourceIds", a));
		assertThat(favoriteAliases(favorites("admin", "personal", 1, 10))).containsExactly("t7c", "t7a");
		// With sort down the order becomes a, c, so a page of size 1 holds only a while the total
		// stays 2.
		assertOk(formAs("admin", BASE + "/sortFavorites", "resourceIds", c, "resourceIds", a, "sort", "down"));
		DocumentContext page = favorites("admin", "personal", 1, 1);
		assertThat(page.read("$.data.dataResult[*].alias", List.class)).containsExactly("t7a");
		assertThat(page.read("$.data.pageResult.totalCount", Integer.class)).isEqualTo(2);
		assertThat(favoriteAliases(favorites("admin", "sys", 1, 10))).containsExactly("t7c");
		// Favourites belong to an account, so user sees none of admin's.
		assertThat(favoriteAliases(favorites("user", "sys", 1, 10))).isEmpty();
	}

	static List<String> favoriteAliases(DocumentContext r) {
		return r.read("$.data.dataResult[*].alias");
	}

	DocumentContext favorites(String account, String sign, int page, int limit) throws Exception {
		// Sends sign and systemId t7 as query parameters along with the page request, and asserts
		// success before returning.
		DocumentContext r = jsonAs(account, BASE + "/getMenuFavorites", "{\"parameters\":[{\"key\":\"sign\",\"value\":\"" + sign
				+ "\"},{\"key\":\"systemId\",\"value\":\"t7\"}],\"requestPage\":{\"pageNo\":" + page + ",\"limit\":" + limit + "}}");
		assertOk(r);
		return r;
	}

	@Test
	void updateNodeFillsMissingTypes() throws Exception {
		// isFolder Y or N decides the type that updateNode fills in: dir for Y, menu for N.
		String folder = save("t8", "0", "t8f", 1, ",\"isFolder\":\"Y\"");
		String menu = save("t8", "0", "t8m", 2, ",\"isFolder\":\"N\"");
		assertOk(form(BASE + "/updateNode", "systemId", "t8"));
		assertThat(form(BASE + "/get", "resourceId", folder).read("$.data.resourceType", String.class)).isEqualTo("dir");
		assertThat(form(BASE + "/get", "resourceId", menu).read("$.data.resourceType", String.class)).isEqualTo("menu");
	}
}
