// Stand-in for the workflow engine's part in running a dispatcher: the engine itself is not rebuilt here.
package standin;

import com.ericsson.watchpoint.cms.mediaroom.dispatcher.MediaRoomBackendMessageDispatcher;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;

/**
 * Runs one dispatcher as the engine does: arguments are the backend URL, the dispatcher's class
 * name and the message's values as name=value.
 */
public class DispatcherExample {

	public static void main(String[] args) throws Exception {
		final String url = args[0];
		IDestination destination = () -> url;
		MediaRoomBackendMessageDispatcher dispatcher = (MediaRoomBackendMessageDispatcher) Class.forName(args[1])
				.getConstructor(IDispatcherConfiguration.class, IDestination.class)
				.newInstance(new IDispatcherConfiguration() { }, destination);
		WorkflowMessage message = new WorkflowMessage();
		for (int i = 2; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			message.putValue(args[i].substring(0, equals), args[i].substring(equals + 1));
		}
		try {
			WorkflowMessage reply = dispatcher.dispatch(message);
			System.out.println(reply.isNack() ? "NACK " + reply.getError() : "ACK " + reply.getValues());
		} catch (IllegalArgumentException e) {
			System.out.println("Refused: " + e.getMessage());
		}
	}
}
