// Stand-in for the workflow engine's heartbeat event: the engine itself is not rebuilt here.
package com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat;

import com.tandbergtv.workflow.resourcemanager.entities.Resource;

import java.util.EventObject;

public class ResourceHeartBeatEvent extends EventObject {

	private final Resource resource;
	private final String message;

	public ResourceHeartBeatEvent(Object source, Resource resource, String message) {
		super(source);
		this.resource = resource;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
