/*
 * Binds an alias and a placement id to a ChartboostPlatformInterstitial that the constructor
 * builds from both.
 */
package com.drarotra;

public class ChartboostInterstitialPlacementInfo extends InterstitialPlacementInfo
{
    public ChartboostInterstitialPlacementInfo(String placement_alias, String placement_id)
    {
        m_placement_alias   = placement_alias;
        m_placement_id      = placement_id;
        m_interstitial      = new ChartboostPlatformInterstitial(m_placement_id, placement_alias);
    }
}
