// Stand-in for the workflow engine's heartbeat strategy base: the engine itself is not rebuilt here.
package com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat;

import com.tandbergtv.workflow.resourcemanager.entities.Resource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the resource to check and the listeners, and fires the check's events to them.
 * The engine runs getHeartBeatCommand() to check the resource.
 */
public abstract class AbstractHeartBeatStrategy {

	private Resource resource;
	private final List<HeartBeatListener> listeners = new CopyOnWriteArrayList<HeartBeatListener>();

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void addHeartBeatListener(HeartBeatListener listener) {
		listeners.add(listener);
	}

	protected void fireHeartBeatSuccessEvent(ResourceHeartBeatEvent event) {
		for (HeartBeatListener listener : listeners) {
			listener.heartbeatSuccess(event);
		}
	}

	protected void fireHeartBeatFailureEvent(ResourceHeartBeatEvent event) {
		for (HeartBeatListener listener : listeners) {
			listener.heartbeatFailure(event);
		}
	}

	protected abstract Runnable getHeartBeatCommand();
}
