/*
 * Tests three server-side helpers. ConfigurationHelper reads properties and falls back to a
 * default. DataSourceHelper gives the configured JNDI DataSource and rejects unknown names.
 * JerryHelper fetches and parses XML from EchoServer, whose echo replies show the method, query,
 * session and body it received.
 */
package org.sybero.webwind.helper;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.sybero.webwind.lang.Lang;

import com.elrinia.xiaoqu.EchoServer;

import jodd.jerry.Jerry;

/** Properties, the JNDI DataSource and fetching XML, as a server-side web app uses them. */
public class HelperTest {

	@Test
	public void propertiesAreFoundByTheClassOrElseThroughTheContextLoader() {
		assertEquals("hello", new ConfigurationHelper("/webwind-test.properties").getValue("greeting", ""));
		// Without the leading "/" the class's own lookup looks in its package and fails.
		assertEquals("3", new ConfigurationHelper("webwind-test.properties").getValue("size", ""));
		// A file found by neither lookup gives the caller's default instead of throwing.
		assertEquals("none", new ConfigurationHelper("missing.properties").getValue("size", "none"));
	}

	@Test
	public void theConfiguredJndiDataSourceConnects() throws Exception {
		DataSource ds = DataSourceHelper.getConfigJndiDataSource();
		// try-with-resources closes the connection even when an assertion fails.
		try (Connection c = ds.getConnection()) {
			ResultSet rs = c.createStatement().executeQuery("SELECT 40 + 2");
			assertTrue(rs.next());
			assertEquals(42, rs.getInt(1));
		}
		try {
			DataSourceHelper.getJndiDataSource("java:comp/env/jdbc/none");
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("java:comp/env/jdbc/none"));
		}
	}

	@Test
	public void xmlIsFetchedWithEncodedParametersAndParsed() throws Exception {
		Jerry shop = JerryHelper.get(EchoServer.url("/shop.xml"), null, "UTF-8");
		assertEquals(2, shop.$("seller").size());
		assertEquals("兰州拉面", shop.$("seller").last().text());
		assertEquals("1", shop.$("seller").first().attr("id"));
		Map<String, String> params = Lang.factory.map();
		params.put("q", "外 婆");
		// Parameters are form-encoded in UTF-8: the space becomes "+" and each Chinese character
		// becomes three percent escapes.
		assertEquals("GET query=q=%E5%A4%96+%E5%A9%86 session=null body=", JerryHelper.doHttpGetXmlContent(EchoServer.url("/echo"), params, "UTF-8").text());
		assertEquals("GET query=a=1 session=null body=", new String(JerryHelper.download(EchoServer.url("/echo?a=1")), "UTF-8"));
		// Nothing listens on port 1, so the fetch fails and get returns an empty string instead of
		// throwing.
		assertEquals("", JerryHelper.get("http://127.0.0.1:1/none", "UTF-8"));
	}
}
