// Stand-in for the workflow engine's message: the engine itself is not rebuilt here.
package com.tandbergtv.workflow.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message of named string values; a reply is an ACK, or a NACK with its error.
 */
public class WorkflowMessage {

	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private boolean nack;
	private String error;

	public void putValue(String name, String value) {
		values.put(name, value);
	}

	public String getValue(String name) {
		return values.get(name);
	}

	public Map<String, String> getValues() {
		return values;
	}

	public boolean isNack() {
		return nack;
	}

	public String getError() {
		return error;
	}

	void setNack(String error) {
		this.nack = true;
		this.error = error;
	}
}
