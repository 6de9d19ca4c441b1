/*
 * Checks the GCAdCommon round trip in which a mediated request is sent to Unity's AdSystem object
 * as JSON. AdColony's reply then builds an AdColonyPlatformIncentivized for the callback given
 * with the request. A reply that finds no waiting owner, whether it is a repeat or carries an
 * unknown guid, sends Unity nothing. Instead it logs one "no Platform" error under the DraroTra
 * tag.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCAdCommonTest extends UnityStage {
    private static long no_owner_errors() {
        // Counts the error-level DraroTra log lines that mention no Platform.
        return ShadowLog.getLogsForTag("DraroTra").stream().filter(l -> l.type == Log.ERROR && l.msg.contains("no Platform")).count();
    }

    @Test
    public void adsystem_answer_reaches_the_owner_of_its_guid_once() {
        List<PlatformIncentivized> got = new ArrayList<>();
        // The map is mutable and is compared afterwards with the JSON sent to AdSystem, so both
        // sides see the same keys.
        Map<String, String> request = new HashMap<>(Map.of("GC_PROVIDER_ID", "vz_reward", "GC_PLACEMENT_ALIAS", "mediated"));
        GCAdCommon.request_platform_incentivized("AdColony", request, got::add);
        List<String> asked = messages("AdSystem");
        assertEquals(1, asked.size());
        String json = asked.get(0).substring("request_incentivized(".length(), asked.get(0).length() - 1);
        assertEquals(request, new Gson().fromJson(json, Map.class));
        idle();

        assertEquals(1, got.size());
        assertTrue(got.get(0) instanceof AdColonyPlatformIncentivized);
        assertEquals("mediated", got.get(0).get_placement_alias());

        // Replays the same reply. Its owner was already served, so got stays at one and a single
        // error is logged.
        GCAdColonyAndroid.instance().create_platform_incentivized(json);
        assertEquals(1, got.size());
        assertEquals(1, no_owner_errors());
    }

    @Test
    public void reply_for_an_unknown_guid_only_logs() {
        // With an unknown guid and a null argument, nothing goes to Unity and one error is logged.
        GCAdCommon.set_platform_interstitial("X", "no-such-guid", null);
        idle();
        assertEquals(1, no_owner_errors());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
