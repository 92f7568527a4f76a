package com.ericsson.watchpoint.cms.mediaroom.util;

/**
 * Constants shared by the MediaRoom Backend adapter.
 */
public interface MediaRoomBackendConstants {

	/** System property that gives the path of the per-resource settings file. */
	String PROPERTIES_FILE_PROPERTY = "mediaroom.backend.properties";
}
