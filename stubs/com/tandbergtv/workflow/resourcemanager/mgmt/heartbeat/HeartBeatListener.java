// Stand-in for the workflow engine's heartbeat listener: the engine itself is not rebuilt here.
package com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat;

public interface HeartBeatListener {

	void heartbeatSuccess(ResourceHeartBeatEvent event);

	void heartbeatFailure(ResourceHeartBeatEvent event);
}
