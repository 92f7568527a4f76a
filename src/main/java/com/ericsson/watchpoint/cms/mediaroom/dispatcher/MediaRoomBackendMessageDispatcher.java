/*
 * Base for dispatchers that turn one workflow message into a call of the MediaRoom Backend web
 * service and give back a reply. dispatch passes the message straight to the subclass's
 * performOperation. Subclasses reach the service through getOssVodBackendWS, which builds one
 * Axis2 client on the destination's address at first use and keeps it. generateNackMessage builds
 * a NACK reply that carries an error text.
 */
package com.ericsson.watchpoint.cms.mediaroom.dispatcher;

import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import org.apache.axis2.AxisFault;

import vod.oss.tv2.microsoft.OssVodBackendWS;
import vod.oss.tv2.microsoft.OssVodBackendWSStub;

/**
 * Base of the MessageDispatchers that call the MediaRoom Backend web service.
 * 
 */
public abstract class MediaRoomBackendMessageDispatcher {

    /**
     * Kept for subclasses; nothing in this class reads it, and the tests pass null.
     */
    protected final IDispatcherConfiguration conf;
    protected final IDestination destination;
    /**
     * Null until the first getOssVodBackendWS call, then reused for every later call on this
     * dispatcher. The address is read only at that first call, so a later change to the
     * destination's address does not reach the client.
     */
    private OssVodBackendWS ossVodBackendWS;

    /**
     * Constructor.
     * @param conf
     * @param destination gives the backend web service's address
     */
    public MediaRoomBackendMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        this.conf = conf;
        this.destination = destination;
    }

    /**
     * Hands the engine's message to the operation and returns its reply.
     * @param workflowMessage
     * @return the ACK or NACK reply
     */
    public WorkflowMessage dispatch(WorkflowMessage workflowMessage) {
        // Exceptions from performOperation are not caught here and reach the caller; the tests
        // expect a blank media_uid to come out as IllegalArgumentException rather than as a NACK.
        return performOperation(workflowMessage);
    }

    /**
     * Perform the MediaRoom operation for the message
     * @param workflowMessage
     * @return the reply
     */
    protected abstract WorkflowMessage performOperation(WorkflowMessage workflowMessage);

    /**
     * @return the web service client for the destination's address, made on first use
     * @throws AxisFault when the client can't be made
     */
    protected OssVodBackendWS getOssVodBackendWS() throws AxisFault {
        // If construction throws AxisFault, the field stays null, so the next call tries again.
        if (null == ossVodBackendWS) {
            ossVodBackendWS = new OssVodBackendWSStub(destination.getAddress());
        }
        return ossVodBackendWS;
    }

    /**
     * The NACK comes from WorkflowMessageFactory with the request and the error text; the tests
     * read that text back through getError.
     */
    protected WorkflowMessage generateNackMessage(WorkflowMessage workflowMessage, String error) {
        return WorkflowMessageFactory.createNackMessage(workflowMessage, error);
    }
}
