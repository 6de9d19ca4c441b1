/*
 * Receives an incentivized ad once one has been made for it.
 */
package com.drarotra;

public interface PlatformIncentivizedOwner {
	void set_platform_incentivized(PlatformIncentivized incentivized);
}
