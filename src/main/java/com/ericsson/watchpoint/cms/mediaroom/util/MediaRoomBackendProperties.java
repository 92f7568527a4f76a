/*
 * Looks up one resource's setting. getProperty finds the file through the system property, loads
 * it and reads the key made of the resource name, a dot and the setting name; getBooleanProperty
 * converts that text.
 */
package com.ericsson.watchpoint.cms.mediaroom.util;

import com.ericsson.cms.prepack.common.util.ObjectLoadingException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Per-resource settings of the MediaRoom Backend adapter, read afresh on every call from the
 * properties file that the system property {@link MediaRoomBackendConstants#PROPERTIES_FILE_PROPERTY}
 * names. A key is the resource name, a dot and the setting's name.
 */
public class MediaRoomBackendProperties implements MediaRoomBackendConstants {

	/**
	 * For example, resource mr1 and key proxyPort read mr1.proxyPort. A missing system property
	 * throws ObjectLoadingException, an unreadable file throws IOException, and a missing key
	 * gives null.
	 */
	public static String getProperty(String resourceName, String key) throws IOException, ObjectLoadingException {
		String path = System.getProperty(PROPERTIES_FILE_PROPERTY);
		if (path == null) {
			throw new ObjectLoadingException("No MediaRoom Backend settings file: set " + PROPERTIES_FILE_PROPERTY);
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			// Properties.load from a stream reads ISO 8859-1, so other characters need unicode
			// escapes in the file.
			properties.load(in);
		}
		return properties.getProperty(resourceName + "." + key);
	}

	/**
	 * @return the setting as a Boolean, null when it is unset
	 */
	public static Boolean getBooleanProperty(String resourceName, String key) throws IOException, ObjectLoadingException {
		String value = getProperty(resourceName, key);
		// Boolean.valueOf gives true only for "true" in any letter case; any other text, even
		// "yes", gives false.
		return value == null ? null : Boolean.valueOf(value.trim());
	}
}
