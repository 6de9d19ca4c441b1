/* Stand-in for the MoPub SDK (an ad service, not served by any registry): the reward of a watched rewarded video. */
package com.mopub.common;

public class MoPubReward {
    private final boolean m_successful;
    private final int m_amount;

    public MoPubReward(boolean successful, int amount) {
        m_successful = successful;
        m_amount = amount;
    }

    public boolean isSuccessful() {
        return m_successful;
    }

    public int getAmount() {
        return m_amount;
    }
}
