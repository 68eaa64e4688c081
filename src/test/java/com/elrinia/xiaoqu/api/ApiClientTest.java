package com.elrinia.xiaoqu.api;

import static org.junit.Assert.*;

import org.junit.Test;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

import com.elrinia.xiaoqu.EchoServer;

/** The app's HTTP client: GET parameters after a query the URL holds, and a failed POST. */
public class ApiClientTest {

	@Test
	public void aGetJoinsTheUrlsQueryAndAFailedPostIsNotSentAgain() throws Exception {
		Response got = ApiClient.request(Request.me(EchoServer.url("/echo?a=1")).addParameter("b", "2"));
		// The URL's own query comes first, and the added parameter is joined to it with "&".
		assertEquals("GET query=a=1&b=2 session=null body=", new String(got.getBody(), "UTF-8"));

		// Read before the request so only this request is counted; one more failure means the POST
		// was sent exactly once.
		int before = EchoServer.failures;
		Response failed = ApiClient.request(Request.me(EchoServer.url("/fail")).asPost().addParameter("ticket_id", "2"));
		assertEquals(500, failed.getHttpStatusCode());
		assertEquals(before + 1, EchoServer.failures);
	}
}
