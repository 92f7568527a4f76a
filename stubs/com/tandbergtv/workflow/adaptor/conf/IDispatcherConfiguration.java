// Stand-in for the workflow engine's dispatcher configuration: the engine itself is not rebuilt here.
package com.tandbergtv.workflow.adaptor.conf;

/**
 * The configuration that the engine hands a dispatcher; the dispatchers read nothing from it.
 */
public interface IDispatcherConfiguration {
}
