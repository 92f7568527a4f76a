// Stand-in for the workflow engine's communication helpers: the engine itself is not rebuilt here.
package com.tandbergtv.watchpoint.communication;

import com.tandbergtv.workflow.message.WorkflowMessage;

public class Util {

	/**
	 * Throws when one of the named values is missing or blank.
	 */
	public static void validateRequired(WorkflowMessage message, String[] names) {
		for (String name : names) {
			String value = getStringValueTrimmed(message, name);
			if (value == null || value.isEmpty()) {
				throw new IllegalArgumentException("Required value missing: " + name);
			}
		}
	}

	public static String getStringValueTrimmed(WorkflowMessage message, String name) {
		String value = message.getValue(name);
		return value == null ? null : value.trim();
	}
}
