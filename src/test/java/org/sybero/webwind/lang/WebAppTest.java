package org.sybero.webwind.lang;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The web-app folders as a deployed web app sees them, and the two command-line mains. */
public class WebAppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return captured.toString();
	}

	@Test
	public void aWebAppFindsItsWebInfRootAndClassesAndItsMainPrintsThem() throws Exception {
		File root = folder.newFolder("my shop");
		File classes = new File(root, "WEB-INF/classes/org/sybero/webwind/lang");
		classes.mkdirs();
		File built = new File(WebApp.class.getResource("WebApp.class").toURI()).getParentFile();
		for (File f : built.listFiles())
			Files.copy(f.toPath(), new File(classes, f.getName()).toPath());
		URL logging = org.apache.commons.logging.LogFactory.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader webapp = new URLClassLoader(new URL[] { new File(root, "WEB-INF/classes/").toURI().toURL(), logging },
				ClassLoader.getPlatformClassLoader())) {
			final Class<?> type = webapp.loadClass(WebApp.class.getName());
			String webInf = (String) type.getMethod("getWebInfDir").invoke(null);
			assertEquals(new File(root, "WEB-INF").getCanonicalPath(), new File(webInf).getCanonicalPath());
			assertEquals(root.getCanonicalPath(), new File((String) type.getMethod("getWebRootDir").invoke(null)).getCanonicalPath());
			assertEquals(new File(root, "WEB-INF/classes").getCanonicalPath(),
					new File((String) type.getMethod("getWebRootClassPathDir").invoke(null)).getCanonicalPath());
			String printed = run(() -> {
				try {
					type.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertTrue(printed, printed.contains(new File(root, "WEB-INF").getPath()));
		}
		assertNull("outside a web app there is no WEB-INF", WebApp.getWebInfDir());
	}

	@Test
	public void osTellsTheSystemAndItsMainPrintsIt() {
		assertTrue(Os.getOsInformation().toLowerCase().contains(System.getProperty("os.name").toLowerCase()));
		assertFalse(Os.isMsWin());
		assertTrue(run(() -> Os.main(new String[0])).contains(System.getProperty("os.name")));
	}
}
