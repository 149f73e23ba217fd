/*
 * Callback whose single done method passes back one message string.
 */
package com.evdevo.mimilove.listener;

public interface CommonListener {

	void done(String message);

}
