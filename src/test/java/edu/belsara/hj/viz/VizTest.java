/*
 * Tests the visualization server end to end. startServer binds port 0 briefly to learn a free
 * port, runs Main on it in a daemon thread, and polls until the front page answers. The tests then
 * share that one server through get, which checks the status and reads the body, and through
 * Request.post, while printed captures what code writes to stdout. The posting tests fetch the
 * page that the response links to and check that the text shows inside pre elements with markup
 * escaped. takenPortIsReported depends on the shared server still holding its port, and one test
 * starts a second server in a JVM of its own.
 */
package edu.belsara.hj.viz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.python.util.PythonInterpreter;

/**
 * Starts the server through Main once, on a free port, and uses it as a browser and a Java caller do.
 */
public class VizTest {
	static int port;
	static URL site;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and the socket is closed at once so that Main
		// can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		site = new URL("http://localhost:" + port + "/");
		Thread server = new Thread(() -> Main.main(new String[] { "--port", "" + port }));
		// A daemon thread lets the test JVM exit while the server thread is still running.
		server.setDaemon(true);
		server.start();

		// wait until the server answers
		for (int i = 0;; i++) {
			try {
				get("/", 200);
				return;
			} catch (IOException e) {
				// The first attempt is at i = 0, so 1201 attempts spaced 100 ms apart, about two
				// minutes, run before the last connection error is rethrown.
				if (i == 1200)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	static String get(String path, int status) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(site, path).openConnection();
		assertEquals(path, status, c.getResponseCode());
		// HttpURLConnection throws from getInputStream on error statuses, so the bodies of 4xx and
		// 5xx responses are read from the error stream.
		return read(status < 400 ? c.getInputStream() : c.getErrorStream());
	}

	static String read(InputStream in) {
		// The \A delimiter matches only at the start of input, so a single token is the whole
		// stream, and an empty stream yields "".
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	// what the code prints to stdout
	static String printed(Runnable code) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			code.run();
		} finally {
			// Restoring System.out in finally keeps a throwing Runnable from leaving stdout
			// redirected for later tests.
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void frontPageHasTheEventsForm() throws Exception {
		String page = get("/", 200);
		assertTrue(page, page.contains("action=\"/_eg\"") && page.contains("multipart/form-data"));
		for (String field : new String[] { "events", "hiddenJava", "logfile", "javafile", "logURL", "javaURL" })
			assertTrue(field, page.contains("name=\"" + field + "\""));
	}

	@Test
	public void adminPages() throws Exception {
		assertTrue(get("/admin/", 200).contains("<h1>Admin</h1>"));
		assertEquals(get("/admin/", 200), get("/admin/index2", 200));
	}

	@Test
	public void takenPortIsReported() {
		// The shared server already holds port, so this second start must print only the clash
		// message.
		String out = printed(() -> Main.main(new String[] { "--port", "" + port }));
		assertEquals("Port " + port + " already occupied! Use --port to specify a different one.\n", out);
	}

	@Test
	public void startsFromAFolderWithASpaceOrAnAccent() throws Exception {
		// site-packages reached through a link in a folder named so, on a free port, in a JVM of their own
		boolean accent = Charset.forName(System.getProperty("sun.jnu.encoding")).newEncoder().canEncode('\u00e9');
		File dir = Files.createTempDirectory("viz").toFile(), folder = new File(dir, accent ? "a b \u00e9" : "a b");
		File classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		folder.mkdir();
		dir.deleteOnExit();
		folder.deleteOnExit();
		new File(folder, "site-packages").deleteOnExit();
		// The link makes site-packages resolvable under the first classpath entry, the folder with
		// the awkward name, while its content stays in the build output.
		Files.createSymbolicLink(new File(folder, "site-packages").toPath(), new File(classes, "site-packages").toPath());
		String jython = new File(PythonInterpreter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		int other;
		try (ServerSocket s = new ServerSocket(0)) {
			other = s.getLocalPort();
		}
		File log = new File(dir, "log");
		log.deleteOnExit();
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				folder + File.pathSeparator + classes + File.pathSeparator + jython, Main.class.getName(), "--port", "" + other)
				.redirectErrorStream(true).redirectOutput(log).start();
		try {
			// wait until the server answers, or fail when it ends
			while (true) {
				try {
					assertEquals(200, ((HttpURLConnection) new URL("http://localhost:" + other + "/").openConnection()).getResponseCode());
					return;
				} catch (IOException e) {
					// If the child JVM has exited, the assertion fails and shows its combined
					// output log as the message.
					assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8"), server.isAlive());
					Thread.sleep(100);
				}
			}
		} finally {
			server.destroy();
		}
	}

	@Test
	public void postedEventsAndSourceAreShownEscaped() throws Exception {
		String response = Request.post(site, "first event\nsecond event", "class A { boolean b = 1 < 2; }");
		// The link is taken to be the last line of the response, and it must be /_eg?id= followed
		// by digits.
		String link = response.substring(response.lastIndexOf('\n') + 1);
		assertTrue(response, link.matches("/_eg\\?id=\\d+"));

		String page = get(link, 200);
		assertTrue(page, page.contains("<pre>first event\nsecond event</pre>"));
		// The less-than sign must come back escaped as &lt;.
		assertTrue(page, page.contains("<pre>class A { boolean b = 1 &lt; 2; }"));
	}

	@Test
	public void noEventsAndUnknownIdsAreRefused() throws Exception {
		String response = Request.post(site, "", "class A {}");
		// The first line of the response is treated as its status line.
		assertTrue(response, response.substring(0, response.indexOf('\n')).contains(" 400 "));
		get("/_eg?id=1000000", 404);
	}

	@Test
	public void formPostReadsUploadedLogAndJavaURL() throws Exception {
		File java = File.createTempFile("Source", ".java");
		java.deleteOnExit();
		Files.write(java.toPath(), "class B { int c = 2 > 1 ? 1 : 0; }".getBytes("UTF-8"));
		// The body uses boundary b and holds an empty events field, an uploaded log file and a
		// javaURL that names the temp file by its file URI, so events come from the upload and
		// source from the URL.
		String body = "--b\r\nContent-Disposition: form-data; name=\"events\"\r\n\r\n\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"logfile\"; filename=\"log.txt\"\r\n\r\nuploaded event\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"javaURL\"\r\n\r\n" + java.toURI() + "\r\n--b--\r\n";

		HttpURLConnection c = (HttpURLConnection) new URL(site, "/_eg").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		c.getOutputStream().write(body.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		String page = read(c.getInputStream());
		assertTrue(page, page.contains("<pre>uploaded event</pre>"));
		assertTrue(page, page.contains("<pre>class B { int c = 2 &gt; 1 ? 1 : 0; }"));
	}

	@Test
	public void withoutDesktopTheURIIsPrinted() throws Exception {
		// The test expects that in headless mode openBrowser prints the URI rather than opening a
		// browser.
		System.setProperty("java.awt.headless", "true");
		URI uri = new URL(site, "/_eg?id=0").toURI();
		String out = printed(() -> {
			try {
				Browse.openBrowser(uri);
			} catch (IOException e) {
				// Runnable cannot throw checked exceptions, so the IOException is wrapped.
				throw new RuntimeException(e);
			}
		});
		assertEquals(uri + System.lineSeparator(), out);
	}
}
