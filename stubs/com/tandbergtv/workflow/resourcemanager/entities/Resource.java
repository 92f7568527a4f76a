// Stand-in for the workflow engine's resource entity: the engine that loads this plug-in is not rebuilt here.
package com.tandbergtv.workflow.resourcemanager.entities;

/**
 * A resource that the engine manages. Its heartbeat connection string is its connection string.
 */
public class Resource {

	private long id;
	private String name;
	private String connectionString;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}

	public String getHeartbeatConnectionString() {
		return connectionString;
	}
}
