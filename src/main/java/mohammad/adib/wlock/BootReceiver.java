/*
 * Shows the Trigger overlay as window 1 for any broadcast this receiver gets, since the action is
 * never checked.
 */
package mohammad.adib.wlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mark.wei.standout.StandOutWindow;

import mohammad.adib.wlock.windows.Trigger;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        StandOutWindow.show(context, Trigger.class, 1);
    }
}
