// Stand-in for the workflow engine's destination: the engine itself is not rebuilt here.
package com.tandbergtv.workflow.comm;

/**
 * Where a dispatcher sends its requests.
 */
public interface IDestination {

	/** The backend web service's URL. */
	String getAddress();
}
