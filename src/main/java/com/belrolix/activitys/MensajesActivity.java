/*
 * Keeps a static flag that is true only while the chat screen is resumed, so the push service can
 * pass a message to the open chat instead of notifying.
 */
package com.belrolix.activitys;

import android.support.v7.app.ActionBarActivity;

/**
 * Chat screen of the larger program. Only what GCMIntentService uses: activityIsOpen().
 */
public class MensajesActivity extends ActionBarActivity {

    private static boolean active = false;

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    public static boolean activityIsOpen() {
        return active;
    }
}
