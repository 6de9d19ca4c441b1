/*
 * Receives an incentivized ad's events, each naming the PlatformIncentivized that raised it. The
 * reward outcomes also carry a JSON string. An ad takes one through set_generic_delegate.
 */
package com.drarotra;

public interface GenericIncentivizedDelegate {
	void incentivized_loaded(PlatformIncentivized incentivized);
	void incentivized_failed_to_load(PlatformIncentivized incentivized);
	void incentivized_clicked(PlatformIncentivized incentivized);
	void incentivized_left_application(PlatformIncentivized incentivized);
	void incentivized_shown(PlatformIncentivized incentivized);
	void incentivized_closed(PlatformIncentivized incentivized);
	void incentivized_reward_earned(PlatformIncentivized incentivized, String json);
	void incentivized_reward_failed(PlatformIncentivized incentivized, String json);
}
