/*
 * Placement record for one InMobi interstitial that builds its InMobiPlatformInterstitial from the
 * given id and alias.
 */
package com.drarotra;

public class InMobiInterstitialPlacementInfo extends InterstitialPlacementInfo
{
	public InMobiInterstitialPlacementInfo(String placement_alias, String placement_id)
	{
		m_placement_alias = placement_alias;
		m_placement_id = placement_id;
		m_interstitial = new InMobiPlatformInterstitial(m_placement_id, placement_alias);
	}
}
