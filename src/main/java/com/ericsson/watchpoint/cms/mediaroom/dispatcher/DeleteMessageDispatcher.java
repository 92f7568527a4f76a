/*
 * Deletes one asset through the service's delete-from-backend-and-branch operation, a separate
 * remote call from the backend-only delete, and answers with an acknowledgement. performOperation
 * requires owner_uid and media_uid, and prepareRequest maps them to the provider asset id and the
 * provider id. The result's status becomes the is_deleted value. Any exception during the call or
 * while reading the reply turns the answer into a nack carrying the exception message.
 */
package com.ericsson.watchpoint.cms.mediaroom.dispatcher;

import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import org.apache.log4j.Logger;

import vod.oss.tv2.microsoft.DeleteAssetFromBackendAndBranch;
import vod.oss.tv2.microsoft.DeleteAssetFromBackendAndBranchResponse;

/**
 * Implementation of MessageDispatcher for Delete operation
 * 
 */
public class DeleteMessageDispatcher extends MediaRoomBackendMessageDispatcher {

    private static final Logger logger = Logger.getLogger(DeleteMessageDispatcher.class);
    
    /**
     * Constructor.
     * @param conf
     * @param destination
     */
    public DeleteMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }
    
    /**
     * Perform the MediaRoom DeleteAssetFromBackendAndBranch Operation
     * @param workflowMessage
     * @return
     */
    @Override
    protected WorkflowMessage performOperation(WorkflowMessage workflowMessage) {
        
        //Validate Mandatory Request Parameters.
        Util.validateRequired(workflowMessage, new String[] { "owner_uid", "media_uid" });
        
        // Validation above is outside the try, so anything it throws escapes this method instead
        // of becoming a nack.
        DeleteAssetFromBackendAndBranch deleteAssetFromBackendAndBranchRequest = prepareRequest(workflowMessage);
        
        WorkflowMessage responseMessage = null;
        
        try{
        	DeleteAssetFromBackendAndBranchResponse deleteAssetFromBackendAndBranchResponse = getOssVodBackendWS().deleteAssetFromBackendAndBranch(deleteAssetFromBackendAndBranchRequest);
            
            // send acknowledgement
            responseMessage = WorkflowMessageFactory.createAckMessage(workflowMessage);
            
            // is_deleted is Boolean.toString of the status, "true" or "false". A reply with no
            // result is reported as "false" but still inside an ack.
            if(null != deleteAssetFromBackendAndBranchResponse.getDeleteAssetFromBackendAndBranchResult()){
                responseMessage.putValue("is_deleted", Boolean.toString(deleteAssetFromBackendAndBranchResponse.getDeleteAssetFromBackendAndBranchResult().getStatus()));
            	// On success the purge is logged at info with the trimmed media_uid; otherwise the
            	// service's error message is logged at fatal.
            	if(deleteAssetFromBackendAndBranchResponse.getDeleteAssetFromBackendAndBranchResult().getStatus()) {
                    logger.info("[MediaRoom Purge Event: Media with media_uid '" + Util.getStringValueTrimmed(workflowMessage, "media_uid") + "' has been purge from MediaRoom]");
            	} else {
            		logger.fatal("Error: " + deleteAssetFromBackendAndBranchResponse.getDeleteAssetFromBackendAndBranchResult().getErrorMessage());
            	}
            }else{
                responseMessage.putValue("is_deleted", "false");
            }
 
        }catch (Exception e) {
            logger.fatal("Error ",e);
            // Replaces any ack already built in the try, so the caller sees only the nack.
            responseMessage = generateNackMessage(workflowMessage, e.getMessage());
        }
        
        return responseMessage;
     
    }
    
    /**
     * Prepare the request object for MediaRoom DeleteAssetFromBackendAndBranch Operation
     * @param workflowMessage
     * @return
     */
    private DeleteAssetFromBackendAndBranch prepareRequest(WorkflowMessage workflowMessage) {
        // Both ids are trimmed; media_uid becomes the provider asset id and owner_uid the provider
        // id.
        String mediaUid = Util.getStringValueTrimmed(workflowMessage, "media_uid");
        String ownerUid = Util.getStringValueTrimmed(workflowMessage, "owner_uid");

        DeleteAssetFromBackendAndBranch deleteAssetFromBackendAndBranchRequest = new DeleteAssetFromBackendAndBranch();
        deleteAssetFromBackendAndBranchRequest.setProviderAssetId(mediaUid);
        deleteAssetFromBackendAndBranchRequest.setProviderId(ownerUid);
        return deleteAssetFromBackendAndBranchRequest;
    }
}
