/*
 * Asks the backend to import one asset in two remote calls. It first fetches the asset's current
 * import status by media_uid and owner_uid, then sends that status record back in an importAssets
 * request. getImportStatusInformationById builds and sends the status request, and prepareRequest
 * wraps the returned result as the single item of the import list. Success is reported as a plain
 * acknowledgement, and a failure in either call becomes a nack with the exception message.
 */
package com.ericsson.watchpoint.cms.mediaroom.dispatcher;

import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import org.apache.log4j.Logger;

import vod.oss.tv2.microsoft.ArrayOfStatusInformation;
import vod.oss.tv2.microsoft.GetImportStatusInformationById;
import vod.oss.tv2.microsoft.GetImportStatusInformationByIdResponse;
import vod.oss.tv2.microsoft.ImportAssets;

/**
 * Implementation of MessageDispatcher for Import operation
 * 
 */
public class ImportMessageDispatcher extends MediaRoomBackendMessageDispatcher {

    private static final Logger logger = Logger.getLogger(ImportMessageDispatcher.class);
    
    /**
     * Constructor.
     * @param conf
     * @param destination
     */
    public ImportMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }
    
    /**
     * Perform the MediaRoom ImportAssets Operation
     * @param workflowMessage
     * @return
     */
    @Override
    protected WorkflowMessage performOperation(WorkflowMessage workflowMessage) {
        
     // Validate Mandatory Request Parameters.
        Util.validateRequired(workflowMessage, new String[] { "owner_uid", "media_uid" });
        
        WorkflowMessage responseMessage = null;
        
        try{
            // The status lookup must succeed before the import is tried; if it throws,
            // importAssets is never called and a nack is returned.
            GetImportStatusInformationByIdResponse getImportStatusInformationByIdResponse =  this.getImportStatusInformationById(workflowMessage, "media_uid", "owner_uid");
            ImportAssets importAssetsRequest = prepareRequest(getImportStatusInformationByIdResponse);
            
            // The import call's return value is not read; finishing this call without an exception
            // is what leads to the ack.
            getOssVodBackendWS().importAssets(importAssetsRequest);
            
            // send acknowledgement
            responseMessage = WorkflowMessageFactory.createAckMessage(workflowMessage);
        }catch (Exception e) {
            logger.error("Error while importing asset on MediaRoom.", e);
            responseMessage = generateNackMessage(workflowMessage, e.getMessage());
        }
        
        return responseMessage;
     
    }
    
    /**
     * Prepare the request object for MediaRoom ImportAssets Operation
     * @param importStatusInformation
     * @return
     */
    private ImportAssets prepareRequest(GetImportStatusInformationByIdResponse importStatusInformation) {
        ImportAssets importAssetsRequest = new ImportAssets();
        
        // The list gets one entry, the result object from the status lookup passed through as
        // received.
        ArrayOfStatusInformation arrayOfInformation = new ArrayOfStatusInformation();
        arrayOfInformation.addStatusInformation(importStatusInformation.getGetImportStatusInformationByIdResult());
        importAssetsRequest.setStatusItems(arrayOfInformation);
        return importAssetsRequest;
    }

    /**
     * Send a GetImportStatusInformationById Request and return its response
     * @param workflowMessage
     * @param media_uid
     * @param owner_uid
     * @return
     * @throws Exception 
     */
    private GetImportStatusInformationByIdResponse getImportStatusInformationById(WorkflowMessage workflowMessage, String media_uid, String owner_uid) throws Exception{
    	// Builds the same asset id and provider id request as the status dispatcher and returns
    	// the service reply as is; exceptions propagate to performOperation, which turns them into
    	// a nack.
    	GetImportStatusInformationById getImportStatusInformationByIdRequest = prepareCheckImportStatusRequest(workflowMessage);
    	return this.getOssVodBackendWS().getImportStatusInformationById(getImportStatusInformationByIdRequest);
    }
    
    
    /**
     * Prepare the request object for MediaRoom GetImportStatusInformationById Operation
     * @param workflowMessage
     * @return
     */
    private GetImportStatusInformationById prepareCheckImportStatusRequest(WorkflowMessage workflowMessage) {
        // Trimmed media_uid becomes the asset id and trimmed owner_uid the provider id.
        String mediaUid = Util.getStringValueTrimmed(workflowMessage, "media_uid");
        String ownerUid = Util.getStringValueTrimmed(workflowMessage, "owner_uid");

        GetImportStatusInformationById getImportStatusInformationByIdRequest = new GetImportStatusInformationById();
        getImportStatusInformationByIdRequest.setAssetId(mediaUid);
        getImportStatusInformationByIdRequest.setProviderId(ownerUid);
        return getImportStatusInformationByIdRequest;
    }    
    
}
