/*
 * Drives the mobile-resource endpoints under /auth/appres from end to end, always in system app:
 * save, trees, removal, role grants, XML export and import, ordering, favourites and menu data.
 * Rows land in the APPRES table rather than RESOURCES, and trees end with the root id 0. Each test
 * uses its own alias prefix (m1, m2a and so on) so tests sharing one database do not clash.
 */
package com.lc.ibps.common.provider;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

import com.jayway.jsonpath.DocumentContext;
import com.lc.ibps.ApiTestSupport;

/** Mobile resources run through the resource tree code the desktop tests cover; these follow each job once and the mobile rules (system "app"). */
class AppresProviderTest extends ApiTestSupport {
	static final String BASE = "/auth/appres";
	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Creates an app resource whose name equals its alias and returns the new id from
	 * $.variables.id. The extra argument is raw JSON with its own leading comma.
	 */
	String save(String parentId, String alias, int sn, String extra) throws Exception {
		DocumentContext r = json(BASE + "/save", "{\"systemId\":\"app\",\"parentId\":\"" + parentId + "\",\"name\":\"" + alias + "\",\"alias\":\""
				+ alias + "\",\"sn\":" + sn + extra + "}");
		assertOk(r);
		return r.read("$.variables.id");
	}

	@Test
	void saveGetAndTree() throws Exception {
		String id = save("0", "m1", 1, "");
		assertThat(form(BASE + "/get", "appresId", id).read("$.data.alias", String.class)).isEqualTo("m1");
		DocumentContext tree = form(BASE + "/getTreeData", "systemId", "app");
		// The root 0 comes last in the tree data.
		assertThat(tree.read("$.data[*].id", List.class)).contains(id).last().isEqualTo("0");
		// Shows that mobile saves never reach the desktop RESOURCES table.
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM RESOURCES WHERE ID_ = ?", Integer.class, id)).isZero();
	}

	@Test
	void removeWithAndWithoutCascade() throws Exception {
		String a = save("0", "m2a", 1, "");
		String a1 = save(a, "m2a1", 1, "");
		String a2 = save(a1, "m2a2", 1, "");
		// Removing a1 with cascade also takes its child a2, which then reads as null data.
		assertOk(form(BASE + "/remove", "appresId", a1, "cascade", "true"));
		assertThat(form(BASE + "/get", "appresId", a2).read("$.data", Object.class)).isNull();
		// By now a has no children left, so the non-cascade path simply removes it.
		assertOk(form(BASE + "/remove", "appresId", a, "cascade", "false"));
		assertThat(form(BASE + "/get", "appresId", a).read("$.data", Object.class)).isNull();
	}

	@Test
	void roleResourcesCheckedAndGrantSync() throws Exception {
		String a = save("0", "m3a", 1, "");
		// A res grant keyed by alias m3a carries API key km3. Granting that resource to the role
		// with alias roleM3 should copy km3 to a grant keyed by roleM3.
		jdbc.update("INSERT INTO AUTH_API_GRANT (ID_, GRANT_TYPE_, GRANT_KEY_, API_KEY_, API_URL_) VALUES ('gm3', 'res', 'm3a', 'km3', '/m3')");
		jdbc.update("INSERT INTO PARTY_ROLE (ID_, NAME_, ROLE_ALIAS_) VALUES ('rm3', 'rm3', 'roleM3')");
		assertOk(form(BASE + "/updateResource", "roleId", "rm3", "systemId", "app", "resIds", "0", "resIds", a));
		assertThat(jdbc.queryForList("SELECT API_KEY_ FROM AUTH_API_GRANT WHERE GRANT_KEY_ = 'roleM3'", String.class)).containsExactly("km3");
		for (DocumentContext tree : new DocumentContext[] { form(BASE + "/getRolResTreeChecked", "roleId", "rm3"),
				form(BASE + "/findRolResTreeChecked", "roleId", "rm3", "systemId", "app") }) {
			// Both tree endpoints, one of them without a systemId, mark only a as checked. The
			// root is listed, not checked, and stays last.
			assertThat(tree.read("$.data[?(@.checked == true)].id", List.class)).containsExactly(a);
			assertThat(tree.read("$.data[-1].id", String.class)).isEqualTo("0");
		}
	}

	@Test
	void exportAndImportIntoTheAppSystem() throws Exception {
		String top = save("0", "m4", 1, "");
		save(top, "m4c", 1, "");
		// Export returns the XML as the raw response rather than as JSON.
		String xml = mvc.perform(params(post(BASE + "/exportXml"), "appresId", top, "systemId", "app")).andReturn().getResponse().getContentAsString();
		String target = save("0", "m4t", 2, "");
		// Renaming the top alias to m4x lets an import without cover add fresh rows, which the
		// parent of m4x then shows to be target.
		String renamed = xml.replace("alias=\"m4\"", "alias=\"m4x\"");
		assertOk(importXml(renamed, target, false));
		assertThat(jdbc.queryForList("SELECT PARENT_ID_ FROM APPRES WHERE ALIAS_ IN ('m4x')", String.class)).containsExactly(target);
		// With cover true the existing alias m4c is overwritten, so its name becomes n.
		assertOk(importXml(xml.replace("name=\"m4c\"", "name=\"n\""), target, true));
		assertThat(jdbc.queryForList("SELECT NAME_ FROM APPRES WHERE ALIAS_ = 'm4c'", String.class)).containsExactly("n");
	}

	DocumentContext importXml(String xml, String appresId, boolean cover) throws Exception {
		// Uploads the XML as the multipart part named file, together with the target id and the
		// cover flag.
		return call(params(multipart(BASE + "/importXml").file(new MockMultipartFile("file", "a.xml", "text/xml", xml.getBytes("UTF-8"))),
				"appresId", appresId, "cover", String.valueOf(cover)));
	}

	@Test
	void sortSaveAndSaveMove() throws Exception {
		String a = save("0", "m5a", 5, "");
		String b = save("0", "m5b", 6, "");
		// The listed order b, a sets the order numbers, so b now sorts before a even though it was
		// saved with sn 6.
		assertOk(form(BASE + "/sortSave", "appresIds", b, "appresIds", a));
		assertThat(jdbc.queryForList("SELECT ALIAS_ FROM APPRES WHERE ID_ IN (?, ?) ORDER BY SN_", String.class, a, b)).containsExactly("m5b", "m5a");
		assertOk(form(BASE + "/saveMove", "appresIds", b, "destinationId", a));
		assertThat(form(BASE + "/get", "appresId", b).read("$.data.parentId", String.class)).isEqualTo(a);
	}

	@Test
	void favourites() throws Exception {
		String a = save("0", "m6a", 1, "");
		String b = save("0", "m6b", 2, "");
		// Favourites are kept per account and per sign; b sits under both personal and sys.
		assertOk(formAs("admin", BASE + "/saveFavorites", "sign", "personal", "appresIds", a, "appresIds", b));
		assertOk(formAs("admin", BASE + "/saveFavorites", "sign", "sys", "appresIds", b));
		assertOk(formAs("admin", BASE + "/sortFavorites", "appresIds", b, "appresIds", a));
		assertThat(favorites("personal")).containsExactly("m6b", "m6a");
		assertOk(formAs("admin", BASE + "/removeFavorites", "sign", "sys", "appresIds", b));
		assertThat(favorites("sys")).isEmpty();
	}

	List<String> favorites(String sign) throws Exception {
		// Reads admin's favourites for one sign, passed as a query parameter, and returns their
		// aliases.
		return jsonAs("admin", BASE + "/getMenuFavorites", "{\"parameters\":[{\"key\":\"sign\",\"value\":\"" + sign + "\"}]}").read("$.data.dataResult[*].alias");
	}

	@Test
	void updateNodeAndMenuData() throws Exception {
		// The folder is saved without a type; updateNode, called without any systemId, still sets
		// its type to dir.
		String folder = save("0", "m7", 1, ",\"isFolder\":\"Y\"");
		assertOk(form(BASE + "/updateNode"));
		assertThat(form(BASE + "/get", "appresId", folder).read("$.data.resourceType", String.class)).isEqualTo("dir");
		// Links the folder to role r1 in system app. The test relies on the account user holding
		// r1, so that user's menu data shows the folder and then the root.
		jdbc.update("INSERT INTO ROLE_RESOURCE (ID_, ROLE_ID_, SYSTEM_ID_, RES_ID_) VALUES ('rr7', 'r1', 'app', ?)", folder);
		DocumentContext menus = formAs("user", BASE + "/getMenuData");
		assertThat(menus.read("$.data[*].id", List.class)).containsExactly(folder, "0");
	}
}
