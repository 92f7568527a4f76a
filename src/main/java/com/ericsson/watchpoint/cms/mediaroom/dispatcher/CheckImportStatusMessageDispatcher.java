/*
 * Asks the backend web service for the import status of one asset and returns the answer in an
 * acknowledgement message. performOperation checks that owner_uid and media_uid are present, and
 * prepareRequest copies their trimmed values into the request. The reply's status and error
 * message are then copied into the import_status and import_err_message keys. Any exception from
 * the call or from reading the reply becomes a nack carrying the exception message instead.
 */
package com.ericsson.watchpoint.cms.mediaroom.dispatcher;

import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import org.apache.log4j.Logger;

import vod.oss.tv2.microsoft.GetImportStatusInformationById;
import vod.oss.tv2.microsoft.GetImportStatusInformationByIdResponse;

/**
 * Implementation of MessageDispatcher for CheckImportStatus operation
 * 
 */
public class CheckImportStatusMessageDispatcher extends MediaRoomBackendMessageDispatcher {

    private static final Logger logger = Logger.getLogger(CheckImportStatusMessageDispatcher.class);
    
    /**
     * Constructor.
     * @param conf
     * @param destination
     */
    public CheckImportStatusMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }
    
    /**
     * Perform the MediaRoom GetImportStatusInformationById Operation
     * @param workflowMessage
     * @return
     */
    @Override
    protected WorkflowMessage performOperation(WorkflowMessage workflowMessage) {
        
        //Validate Mandatory Request Parameters.
        Util.validateRequired(workflowMessage, new String[] { "owner_uid", "media_uid" });
        
        // Validation above sits outside the try, so anything it throws leaves this method rather
        // than being turned into a nack.
        GetImportStatusInformationById getImportStatusInformationByIdRequest = prepareRequest(workflowMessage);
        
        WorkflowMessage responseMessage = null;
        
        try{
            GetImportStatusInformationByIdResponse getImportStatusInformationByIdResponse = getOssVodBackendWS().getImportStatusInformationById(
                    getImportStatusInformationByIdRequest);
            
            // send acknowledgement
            responseMessage = WorkflowMessageFactory.createAckMessage(workflowMessage);
            
            // With no result in the reply, both keys are still written, as empty strings, so
            // readers of the ack always find them.
            if(null != getImportStatusInformationByIdResponse.getGetImportStatusInformationByIdResult()){
                responseMessage.putValue("import_status", getImportStatusInformationByIdResponse.getGetImportStatusInformationByIdResult().getStatus());
                responseMessage.putValue("import_err_message", getImportStatusInformationByIdResponse.getGetImportStatusInformationByIdResult().getErrorMessage());
            }else{
                responseMessage.putValue("import_status", "");
                responseMessage.putValue("import_err_message", "");
            }
        }catch (Exception e) {
            logger.error("Error while importing asset from MediaRoom.", e);
            // If the failure happened after the ack was created, that ack is dropped and only the
            // nack is returned.
            responseMessage = generateNackMessage(workflowMessage, e.getMessage());
        }
        
        return responseMessage;
     
    }
    
    /**
     * Prepare the request object for MediaRoom GetImportStatusInformationById Operation
     * @param workflowMessage
     * @return
     */
    private GetImportStatusInformationById prepareRequest(WorkflowMessage workflowMessage) {
        // Trimmed media_uid fills the request's asset id and trimmed owner_uid its provider id.
        String mediaUid = Util.getStringValueTrimmed(workflowMessage, "media_uid");
        String ownerUid = Util.getStringValueTrimmed(workflowMessage, "owner_uid");

        GetImportStatusInformationById getImportStatusInformationByIdRequest = new GetImportStatusInformationById();
        getImportStatusInformationByIdRequest.setAssetId(mediaUid);
        getImportStatusInformationByIdRequest.setProviderId(ownerUid);
        return getImportStatusInformationByIdRequest;
    }    
}
