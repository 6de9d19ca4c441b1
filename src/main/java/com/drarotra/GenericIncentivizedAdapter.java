/*
 * Lets an incentivized ad be told that the application has resumed.
 */
package com.drarotra;

public interface GenericIncentivizedAdapter {
	void incentivized_on_application_resume();
}
