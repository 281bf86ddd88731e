package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client of Google Play services, which is not served: it only tells the
 * type of a delivered message.
 */
public class GoogleCloudMessaging {

    /**
     * A new instance each call, while Play services returns one shared instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** The type the intent carries in its message_type extra, "gcm" when it carries none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
