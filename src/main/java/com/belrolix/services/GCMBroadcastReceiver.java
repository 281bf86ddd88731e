/*
 * Points each received push intent, with its extras, at GCMIntentService and starts that service
 * through startWakefulService, so the device stays awake until the service finishes.
 */
package com.belrolix.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM pushes that the manifest lets through and hands each to GCMIntentService,
 * holding a wake lock until the service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setClass(context, GCMIntentService.class));
    }
}
