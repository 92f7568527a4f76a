/*
 * Runs one health check of a backend resource. run() reads the resource's proxy, certificate,
 * credential and domain settings into a fresh HttpUtils, sends a request to the resource's
 * heartbeat connection string through checkStatus, and fires a success or failure heartbeat event
 * to the registered listeners. The base strategy receives this same object as its command through
 * getHeartBeatCommand. run and checkStatus share the httpUtils and resourceName fields, so
 * checkStatus depends on run having built httpUtils first. A main method wires a printing listener
 * and starts a single check on a new thread.
 */
package com.ericsson.watchpoint.cms.mediaroom;

import com.ericsson.cms.prepack.common.util.ObjectLoadingException;
import com.ericsson.watchpoint.cms.mediaroom.util.HttpUtils;
import com.ericsson.watchpoint.cms.mediaroom.util.MediaRoomBackendConstants;
import com.ericsson.watchpoint.cms.mediaroom.util.MediaRoomBackendProperties;
import com.tandbergtv.workflow.resourcemanager.entities.Resource;
import com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat.AbstractHeartBeatStrategy;
import com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat.HeartBeatListener;
import com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat.ResourceHeartBeatEvent;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Implements a resource heartbeat strategy for
 * MediaRoom Backend resources.
 */
public class MediaRoomBackendAdapterHBS extends AbstractHeartBeatStrategy implements Runnable,MediaRoomBackendConstants {

	private static final Logger logger = Logger.getLogger(MediaRoomBackendAdapterHBS.class);

	
	/**
	 * Replaced with a new instance at the start of every run; if checkStatus is reached while it
	 * is still null, the resulting NullPointerException is caught there and the check reports
	 * false.
	 */
	private HttpUtils httpUtils = null;
	/**
	 * Set from the resource name at the start of each run and used as the key for every property
	 * lookup below.
	 */
	private String resourceName = null;

	
	/**
	 * Implements the run method of the thread
	 */
	public void run() {

		Resource resource = getResource();
		resourceName = resource.getName();
		httpUtils = new HttpUtils();
		try {
			String proxyHost 	= MediaRoomBackendProperties.getProperty(resourceName, "proxyHost");
			String proxyPort 	= MediaRoomBackendProperties.getProperty(resourceName, "proxyPort");
			Boolean acceptAllCerts = MediaRoomBackendProperties.getBooleanProperty(resourceName, "ssl.acceptAllCerts.heartbeat");
			String username = MediaRoomBackendProperties.getProperty(resourceName, "mediaroom.username.heartbeat");
			String password = MediaRoomBackendProperties.getProperty(resourceName, "mediaroom.password.heartbeat");
			String domain = MediaRoomBackendProperties.getProperty(resourceName, "mediaroom.domain.heartbeat");
			httpUtils.setProxyHost(proxyHost);
			httpUtils.setProxyPort(proxyPort);
			httpUtils.setAcceptAllCerts(acceptAllCerts);
			httpUtils.setUsername(username);
			httpUtils.setPassword(password);
			httpUtils.setDomain(domain);
		} catch (IOException e) {
			logger.error("MediaRoomBackendAdapterHBS internal error during HttpUtils initialization for the resource " + resourceName + "Exception: " + e.getMessage());
		} catch (ObjectLoadingException e) {
			logger.error("MediaRoomBackendAdapterHBS internal error during HttpUtils initialization for the resource " + resourceName + "Exception: " + e.getMessage());
		}
		
		// The target of the check comes from the resource's heartbeat connection string, not from
		// the properties read above.
		String requestPath = resource.getHeartbeatConnectionString();
		// Label for logs and events. For example, id 7 with name "mr1" gives "7 mr1".
		String name = resource.getId() + " " + resource.getName();

		logger.debug("Mediaroom Backend Adaptor check heartbeat for " + name + "from " + requestPath);

		//request a heartbeat
		boolean alive = checkStatus(requestPath);

		//post results
		if (alive) {
			logger.debug("Check Status Available!");
			fireHeartBeatSuccessEvent(createEvent("Mediaroom Backend Heartbeat for " + name + " is successful"));
		} else {
			logger.error("Error connecting to resource " + name);
			fireHeartBeatFailureEvent(createEvent("Mediaroom Backend Heartbeat for " + name + " not available."));
		}
	}

	//creates a new heartbeat message
	private ResourceHeartBeatEvent createEvent( String message ) {
		// Each event carries this strategy as its source and the current resource, so a listener
		// can tell which resource the message concerns.
		return new ResourceHeartBeatEvent(this, getResource(), message );
	}

	/**
	 * Execute request to check the status from the Mediaroom Backend.
	 * @param requestPath
	 * @return
	 */
	//send heartbeat to resource, return true if the status check returned no error response
	boolean checkStatus(String requestPath) {
		// A null reply from submitRequestAndCheckStatusCode counts as healthy, and any non-null
		// string is treated as an error body and logged. Any exception also yields false, so run
		// fires a failure event for it.
		try {
			String response = httpUtils.submitRequestAndCheckStatusCode(requestPath);
			if( null == response) {
				return true;
			} else {
				logger.debug("Status failed, Response:" + response);
				return false; 
			}
		} catch (Exception e) {
			logger.error("Exceptio when check MediaRoom Backend Status: ", e);
			return false;
		}
	}

	   /**
	    * Hands this object to the base strategy as the command it executes for each heartbeat.
	    */
	   protected Runnable getHeartBeatCommand() {
	      return this;
	   }
	   
	   
	   /**
	    * Manual check: builds a resource whose connection string is the first argument or a
	    * built-in default, registers a listener that prints each event, and runs one heartbeat on
	    * its own thread.
	    */
	   public static void main(String[] args) {
		   MediaRoomBackendAdapterHBS heartbeatStrategy = new MediaRoomBackendAdapterHBS();
		   Resource resource = new Resource();
		   resource.setConnectionString(args.length > 0 ? args[0] : "http://203.0.113.50/ossVodBackendWS/Backend.asmx");
		   heartbeatStrategy.setResource(resource);
		   heartbeatStrategy.addHeartBeatListener(new HeartBeatListener() {
			   @Override
			   public void heartbeatFailure(ResourceHeartBeatEvent event) {
				   System.out.println("receive failure " + event.getMessage());
			   }
			   @Override
			   public void heartbeatSuccess(ResourceHeartBeatEvent event) {
				   System.out.println("receive success " + event.getMessage());
			   }
		   });
		   new Thread(heartbeatStrategy).start();
	   }
}
