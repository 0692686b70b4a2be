/*
 * Sends incoming GCM broadcasts to the app's notification service, keeping the received extras
 * intact.
 */
package quarozo.snackonscreen.gcm_notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each GCM message to GCMNotificationIntentService while holding a wake lock, which the
 * service releases through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The component is set on the received intent itself, so every extra of the message
        // reaches the service unchanged.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        // Reports RESULT_OK back to the broadcast after the service is started.
        setResultCode(Activity.RESULT_OK);
    }
}
