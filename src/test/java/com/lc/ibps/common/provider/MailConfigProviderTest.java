/*
 * Checks mail settings against a GreenMail server that is started once for the class. Settings
 * saved by one account can be seen and changed only by that account. The test endpoint logs in to
 * the POP3 receive server and connects to the SMTP send server, and on failure its message says
 * which side failed.
 */
package com.lc.ibps.common.provider;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jayway.jsonpath.DocumentContext;
import com.lc.ibps.ApiTestSupport;

class MailConfigProviderTest extends ApiTestSupport {
	static final String BASE = "/mail/config";
	static GreenMail mail;

	@BeforeAll
	static void startMailServer() {
		// Dynamic ports keep the mail server clear of ports already in use.
		mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));
		mail.start();
		// This is the mailbox login that the configs use; a config with any other password cannot
		// log in to receive.
		mail.setUser("me@localhost", "me", "secret");
	}

	@AfterAll
	static void stopMailServer() {
		mail.stop();
	}

	static String config(String password, int smtpPort) {
		// Receiving always targets the GreenMail POP3 port; only the password and the SMTP port
		// vary.
		return "{\"mailAddress\":\"me@localhost\",\"userName\":\"me\",\"password\":\"" + password + "\",\"protocol\":\"POP3\",\"receiveHost\":\"127.0.0.1\",\"receivePort\":"
				+ mail.getPop3().getPort() + ",\"receiveSsl\":\"N\",\"smtpHost\":\"127.0.0.1\",\"smtpPort\":" + smtpPort + ",\"smtpSsl\":\"N\"}";
	}

	@Test
	void settingsBelongToTheCurrentUser() throws Exception {
		DocumentContext saved = jsonAs("user", BASE + "/save", config("secret", 25));
		assertOk(saved);
		String id = saved.read("$.variables.id");
		String other = jsonAs("admin", BASE + "/save", config("other", 25)).read("$.variables.id");
		DocumentContext mine = jsonAs("user", BASE + "/query", "{\"requestPage\":{\"pageNo\":1,\"limit\":10}}");
		assertThat(mine.read("$.data.dataResult[*].id", List.class)).containsExactly(id);
		// The account user maps to user id 2 in the seeded data.
		assertThat(formAs("user", BASE + "/get", "mailConfigId", id).read("$.data.userId", String.class)).isEqualTo("2");
		assertThat(formAs("user", BASE + "/get", "mailConfigId", other).read("$.data", Object.class)).isNull();
		// Changing another account's config is refused with state 6070001.
		assertThat(jsonAs("user", BASE + "/save", "{\"id\":\"" + other + "\",\"userName\":\"x\"}").read("$.state", Integer.class)).isEqualTo(6070001);
		// Removing both ids succeeds but drops only the caller's own config; admin's row and its
		// password remain.
		assertOk(formAs("user", BASE + "/remove", "mailConfigIds", id, "mailConfigIds", other));
		assertThat(formAs("user", BASE + "/get", "mailConfigId", id).read("$.data", Object.class)).isNull();
		assertThat(formAs("admin", BASE + "/get", "mailConfigId", other).read("$.data.password", String.class)).isEqualTo("other");
	}

	@Test
	void testConnectsToTheReceivingAndSendingServers() throws Exception {
		assertOk(json(BASE + "/test", config("secret", mail.getSmtp().getPort())));
		DocumentContext wrongPassword = json(BASE + "/test", config("wrong", mail.getSmtp().getPort()));
		assertThat(wrongPassword.read("$.state", Integer.class)).isEqualTo(6070001);
		assertThat(wrongPassword.read("$.cause", String.class)).startsWith("接收服务器连接失败：");
		int closed;
		// Port 0 asks the system for a free port. The socket is closed before the call, so the
		// send connection to that port is expected to fail, and the cause names the port.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertThat(json(BASE + "/test", config("secret", closed)).read("$.cause", String.class)).startsWith("发送服务器连接失败：").contains(String.valueOf(closed));
	}
}
