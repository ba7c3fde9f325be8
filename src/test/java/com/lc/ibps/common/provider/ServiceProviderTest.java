/*
 * Tests the service registry's REST endpoints against a small JDK HttpServer started on this
 * machine: saving, tree and paged queries, event links between services, and execution of services
 * with their before and after events. The peer records each request path in `calls`, and `calls`
 * is cleared before each test, so order assertions see only the current test's requests. The
 * helpers `service`, `event` and `execute` build JSON bodies by string concatenation and send them
 * through the base class's `json` and `form` calls. Every saved address is built from `url`, so
 * each executed service calls back into the peer.
 */
package com.lc.ibps.common.provider;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.DocumentContext;
import com.lc.ibps.ApiTestSupport;
import com.sun.net.httpserver.HttpServer;

/** Service management, events and execution against HTTP and SOAP peers on this machine. */
class ServiceProviderTest extends ApiTestSupport {
	static final String SERVICE = "/serv/service";
	static final String EVENT = "/serv/event";
	/**
	 * WSDL template with one operation. At request time ADDRESS is replaced with the peer's /soap
	 * address, so a SOAP service parsed from it posts its calls back to this same peer.
	 */
	static final String WSDL = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" targetNamespace=\"urn:hello\">"
			+ "<portType name=\"Hello\"><operation name=\"sayHello\"/></portType>"
			+ "<service name=\"HelloService\"><port name=\"p\" binding=\"b\"><soap:address location=\"ADDRESS\"/></port></service></definitions>";
	static HttpServer peer;
	static String url;
	/**
	 * Synchronized because the server's handler threads add to it while the test thread reads and
	 * clears it.
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@BeforeAll
	static void startPeer() throws Exception {
		// Port 0 lets the system choose a free port, and backlog 0 takes the system default; the
		// chosen port is read back after start.
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			calls.add(path);
			// By default the response echoes the path and either the raw query or the body. For
			// example, GET /main?a=1 answers {"path":"/main","params":"a=1"}, which is what the
			// formal execution test reads back.
			String answer = "{\"path\":\"" + path + "\",\"params\":\"" + (query == null ? body : query) + "\"}";
			if (path.equals("/wsdl")) {
				answer = WSDL.replace("ADDRESS", url + "/soap");
			} else if (path.equals("/soap")) {
				// Pulls the text between name tags out of the SOAP request. A body holding
				// <name>ibps</name> gets a greeting of "hello ibps"; with no match the greeting is
				// just "hello ".
				Matcher name = Pattern.compile("<name>(.*)</name>").matcher(body);
				answer = "<Envelope><Body><sayHelloResponse><greeting>hello " + (name.find() ? name.group(1) : "") + "</greeting></sayHelloResponse></Body></Envelope>";
			} else if (path.equals("/list")) {
				answer = "[1,2]";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// Any path starting with /fail, such as /fail-after or /fail-before, answers 500 with
			// the normal echo body, so the registry sees a failed call.
			exchange.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		peer.start();
		// `url` is set only after start. The handler reads it for /wsdl, which is safe because
		// requests arrive only once the tests run.
		url = "http://127.0.0.1:" + peer.getAddress().getPort();
	}

	@AfterAll
	static void stopPeer() {
		peer.stop(0);
	}

	@BeforeEach
	void clearCalls() {
		calls.clear();
	}

	/**
	 * Saves a remote GET service under parent "1", using the key as the name, then reads the new
	 * id back by key. ignoreException is "Y" or "N" and decides whether a failed call of this
	 * service is tolerated.
	 */
	String service(String key, String path, String ignoreException) throws Exception {
		assertOk(json(SERVICE + "/save", "{\"parentId\":\"1\",\"key\":\"" + key + "\",\"name\":\"" + key + "\",\"address\":\"" + url + path
				+ "\",\"method\":\"GET\",\"type\":\"remote\",\"ignoreException\":\"" + ignoreException + "\"}"));
		return form(SERVICE + "/getByKey", "serviceKey", key).read("$.data.id");
	}

	/**
	 * Links eventServiceId to run before or after serviceId at position sn, enabled. It returns
	 * the id of the first event row matching both service ids.
	 */
	String event(String serviceId, String eventServiceId, String type, int sn, String ignoreException) throws Exception {
		assertOk(json(EVENT + "/save", "{\"serviceId\":\"" + serviceId + "\",\"eventServiceId\":\"" + eventServiceId + "\",\"eventType\":\"" + type + "\",\"sn\":" + sn
				+ ",\"enabled\":\"Y\",\"ignoreException\":\"" + ignoreException + "\"}"));
		return json(EVENT + "/query", "{\"parameters\":[{\"key\":\"service_id_\",\"value\":\"" + serviceId + "\"},{\"key\":\"event_service_id_\",\"value\":\""
				+ eventServiceId + "\"}]}").read("$.data.dataResult[0].id");
	}

	/**
	 * Always sends params {"a":"1"}. type is "formal" or "test", and returnType selects how the
	 * peer's answer is parsed: object, string or list.
	 */
	DocumentContext execute(String key, String type, String returnType) throws Exception {
		return json(SERVICE + "/execute", "{\"key\":\"" + key + "\",\"type\":\"" + type + "\",\"returnType\":\"" + returnType + "\",\"params\":{\"a\":\"1\"}}");
	}

	@Test
	void parsersAndHandlersListWhatExecutionApplies() throws Exception {
		assertThat(form(SERVICE + "/findResponseParsers").read("$.data[*].key", List.class)).containsExactly("json", "soap");
		assertThat(form(SERVICE + "/findRequestHandlers").read("$.data[*].key", List.class)).containsExactly("http", "soap");
	}

	@Test
	void saveTreeQueryGetAndRemove() throws Exception {
		String id = service("tree1", "/a", "N");
		List<String> tree = form(SERVICE + "/getTreeData").read("$.data[*].id");
		// The tree must hold the nodes "1" and "2" and the new service, and its last node must
		// have the id "0".
		assertThat(tree).contains("1", "2", id).last().isEqualTo("0");
		DocumentContext page = json(SERVICE + "/query", "{\"parameters\":[{\"key\":\"key_\",\"value\":\"tree1\"}],\"requestPage\":{\"pageNo\":1,\"limit\":5}}");
		assertThat(page.read("$.data.pageResult.totalCount", Integer.class)).isEqualTo(1);
		assertThat(form(SERVICE + "/get", "serviceId", id).read("$.data.key", String.class)).isEqualTo("tree1");
		assertThat(form(SERVICE + "/loadByKey", "key", "tree1").read("$.data.id", String.class)).isEqualTo(id);
		assertOk(form(SERVICE + "/remove", "ids", id));
		assertThat(form(SERVICE + "/getByKey", "serviceKey", "tree1").read("$.data", Object.class)).isNull();
	}

	@Test
	void eventsAndTheirCascade() throws Exception {
		String main = service("ev", "/main", "N");
		String before = service("evBefore", "/before", "N");
		String beforeBefore = service("evBeforeBefore", "/before2", "N");
		String after = service("evAfter", "/after", "N");
		String e1 = event(main, before, "before", 1, "N");
		String e2 = event(before, beforeBefore, "before", 1, "N");
		assertOk(json(EVENT + "/saveBatch", "{\"eventPos\":[{\"serviceId\":\"" + main + "\",\"eventServiceId\":\"" + after
				+ "\",\"eventType\":\"after\",\"sn\":1,\"enabled\":\"Y\",\"ignoreException\":\"N\"}]}"));
		DocumentContext relation = form(SERVICE + "/findRelationServiceByKey", "serviceKey", "ev");
		// Before services are flattened across the cascade: evBefore's own before event
		// (evBeforeBefore) is listed ahead of evBefore itself.
		assertThat(relation.read("$.variables.allBeforeServices[0][*].key", List.class)).containsExactly("evBeforeBefore", "evBefore");
		assertThat(relation.read("$.variables.allAfterServices[0][*].key", List.class)).containsExactly("evAfter");
		// An unknown key answers state 6060001, the same state that failed executions return
		// below.
		assertThat(form(SERVICE + "/findRelationServiceByKey", "serviceKey", "none").read("$.state", Integer.class)).isEqualTo(6060001);
		assertThat(form(EVENT + "/get", "id", e1).read("$.data.eventServiceId", String.class)).isEqualTo(before);
		// Disabling e1 through changeEnabledBeforeEvent also disables e2, the event nested under
		// e1's service. The plain changeEnabled call below re-enables only e1, so e2 stays "N".
		assertOk(json(EVENT + "/changeEnabledBeforeEvent", "{\"id\":\"" + e1 + "\",\"enabled\":\"N\"}"));
		assertThat(form(EVENT + "/get", "id", e2).read("$.data.enabled", String.class)).isEqualTo("N");
		assertOk(json(EVENT + "/changeEnabled", "{\"id\":\"" + e1 + "\",\"enabled\":\"Y\"}"));
		assertThat(form(EVENT + "/get", "id", e2).read("$.data.enabled", String.class)).isEqualTo("N");
		assertOk(json(EVENT + "/changeIgnoreException", "{\"id\":\"" + e1 + "\",\"ignoreException\":\"Y\"}"));
		assertThat(form(EVENT + "/get", "id", e1).read("$.data.ignoreException", String.class)).isEqualTo("Y");
		// e3 links main straight to evBeforeBefore at sn 2, and saveSort moves it ahead of e1.
		// Because e2 is disabled, e1 now brings only evBefore, so the order is still
		// evBeforeBefore, then evBefore.
		String e3 = event(main, beforeBefore, "before", 2, "N");
		assertOk(form(EVENT + "/saveSort", "ids", e3, "ids", e1));
		assertThat(form(SERVICE + "/findRelationServiceByKey", "serviceKey", "ev").read("$.variables.allBeforeServices[*][*].key", List.class))
				.containsExactly("evBeforeBefore", "evBefore");
		assertOk(form(EVENT + "/remove", "ids", e3));
		assertThat(form(EVENT + "/get", "id", e3).read("$.data", Object.class)).isNull();
	}

	@Test
	void executeRunsEventsInOrderAndHonoursIgnoreException() throws Exception {
		String main = service("ex", "/main", "N");
		event(main, service("exBefore", "/before", "N"), "before", 1, "N");
		event(main, service("exAfter", "/fail-after", "N"), "after", 1, "Y");
		// A formal run calls the before event, then main, then the after event. /fail-after
		// answers 500, but its event's ignoreException "Y" keeps the call successful, and the data
		// is main's echo of the GET query a=1.
		DocumentContext formal = execute("ex", "formal", "object");
		assertThat(formal.read("$.data.params", String.class)).isEqualTo("a=1");
		assertThat(calls).containsExactly("/before", "/main", "/fail-after");
		calls.clear();
		// A test run calls only the service itself, with no events. With returnType string, data
		// is the raw response body.
		assertThat(execute("ex", "test", "string").read("$.data", String.class)).contains("/main");
		assertThat(calls).containsExactly("/main");
		// servicePo gives an unsaved service inline, so no key is needed.
		assertThat(json(SERVICE + "/execute", "{\"type\":\"test\",\"servicePo\":{\"address\":\"" + url + "/given\",\"method\":\"POST\"},\"params\":{}}")
				.read("$.data", String.class)).contains("/given");
		service("exList", "/list", "N");
		assertThat(execute("exList", "formal", "list").read("$.data", List.class)).containsExactly(1, 2);
		service("exFail", "/fail", "N");
		// The cause embeds the failing address.
		assertThat(execute("exFail", "formal", "string").read("$.cause", String.class)).isEqualTo("服务【" + url + "/fail】调用异常");
		// Here ignoreException "Y" is set on the service itself: the 500 is swallowed, the result
		// is OK and data is null.
		service("exFailIgnored", "/fail", "Y");
		DocumentContext ignored = execute("exFailIgnored", "formal", "string");
		assertOk(ignored);
		assertThat(ignored.read("$.data", Object.class)).isNull();
		assertThat(execute("none", "formal", "string").read("$.state", Integer.class)).isEqualTo(6060001);
		// A before event that fails with ignoreException "N" makes the whole execution answer
		// 6060001.
		String failing = service("exBeforeFails", "/main", "N");
		event(failing, service("exFailingBefore", "/fail-before", "N"), "before", 1, "N");
		assertThat(execute("exBeforeFails", "formal", "string").read("$.state", Integer.class)).isEqualTo(6060001);
	}

	@Test
	void flagsLeftOutTakeTheSchemaDefaults() throws Exception {
		// With ignoreException left out, a failure is not ignored. With enabled left out of the
		// event below, the event still runs.
		assertOk(json(SERVICE + "/save", "{\"parentId\":\"1\",\"key\":\"unsetFail\",\"address\":\"" + url + "/fail\",\"method\":\"GET\"}"));
		assertThat(execute("unsetFail", "formal", "string").read("$.state", Integer.class)).isEqualTo(6060001);
		String main = service("unsetMain", "/main", "N");
		assertOk(json(EVENT + "/save", "{\"serviceId\":\"" + main + "\",\"eventServiceId\":\"" + service("unsetAfter", "/after", "N")
				+ "\",\"eventType\":\"after\",\"sn\":1}"));
		calls.clear();
		assertOk(execute("unsetMain", "formal", "string"));
		assertThat(calls).containsExactly("/main", "/after");
	}

	@Test
	void removingAServiceRemovesTheEventsNamingIt() throws Exception {
		String main = service("rmMain", "/main", "N");
		String after = service("rmAfter", "/after", "N");
		String event = event(main, after, "after", 1, "N");
		// Removing the after service also deletes the event that names it, so main then runs
		// alone.
		assertOk(form(SERVICE + "/remove", "ids", after));
		assertThat(form(EVENT + "/get", "id", event).read("$.data", Object.class)).isNull();
		assertOk(execute("rmMain", "formal", "string"));
		assertThat(calls).containsExactly("/main");
	}

	@Test
	void parseServiceValidatesTheAddress() throws Exception {
		// A relative path passes as a local address but is refused as a remote one.
		assertOk(form(SERVICE + "/parseService", "url", url + "/a", "type", "remote"));
		assertOk(form(SERVICE + "/parseService", "url", "/serv/service/get", "type", "local"));
		assertThat(form(SERVICE + "/parseService", "url", "/serv/service/get", "type", "remote").read("$.state", Integer.class)).isEqualTo(6060001);
	}

	@Test
	void wsdlOperationsBecomeSoapServices() throws Exception {
		// loadWsdl only lists the operations. addWsdl saves them as services under parent "2".
		// Executing sayHello sends name in the SOAP body, and the XML reply is parsed into a map.
		DocumentContext loaded = form(SERVICE + "/loadWsdl", "wsdl", url + "/wsdl?wsdl", "type", "remote");
		assertThat(loaded.read("$.data[*].key", List.class)).containsExactly("sayHello");
		assertOk(form(SERVICE + "/addWsdl", "wsdl", url + "/wsdl?wsdl", "type", "remote"));
		assertThat(form(SERVICE + "/getByKey", "serviceKey", "sayHello").read("$.data.parentId", String.class)).isEqualTo("2");
		DocumentContext answer = json(SERVICE + "/execute", "{\"key\":\"sayHello\",\"returnType\":\"object\",\"params\":{\"name\":\"ibps\"}}");
		assertThat(answer.read("$.data", Map.class)).containsEntry("greeting", "hello ibps");
	}
}
