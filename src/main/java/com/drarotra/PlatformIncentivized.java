/*
 * A rewarded ad from one provider; it is loaded and then shown under a placement alias.
 */
package com.drarotra;

public interface PlatformIncentivized {
	void load();
	void show(String placement_alias);
	boolean has_loaded();
	void invalidate();
	void set_generic_delegate(GenericIncentivizedDelegate delegate);
	String get_placement_alias();
}
