/*
 * Binds a placement alias to an AdColony zone id and builds the AdColony interstitial adapter that
 * serves that placement.
 */
package com.drarotra;

public class AdColonyInterstitialPlacementInfo extends InterstitialPlacementInfo
{
    public AdColonyInterstitialPlacementInfo(String placement_alias, String placement_id)
    {
        m_placement_alias   = placement_alias;
        m_placement_id      = placement_id;
        m_interstitial      = new AdColonyPlatformInterstitial(m_placement_id, placement_alias);
    }
}
