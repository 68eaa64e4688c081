package org.velvolix.android.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;
import org.velvolix.android.tools.client.ApiClient;
import org.velvolix.android.tools.helper.JerryHelper;
import org.velvolix.android.tools.helper.UUIDHelper;
import org.velvolix.android.tools.task.HttpGetTask;
import org.velvolix.android.tools.task.HttpRequestTask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrinia.xiaoqu.EchoServer;
import com.elrinia.xiaoqu.TestHelper;

/** The shared HTTP client with its session header, the HTTP tasks, Jerry and the stored UUID. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	@org.junit.After
	public void settle() {
		com.elrinia.xiaoqu.TestHelper.settle();
	}

	@After
	public void tearDown() {
		ApiClient.clearSession();
	}

	@Test
	public void getAndPostCarryTheSessionHeader() throws Exception {
		ApiClient.setSession("X-Session", "s1");
		Response got = new Response();
		ApiClient.get(Request.me(EchoServer.url("/echo?a=1")).addParameter("b", "2"), got);
		assertEquals(200, got.getHttpStatusCode());
		assertEquals("GET query=a=1&b=2 session=s1 body=", new String(got.getBody(), "UTF-8"));
		assertEquals("yes", got.getHeader("X-echo"));

		Response posted = new Response();
		ApiClient.post(Request.me(EchoServer.url("/echo")).asPost().addParameter("name", "外婆家"), posted);
		assertEquals("POST query=null session=s1 body=name=%E5%A4%96%E5%A9%86%E5%AE%B6", new String(posted.getBody(), "UTF-8"));
		ApiClient.clearSession();
		// An error reply leaves the shared client free for the next request.
		Response failed = new Response();
		ApiClient.get(Request.me(EchoServer.url("/fail")), failed);
		assertEquals(500, failed.getHttpStatusCode());
		Response plain = new Response();
		ApiClient.get(Request.me(EchoServer.url("/echo")), plain);
		assertEquals("GET query=null session=null body=", new String(plain.getBody(), "UTF-8"));
	}

	private static Message result(final Message[] box) {
		TestHelper.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return box[0] != null;
			}
		});
		return box[0];
	}

	private static Handler into(final Message[] box) {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				box[0] = Message.obtain(msg);
			}
		};
	}

	@Test
	public void theTasksPostTheirResultToTheHandler() throws Exception {
		Message[] request = { null };
		new HttpRequestTask(into(request), 7).execute(Request.me(EchoServer.url("/echo")).asPost().addParameter("k", "v"));
		Message done = result(request);
		assertEquals(7, done.what);
		assertEquals("POST query=null session=null body=k=v", new String(((Response) done.obj).getBody(), "UTF-8"));

		Message[] pages = { null };
		Map<String, String> urls = Lang.factory.map();
		urls.put("shop", EchoServer.url("/shop.xml"));
		urls.put("broken", "http://127.0.0.1:1/none");
		new HttpGetTask(into(pages), 8).execute(urls);
		@SuppressWarnings("unchecked")
		Map<String, String> bodies = (Map<String, String>) result(pages).obj;
		assertTrue(bodies.get("shop").contains("兰州拉面"));
		assertEquals("", bodies.get("broken"));
	}

	@Test
	public void jerryParsesAFetchedPageAndTheUuidStays() throws Exception {
		assertEquals(2, JerryHelper.get(EchoServer.url("/shop.xml"), null, "UTF-8").$("seller").size());
		String uuid = UUIDHelper.uuid(RuntimeEnvironment.getApplication());
		assertEquals(36, uuid.length());
		assertEquals(uuid, UUIDHelper.uuid(RuntimeEnvironment.getApplication()));
		assertNotEquals(UUIDHelper.uuid(), UUIDHelper.uuid());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
