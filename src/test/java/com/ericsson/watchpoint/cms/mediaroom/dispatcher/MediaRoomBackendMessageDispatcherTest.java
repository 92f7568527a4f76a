/*
 * Tests the dispatchers built on MediaRoomBackendMessageDispatcher against a BackendServer that
 * holds p1/a1 and p2/a2, both Pending. A new server is started before each test and stopped after
 * it, because import and delete change its store and tests must not see each other's changes. Each
 * dispatcher gets a null configuration and a destination whose address is the server's service
 * URL. Messages carry only owner_uid and media_uid, and checkStatus reads the backend's state back
 * through CheckImportStatusMessageDispatcher.
 */
package com.ericsson.watchpoint.cms.mediaroom.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.BackendServer;

public class MediaRoomBackendMessageDispatcherTest {

	private HttpServer backend;
	private IDestination destination;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(0, "p1", "a1", "p2", "a2");
		final String url = "http://localhost:" + backend.getAddress().getPort() + BackendServer.SERVICE_PATH;
		// IDestination has the single method getAddress, so a lambda can implement it.
		destination = () -> url;
	}

	@After
	public void stopBackend() {
		backend.stop(0);
	}

	private static WorkflowMessage message(String ownerUid, String mediaUid) {
		WorkflowMessage message = new WorkflowMessage();
		message.putValue("owner_uid", ownerUid);
		message.putValue("media_uid", mediaUid);
		return message;
	}

	private WorkflowMessage checkStatus(String ownerUid, String mediaUid) {
		return new CheckImportStatusMessageDispatcher(null, destination).dispatch(message(ownerUid, mediaUid));
	}

	@Test
	public void checkImportStatusGivesTheBackendsStatus() {
		// The padded owner uid must still match p1, so the value is expected to be trimmed before
		// the call.
		WorkflowMessage reply = checkStatus(" p1 ", "a1");
		assertFalse(reply.isNack());
		assertEquals("Pending", reply.getValue("import_status"));
		assertEquals("", reply.getValue("import_err_message"));
		// p1/a2 is not held, so the backend answers with an empty response, and both values are
		// expected as empty strings rather than a NACK.
		reply = checkStatus("p1", "a2");
		assertEquals("", reply.getValue("import_status"));
		assertEquals("", reply.getValue("import_err_message"));
	}

	@Test
	public void importMarksTheAssetImported() {
		assertFalse(new ImportMessageDispatcher(null, destination).dispatch(message("p2", "a2")).isNack());
		assertEquals("Imported", checkStatus("p2", "a2").getValue("import_status"));
		// Only the listed asset changes; p1/a1 stays Pending.
		assertEquals("Pending", checkStatus("p1", "a1").getValue("import_status"));
	}

	@Test
	public void importOfAnAssetTheBackendLacksIsNacked() {
		// BackendServer rejects the whole import with a SOAP fault whose text begins "Unknown
		// asset in import", and that text is expected in the NACK error.
		WorkflowMessage reply = new ImportMessageDispatcher(null, destination).dispatch(message("p1", "a2"));
		assertTrue(reply.isNack());
		assertTrue(reply.getError(), reply.getError().contains("Unknown asset"));
	}

	@Test
	public void deleteRemovesTheAssetFromBackendAndBranch() {
		DeleteMessageDispatcher dispatcher = new DeleteMessageDispatcher(null, destination);
		assertEquals("true", dispatcher.dispatch(message("p1", "a1")).getValue("is_deleted"));
		// The asset is gone, so its status reads as not held.
		assertEquals("", checkStatus("p1", "a1").getValue("import_status"));
		// A second delete finds nothing, and BackendServer reports Status false.
		assertEquals("false", dispatcher.dispatch(message("p1", "a1")).getValue("is_deleted"));
	}

	@Test
	public void deleteFromBackendRemovesTheAsset() {
		DeleteFromBackendMessageDispatcher dispatcher = new DeleteFromBackendMessageDispatcher(null, destination);
		assertEquals("true", dispatcher.dispatch(message("p2", "a2")).getValue("is_deleted"));
		assertEquals("", checkStatus("p2", "a2").getValue("import_status"));
		assertEquals("false", dispatcher.dispatch(message("p2", "a2")).getValue("is_deleted"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void messageWithoutMediaUidIsRefused() {
		// A blank media uid is refused with IllegalArgumentException thrown out of dispatch, not
		// turned into a NACK.
		new DeleteMessageDispatcher(null, destination).dispatch(message("p1", " "));
	}

	@Test
	public void unreachableBackendIsNacked() {
		// The server is stopped before the call so the connection is refused; the error text of
		// that failure must reach the NACK.
		backend.stop(0);
		WorkflowMessage reply = checkStatus("p1", "a1");
		assertTrue(reply.isNack());
		assertTrue(reply.getError(), reply.getError().contains("Connection refused"));
	}
}
