/*
 * Forwards each push broadcast to GCMIntentService in this package, under a wake lock that the
 * service releases when it finishes.
 */
package com.zalvevex.android.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GCMReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = intent.setComponent(
                new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));

        startWakefulService(context, intentService);
    }
}
