/*
 * Stand-in for the Upsight (PlayHaven) SDK (an ad service, not served by any registry): the
 * activity that shows a placement's content. createIntent marks the placement as shown; the
 * activity itself just closes.
 */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;

public class FullScreen extends Activity {
    public static final String EXTRA_PLACEMENT_TAG = "placement_tag";

    public static Intent createIntent(Context context, Placement placement) {
        placement.markShown();
        Intent intent = new Intent(context, FullScreen.class);
        intent.putExtra(EXTRA_PLACEMENT_TAG, placement.getPlacementTag());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
