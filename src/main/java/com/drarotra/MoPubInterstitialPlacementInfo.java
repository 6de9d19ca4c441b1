package com.drarotra;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * One MoPub ad unit, with the MoPubInterstitial made for it on the current activity.
 */
public class MoPubInterstitialPlacementInfo extends InterstitialPlacementInfo
{
    private MoPubInterstitial m_mopub_interstitial;

    public MoPubInterstitialPlacementInfo(String placement_id)
    {
        m_placement_id       = placement_id;
        m_mopub_interstitial = new MoPubInterstitial(NativeUtilities.get_activity(), placement_id);
    }

    public MoPubInterstitial get_mopub_interstitial()
    {
        return m_mopub_interstitial;
    }

    public String get_placement_id()
    {
        return m_placement_id;
    }
}
