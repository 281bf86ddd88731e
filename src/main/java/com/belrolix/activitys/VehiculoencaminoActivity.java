/*
 * Exposes the live instance through the static ActivityThis so other code can finish it, and keeps
 * a static flag that is true only between onResume and onPause.
 */
package com.belrolix.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Screen of the larger program that shows the vehicle on its way. Only what the screens and
 * services here use: ActivityThis, so it can be finished, and activityIsOpen().
 */
public class VehiculoencaminoActivity extends ActionBarActivity {

    public static Activity ActivityThis;
    private static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThis = this;
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, so a newer instance created
        // before this one is destroyed stays reachable.
        if (ActivityThis == this) ActivityThis = null;
    }

    public static boolean activityIsOpen() {
        return active;
    }
}
