/*
 * Posts the evening reminder string as a notification each time the alarm broadcast arrives,
 * passing null for the last two sendNotification arguments.
 */
package com.Garteto.Calculator.new_.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Garteto.Calculator.new_.R;

/**
 * Fired by HomeActivity.EveningTask's daily 18:00 alarm.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyFirebaseMessagingService.sendNotification(context, context.getString(R.string.evening_reminder), null, null);
    }
}
