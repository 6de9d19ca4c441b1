package com.drarotra;

/**
 * Chartboost rewarded video callbacks for one location, passed on by ChartboostListener.
 */
public interface GCChartboostIncentivizedDelegate {
	void incentivized_loaded(String placement_id);
	void incentivized_failed_to_load(String placement_id);
	void incentivized_clicked(String placement_id);
	void incentivized_shown(String placement_id);
	void incentivized_closed(String placement_id);
	void incentivized_reward_earned(String placement_id, int amount);
}
