// Stand-in for the workflow engine's message factory: the engine itself is not rebuilt here.
package com.tandbergtv.workflow.message;

/**
 * Makes the replies to a message.
 */
public class WorkflowMessageFactory {

	public static WorkflowMessage createAckMessage(WorkflowMessage message) {
		return new WorkflowMessage();
	}

	public static WorkflowMessage createNackMessage(WorkflowMessage message, String error) {
		WorkflowMessage nack = new WorkflowMessage();
		nack.setNack(error);
		return nack;
	}
}
