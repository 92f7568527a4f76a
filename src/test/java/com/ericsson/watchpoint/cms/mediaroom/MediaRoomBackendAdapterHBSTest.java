/*
 * Tests the MediaRoomBackendAdapterHBS heartbeat against a BackendServer that is started once for
 * the whole class. Each test builds a strategy for a named resource through check, runs its
 * command on the test thread and compares the text of the events it fired. Settings are given
 * through the system property that names a properties file. clearSettings removes that property
 * after each test so it cannot reach the next one.
 */
package com.ericsson.watchpoint.cms.mediaroom;

import static org.junit.Assert.assertEquals;

import com.ericsson.watchpoint.cms.mediaroom.util.MediaRoomBackendConstants;
import com.sun.net.httpserver.HttpServer;
import com.tandbergtv.workflow.resourcemanager.entities.Resource;
import com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat.HeartBeatListener;
import com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat.ResourceHeartBeatEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.BackendServer;

public class MediaRoomBackendAdapterHBSTest {

	private static HttpServer backend;
	private static int port;

	@BeforeClass
	public static void startBackend() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back for the URLs.
		backend = BackendServer.start(0);
		port = backend.getAddress().getPort();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop(0);
	}

	@After
	public void clearSettings() {
		System.clearProperty(MediaRoomBackendConstants.PROPERTIES_FILE_PROPERTY);
	}

	/** Runs one check as the engine does and returns the events fired. */
	private static String check(String resourceName, String connectionString) {
		MediaRoomBackendAdapterHBS strategy = new MediaRoomBackendAdapterHBS();
		Resource resource = new Resource();
		resource.setName(resourceName);
		resource.setConnectionString(connectionString);
		strategy.setResource(resource);
		// Each event appends its kind and message, so two events, or none, give a string that no
		// test expects.
		final StringBuilder events = new StringBuilder();
		strategy.addHeartBeatListener(new HeartBeatListener() {
			public void heartbeatSuccess(ResourceHeartBeatEvent event) {
				events.append("success: ").append(event.getMessage());
			}

			public void heartbeatFailure(ResourceHeartBeatEvent event) {
				events.append("failure: ").append(event.getMessage());
			}
		});
		// The command runs directly on this thread, so all events are in place when it returns.
		strategy.getHeartBeatCommand().run();
		return events.toString();
	}

	@Test
	public void answeringBackendIsAlive() {
		// The 0 is the resource id, which check never sets, so it keeps the long default.
		assertEquals("success: Mediaroom Backend Heartbeat for 0 mr1 is successful",
				check("mr1", "http://localhost:" + port + BackendServer.SERVICE_PATH));
	}

	@Test
	public void errorStatusOrNoListenerIsNotAvailable() {
		String failure = "failure: Mediaroom Backend Heartbeat for 0 mr1 not available.";
		// BackendServer answers 404 off SERVICE_PATH, and the test takes port 1 to have no
		// listener; both cases must give the same failure text.
		assertEquals(failure, check("mr1", "http://localhost:" + port + "/elsewhere"));
		assertEquals(failure, check("mr1", "http://localhost:1" + BackendServer.SERVICE_PATH));
	}

	@Test
	public void resourceSettingsRouteTheCheckThroughItsProxy() throws Exception {
		File settings = File.createTempFile("mediaroom", ".properties");
		settings.deleteOnExit();
		// Written in ISO 8859-1 because Properties.load reads a stream in that encoding.
		Files.write(settings.toPath(), ("mr1.proxyHost=localhost\nmr1.proxyPort=" + port + "\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty(MediaRoomBackendConstants.PROPERTIES_FILE_PROPERTY, settings.getPath());
		// Names under the .invalid top-level domain never resolve, so this URL can be reached only
		// through a proxy.
		String unresolvable = "http://backend.invalid" + BackendServer.SERVICE_PATH;
		// mr1's request goes to BackendServer as its proxy. BackendServer judges a request only by
		// the path of its URI, so it answers 200 as if the request had been sent to it directly.
		assertEquals("success: Mediaroom Backend Heartbeat for 0 mr1 is successful", check("mr1", unresolvable));
		// The file has no mr2 entries, so mr2 connects directly and fails to resolve the host.
		assertEquals("failure: Mediaroom Backend Heartbeat for 0 mr2 not available.", check("mr2", unresolvable));
	}

	@Test
	public void unreadableSettingsStillCheck() {
		// Names a file that does not exist; the test expects the check to go ahead without
		// settings rather than fail.
		System.setProperty(MediaRoomBackendConstants.PROPERTIES_FILE_PROPERTY, "no-such-settings.properties");
		assertEquals("success: Mediaroom Backend Heartbeat for 0 mr1 is successful",
				check("mr1", "http://localhost:" + port + BackendServer.SERVICE_PATH));
	}
}
