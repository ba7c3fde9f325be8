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
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {
	@Autowired
	protected MockMvc mvc;

	protected DocumentContext call(MockHttpServletRequestBuilder request) throws Exception {
		return JsonPath.parse(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	/** POST with a JSON body. */
	protected DocumentContext json(String path, String body) throws Exception {
		return call(post(path).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	/** POST with request parameters given as name, value pairs. */
	protected DocumentContext form(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(path);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return call(request);
	}
}
