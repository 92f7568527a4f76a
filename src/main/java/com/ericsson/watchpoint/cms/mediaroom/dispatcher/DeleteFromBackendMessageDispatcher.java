/*
 * Removes one asset from the backend through the service's delete-from-backend operation and
 * reports the outcome in an acknowledgement. performOperation requires owner_uid and media_uid,
 * and prepareRequest maps them to the provider asset id and the provider id. The reply's status is
 * written as the is_deleted value. An exception from the call or from handling the reply produces
 * a nack with the exception message.
 */
package com.ericsson.watchpoint.cms.mediaroom.dispatcher;

import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import org.apache.log4j.Logger;

import vod.oss.tv2.microsoft.DeleteAssetFromBackend;
import vod.oss.tv2.microsoft.DeleteAssetFromBackendResponse;

/**
 * Implementation of MessageDispatcher for Delete operation
 * from MediaRoom Backend
 * 
 */
public class DeleteFromBackendMessageDispatcher extends MediaRoomBackendMessageDispatcher {

    private static final Logger logger = Logger.getLogger(DeleteFromBackendMessageDispatcher.class);
    
    /**
     * Constructor.
     * @param conf
     * @param destination
     */
    public DeleteFromBackendMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }
    
    /**
     * Perform the MediaRoom DeleteAssetFromBackend Operation
     * @param workflowMessage
     * @return
     */
    @Override
    protected WorkflowMessage performOperation(WorkflowMessage workflowMessage) {
        
        //Validate Mandatory Request Parameters.
        Util.validateRequired(workflowMessage, new String[] { "owner_uid", "media_uid" });
        
        // Validation above runs outside the try, so a failure there is not converted into a nack
        // by this method.
        DeleteAssetFromBackend deleteAssetFromBackendRequest = prepareRequest(workflowMessage);
        
        WorkflowMessage responseMessage = null;
        
        try{
            DeleteAssetFromBackendResponse deleteAssetFromBackendResponse = getOssVodBackendWS().deleteAssetFromBackend(deleteAssetFromBackendRequest);
            
            // send acknowledgement
            responseMessage = WorkflowMessageFactory.createAckMessage(workflowMessage);
            
            // is_deleted holds Boolean.toString of the status, giving "true" or "false". A missing
            // result also gives "false", yet the reply is still an ack rather than a nack.
            if(null != deleteAssetFromBackendResponse.getDeleteAssetFromBackendResult()){
                responseMessage.putValue("is_deleted", Boolean.toString(deleteAssetFromBackendResponse.getDeleteAssetFromBackendResult().getStatus()));
            	if(deleteAssetFromBackendResponse.getDeleteAssetFromBackendResult().getStatus()) {
                    // A successful delete is logged at info with the trimmed media_uid; a refused
                    // one logs the service's own error message at fatal.
                    logger.info("[MediaRoom Purge Event: Media with media_uid '" + Util.getStringValueTrimmed(workflowMessage, "media_uid") + "' has been purge from MediaRoom Backend]");
            	} else {
            		logger.fatal("Error: " + deleteAssetFromBackendResponse.getDeleteAssetFromBackendResult().getErrorMessage());
            	}
            }else{
                responseMessage.putValue("is_deleted", "false");
            }
 
        }catch (Exception e) {
            logger.fatal("Error ",e);
            responseMessage = generateNackMessage(workflowMessage, e.getMessage());
        }
        
        return responseMessage;
     
    }
    
    /**
     * Prepare the request object for MediaRoom DeleteAssetFromBackend Operation
     * @param workflowMessage
     * @return
     */
    private DeleteAssetFromBackend prepareRequest(WorkflowMessage workflowMessage) {
        // Here media_uid goes into the provider asset id field, unlike the status request, which
        // uses the asset id field.
        String mediaUid = Util.getStringValueTrimmed(workflowMessage, "media_uid");
        String ownerUid = Util.getStringValueTrimmed(workflowMessage, "owner_uid");

        DeleteAssetFromBackend deleteAssetFromBackend = new DeleteAssetFromBackend();
        deleteAssetFromBackend.setProviderAssetId(mediaUid);
        deleteAssetFromBackend.setProviderId(ownerUid);
        return deleteAssetFromBackend;
    }
}
