// Stand-in for the common library's ObjectLoadingException, which no registry serves.
package com.ericsson.cms.prepack.common.util;

/**
 * Thrown when an object, such as a settings file, can't be loaded.
 */
public class ObjectLoadingException extends Exception {

	public ObjectLoadingException(String message) {
		super(message);
	}
}
