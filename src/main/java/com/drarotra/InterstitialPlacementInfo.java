package com.drarotra;

/**
 * One interstitial placement: its alias, its provider id, its platform interstitial, and whether
 * the next load is only cached.
 */
public abstract class InterstitialPlacementInfo
{
    protected String               m_placement_alias   = "";
    protected String               m_placement_id      = "";
    protected PlatformInterstitial m_interstitial      = null;
    protected boolean              m_cache_next        = false;

    public void set_placement_cache_next(boolean cache_next)
    {
        m_cache_next = cache_next;
    }

    public boolean get_cache_next()
    {
        return m_cache_next;
    }

    public void set_placement_alias(String placement_alias)
    {
        m_placement_alias = placement_alias;
    }

    public String get_placement_alias()
    {
        return m_placement_alias;
    }

    public PlatformInterstitial get_platform_interstitial()
    {
        return m_interstitial;
    }
}
