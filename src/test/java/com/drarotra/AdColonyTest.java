package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class AdColonyTest extends UnityStage {
    @Test
    public void rewarded_video_plays_and_grants_the_reward() {
        GCAdColonyAndroid.set_callback_object("AdColonyListener");
        GCAdColonyAndroid.init_adcolony("app", new String[] { "vz_reward" }, "google");
        GCAdColonyAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_PROVIDER_ID\":\"vz_reward\",\"GC_PLACEMENT_ALIAS\":\"level_end\"}");
        idle();

        List<String> heard = messages("AdColonyListener");
        assertEquals("incentivized_loaded_listener(AdColony_level_end)", heard.get(0));
        assertTrue(heard.contains("incentivized_displayed_listener(AdColony_level_end)"));
        assertTrue(heard.contains("incentivized_reward_granted_listener({\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_PLACEMENT_ALIAS\":\"level_end\",\"REWARD_AMOUNT\":\"25\"})"));
        assertEquals("track_incentivized_dismissed_listener(AdColony_level_end)", heard.get(heard.size() - 1));
    }
}
